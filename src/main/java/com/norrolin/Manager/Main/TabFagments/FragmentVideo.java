/*
 * Shows a list of video entries loaded as JSON, with a loading dialog, an empty-state text,
 * pull-to-refresh and a button that opens the drawer. onCreateView binds the views, then calls
 * init, initListener, initData and initPullRefresh in that order; a swipe calls initData again.
 * initData fills videoList on a background thread and then sends IS_FINISH to handler. The handler
 * runs on the thread that created the fragment, shows either the list or the empty text, and
 * closes the dialog. A tapped row opens PlayerActivity with that row's type, display name and URL.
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
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.norrolin.Manager.Main.MainActivity;
import com.norrolin.Manager.Main.TabFragmentsAdapter.VideoAdapter;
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

public class FragmentVideo extends Fragment {

    /**
     * The what-code that the loader thread sends and handleMessage compares against.
     */
    private static int IS_FINISH = 1;
    private View view;
    private Unbinder unbinder;
    @BindView(R.id.videoList)
    public RecyclerView videoListView;
    @BindView(R.id.openmenu)
    public ImageButton imageButton;
    @BindView(R.id.refresh)
    public SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.video_empty)
    public TextView videoempty;
    private VideoAdapter videoAdapter;
    private Context mContext;

    private List<JSONObject> videoList;
    private LinearLayoutManager layoutManager;

    private AlertDialog dialog;

    /**
     * Built without a Looper argument, so it is tied to the looper of the thread that constructs
     * the fragment, and the view updates in handleMessage run there.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {

            // videoListView is null once onDestroyView has unbound the views, so a load that
            // finishes after that is ignored here.
            if(msg.what == IS_FINISH && videoListView != null){
                if(videoList.size() > 0){
                    videoListView.setVisibility(View.VISIBLE);
                    videoempty.setVisibility(View.GONE);
                    videoAdapter.setData(videoList);
                    // The layout manager is attached only here, so the RecyclerView has none until
                    // a load returns rows; later loads reattach the same instance.
                    videoListView.setLayoutManager(layoutManager);
                    videoAdapter.notifyDataSetChanged();
                }else{
                    videoListView.setVisibility(View.GONE);
                    videoempty.setVisibility(View.VISIBLE);
                }
                //关闭圆形进度条
               dialog.dismiss();
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.tab_fragment_video,container,false);
        mContext = getContext();
        unbinder = ButterKnife.bind(this,view);

        //初始化
        init();

        //初始化监听事件
        initListener();

        //初始化数据内容
        initData();

        //初始化下拉刷新
        initPullRefresh();

        return view;
    }

    public void initListener() {
        videoAdapter.setOnItemClickListener(new VideoAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                // When offline, a tap is ignored without feedback.
                if(HelperUtils.isNetworkAvailable(mContext)) {
                    try {
                        JSONObject file = videoList.get(position);
                        String type = file.getString("type");
                        Intent intent = new Intent(mContext, PlayerActivity.class);
                        // Builds the display name as fileName + "." + fileType, e.g. "clip" and
                        // "mp4" give "clip.mp4". A missing key throws JSONException, which is
                        // logged, and no player starts.
                        StringBuffer stringBuffer = new StringBuffer();
                        stringBuffer.append(file.getString("fileName"))
                                .append(".")
                                .append(file.getString("fileType"));

                        intent.putExtra("type", type);
                        intent.putExtra("filename",stringBuffer.toString());
                        intent.putExtra("playerURL", file.getString("url"));
                        startActivity(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The cast requires the host activity to be MainActivity; any other host throws
                // ClassCastException on this tap.
                MainActivity mainActivity = (MainActivity)getActivity();

                mainActivity.mDrawerLayout.openDrawer(Gravity.START);
            }
        });
    }

    public void init(){
        // Created here but not attached to the list; handleMessage attaches it.
        layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        videoAdapter = new VideoAdapter();
        videoListView.setAdapter(videoAdapter);
    }

    public void initData(){
        // Each call, refresh included, starts from a new empty list, so rows from an earlier load
        // are not kept.
        videoList = new ArrayList<>();
        if(HelperUtils.isNetworkAvailable(mContext)) {
            //加载圆形进度条
            dialog = new AlertDialog.Builder(mContext).create();
            View customView = View.inflate(mContext, R.layout.dialog_loading, null);
            dialog.setView(customView, 0, 0, 0, 0);
            dialog.setCancelable(false);
            dialog.show();
            //设置dialog宽高
            Window window = dialog.getWindow();
            // Fixed size in pixels, 550 by 550, whatever the screen density.
            window.setLayout(550, 550);

            //开启子线程加载数据
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Expects an object with a "files" array, where each element becomes one
                        // row.
                        JSONArray files = DataUtils.getVideos().getJSONArray("files");
                        for (int i = 0; i < files.length(); i++) {
                            videoList.add(files.getJSONObject(i));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {
                        Message message = new Message();
                        message.what = IS_FINISH;
                        handler.sendMessage(message);
                    }
                }
            }).start();
        }else{
            // Offline on this call: the empty text replaces the list and no dialog or thread is
            // started.
            videoListView.setVisibility(View.GONE);
            videoempty.setVisibility(View.VISIBLE);
            ToastUtil.showToast(mContext,"网络连接失败！");
        }
    }

    private void initPullRefresh() {
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary,R.color.colorPrimary);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Posting defers the reload to the view's message queue on the main thread.
                swipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        //更新数据的方法
                        if(HelperUtils.isNetworkAvailable(mContext)) {
                            // initData checks the network again. When offline, a refresh only
                            // shows the toast and leaves the current rows visible, unlike an
                            // offline first load, which swaps in the empty text.
                            initData();
                        }else{
                            ToastUtil.showToast(mContext,"网络连接失败！");
                        }

                        // The swipe spinner stops right away; the loading dialog is what shows the
                        // load in progress.
                        swipeRefreshLayout.setRefreshing(false);//停止加载
                    }
                });
            }
        });
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding sets the four bound view fields to null, which the handler's null check relies
        // on.
        unbinder.unbind();
        // A load still running finds the views unbound and leaves them; its dialog goes here.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
