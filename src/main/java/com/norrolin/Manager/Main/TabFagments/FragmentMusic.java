/*
 * Shows the user's audio files in a vertical list loaded from the network, and opens the player
 * for a tapped item. onCreateView binds the views and then calls the setup steps in order. init
 * creates the layout manager and adapter. initListener registers taps on that adapter. initData
 * starts a background fetch behind a modal loading dialog, and initPullRefresh lets a swipe run
 * initData again. The worker thread fills musicList and then posts IS_FINISH to the handler. The
 * handler shows either the list or the empty label and closes the dialog.
 */
package com.norrolin.Manager.Main.TabFagments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.norrolin.Manager.Main.MainActivity;
import com.norrolin.Manager.Main.TabFragmentsAdapter.MusicAdapter;
import com.norrolin.Manager.R;
import com.norrolin.Manager.ShowFileActivity.PlayerActivity;
import com.norrolin.Manager.Utils.DataUtils;
import com.norrolin.Manager.Utils.HelperUtils;
import com.norrolin.Manager.Utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentMusic extends Fragment {

    private View view;
    /**
     * Set from getContext() in onCreateView; every listener and initData use it for network
     * checks, toasts and intents.
     */
    private Context mContext;
    @BindView(R.id.musicList)
    public RecyclerView musicListView;
    @BindView(R.id.openmenu)
    public ImageButton imageButton;
    @BindView(R.id.refresh)
    public SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.music_empty)
    public TextView musicempty;

    private LinearLayoutManager layoutManager;
    private MusicAdapter musicAdapter;
    /**
     * Replaced by a new list on each initData call. The worker thread appends one JSONObject per
     * element of the response's files array, and the handler passes the list to the adapter.
     */
    private List<JSONObject> musicList;

    private Unbinder unbinder;
    /**
     * Message code the worker thread sends when a fetch ends, whether parsing succeeded or failed.
     */
    private static int IS_FINISH = 1;

    /**
     * Loading dialog for the latest fetch. It is created only when the network is available, and
     * it is dismissed by the handler or in onDestroyView.
     */
    private AlertDialog dialog;

    /**
     * Built with no Looper argument, so it runs on the looper of the thread that constructs the
     * fragment. Posting results here lets the worker thread hand UI updates back to that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == IS_FINISH && musicListView != null) {
                // An empty list shows the music_empty label instead of the list. This happens when
                // there are no files, or when the fetch threw before adding any item.
                if (musicList.size() > 0) {
                    musicListView.setVisibility(View.VISIBLE);
                    musicempty.setVisibility(View.GONE);
                    // The layout manager is set on each successful load; the adapter itself was
                    // already attached in init.
                    musicListView.setLayoutManager(layoutManager);
                    musicAdapter.setData(musicList);
                    musicAdapter.notifyDataSetChanged();
                } else {
                    musicListView.setVisibility(View.GONE);
                    musicempty.setVisibility(View.VISIBLE);
                }
                dialog.dismiss();
            }
        }
    };
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.tab_fragment_music,container,false);
        mContext = getContext();
        unbinder = ButterKnife.bind(this,view);
        // init must run before initListener, because initListener registers on the adapter that
        // init creates. initData then needs the bound views and the layout manager.
        init();
        initListener();
        initData();
        initPullRefresh();
        return view;
    }

    public void initListener(){
        musicAdapter.setOnItemClickListener(new MusicAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                // A tap is acted on only while a network is available; otherwise a network-failure
                // toast is shown and nothing opens.
                if(HelperUtils.isNetworkAvailable(mContext)){
                    try {
                        JSONObject file = musicList.get(position);
                        // Each item must hold type, fileType, fileName and url. A missing key
                        // throws JSONException, which is printed, and the tap has no effect.
                        String type = file.getString("type");
                        String extensions = file.getString("fileType");
                        // Only a fileType of exactly flac is rejected, with an unsupported-format
                        // toast. Other values, including FLAC in upper case, go on to the player.
                        if("flac".equals(extensions)){
                            ToastUtil.showToast(mContext,"暂不支持播放.flac格式音频！");
                        }else {
                            StringBuffer sb = new StringBuffer();
                            // The display name is fileName, a dot, then fileType; for example,
                            // song and mp3 give song.mp3.
                            sb.append(file.getString("fileName")).append(".").append(file.getString("fileType"));
                            Intent intent = new Intent(mContext,PlayerActivity.class);
                            intent.putExtra("type",type);
                            intent.putExtra("filename",sb.toString());
                            intent.putExtra("playerURL",file.getString("url"));
                            startActivity(intent);
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }else {
                    ToastUtil.showToast(mContext,"网络连接失败！");
                }

            }
        });
        // Opens the host's drawer at the start edge. This needs the hosting activity to be
        // MainActivity, since the cast fails otherwise.
        imageButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((MainActivity)getActivity()).mDrawerLayout.openDrawer(Gravity.START);
                    }
                }
        );
    }


    public void init(){
        // Kept in a field so the handler can attach it to the list once data arrives.
        layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        musicAdapter = new MusicAdapter();
        musicListView.setAdapter(musicAdapter);
    }

    public void initData(){
        // A new list on each call means a refresh replaces the shown items instead of adding to
        // them.
        musicList = new ArrayList<>();
        if(HelperUtils.isNetworkAvailable(mContext)){
            // A non-cancelable dialog blocks input until the handler dismisses it. Its 550 by 550
            // pixel window size is applied after show().
            dialog = new AlertDialog.Builder(mContext).create();
            View dialogView = View.inflate(mContext, R.layout.dialog_loading, null);
            dialog.setView(dialogView, 0, 0, 0, 0);
            dialog.setCancelable(false);
            dialog.show();
            dialog.getWindow().setLayout(550, 550);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Expects a JSON object with a files array; each array element becomes one
                        // list row in the same order.
                        JSONObject result = DataUtils.getAudios();
                        JSONArray array = result.getJSONArray("files");
                        for(int i = 0; i < array.length(); i++){
                            musicList.add(array.getJSONObject(i));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {
                        // Sent from the finally block, so the handler closes the dialog even when
                        // parsing throws.
                        Message msg = new Message();
                        msg.what = IS_FINISH;
                        handler.sendMessage(msg);
                    }
                }
            }).start();
        }else {
            // When offline, no dialog is created and no thread runs; the empty label is shown at
            // once.
            musicListView.setVisibility(View.GONE);
            musicempty.setVisibility(View.VISIBLE);
            ToastUtil.showToast(mContext,"网络连接失败！");
        }

    }

    private void initPullRefresh() {
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimary);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // When offline, initData is not called, so the list already on screen stays as it
                // is.
                swipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        if(HelperUtils.isNetworkAvailable(mContext)){
                            initData();

                        }else {
                            ToastUtil.showToast(mContext,"网络连接失败！");
                        }
                        // The swipe spinner stops at once; while the fetch runs, the loading
                        // dialog from initData shows progress instead.
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbind the bound view fields are null, which is what the handler's null check
        // tests.
        unbinder.unbind();
        // A load still running finds the views unbound and leaves them; its dialog goes here.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
