/*
 * Lists document entries loaded as JSON and opens a tapped one in TbsReaderActivity, asking for
 * storage permission first when needed. onCreateView binds the views, builds the adapter, wires
 * the listeners, starts the background load and sets up pull-to-refresh. The load thread fills
 * wordList and sends IS_FINISH to handler, which shows the list or the empty text and closes the
 * loading dialog. If a tapped row lacks the read-storage permission, its URL and type are kept and
 * a write-storage request goes out. onRequestPermissionsResult then opens the kept row or shows a
 * toast.
 */
package com.norrolin.Manager.Main.TabFagments;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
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
import com.norrolin.Manager.Main.TabFragmentsAdapter.WordAdapter;
import com.norrolin.Manager.OfficeLooker.TbsReaderActivity;
import com.norrolin.Manager.R;
import com.norrolin.Manager.Utils.DataUtils;
import com.norrolin.Manager.Utils.HelperUtils;
import com.norrolin.Manager.Utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentWord extends Fragment {

    private View view;
    private static int IS_FINISH = 1;

    @BindView(R.id.wordList)
    public RecyclerView wordListView;
    @BindView(R.id.openmenu)
    public ImageButton imageButton;
    @BindView(R.id.refresh)
    public SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.word_empty)
    public TextView wordempty;
    private WordAdapter wordAdapter;

    private Context mContext;
    private List<JSONObject> wordList;
    private LinearLayoutManager layoutManager;

    private AlertDialog dialog;

    /**
     * Tied to the looper of the thread that constructs the fragment. The null check on
     * wordListView drops a result that arrives after onDestroyView has unbound the views.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {

            if(msg.what == IS_FINISH && wordListView != null){
                if(wordList.size() > 0){
                    wordListView.setVisibility(View.VISIBLE);
                    wordempty.setVisibility(View.GONE);
                    wordAdapter.setData(wordList);
                    // The layout manager is attached only here, so the list lays out nothing until
                    // a load returns rows.
                    wordListView.setLayoutManager(layoutManager);
                    wordAdapter.notifyDataSetChanged();
                }else{
                    wordListView.setVisibility(View.GONE);
                    wordempty.setVisibility(View.VISIBLE);
                }
                //关闭圆形进度条
                dialog.dismiss();
            }
        }
    };

    /**
     * pendingUrl and pendingType hold the tapped row while a permission request is pending.
     * onRequestPermissionsResult reads them back.
     */
    private String pendingUrl;
    private String pendingType;

    /**
     * Passed to requestPermissions. onRequestPermissionsResult acts on this code only, and any
     * other code goes just to the superclass.
     */
    private static final int REQUEST_PERMISSION_CODE4 = 404;
    private Unbinder unbinder;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.tab_fragment_word,container,false);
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
        wordAdapter.setOnItemClickListener(new WordAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                // When offline, a tap is ignored without feedback.
                if(HelperUtils.isNetworkAvailable(mContext)) {
                    try {
                        // With read permission already granted, the reader opens at once.
                        // Otherwise the row is kept in the pending fields and the write permission
                        // is requested.
                        if (checkPermmissions()) {
                            Intent intent = new Intent(mContext, TbsReaderActivity.class);
                            // A missing "url" or "fileType" key throws JSONException, which is
                            // logged, and nothing opens.
                            String url = wordList.get(position).getString("url");
                            String type = wordList.get(position).getString("fileType");
                            intent.putExtra("URL", url);
                            intent.putExtra("TYPE", type);
                            startActivity(intent);
                        } else {
                            pendingUrl = wordList.get(position).getString("url");
                            pendingType = wordList.get(position).getString("fileType");
                            // Fragment.requestPermissions delivers the answer to this fragment's
                            // onRequestPermissionsResult.
                            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION_CODE4);
                        }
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
        // The adapter is attached at once; the layout manager is only created here and is attached
        // in handleMessage.
        wordAdapter = new WordAdapter();
        wordListView.setAdapter(wordAdapter);
        layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    }

    public void initData(){
        // Each call, refresh included, starts from a new empty list, so rows from an earlier load
        // are not kept.
        wordList = new ArrayList<>();
        if(HelperUtils.isNetworkAvailable(mContext)) {
            //加载圆形进度条
            dialog = new AlertDialog.Builder(mContext).create();
            View customView = View.inflate(mContext, R.layout.dialog_loading, null);
            dialog.setView(customView, 0, 0, 0, 0);
            // The dialog is not cancelable, so it stays up until handleMessage or onDestroyView
            // dismisses it.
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
                        JSONArray files = DataUtils.getDocuments().getJSONArray("files");
                        for (int i = 0; i < files.length(); i++) {
                            wordList.add(files.getJSONObject(i));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {
                        // The message is sent even after a JSONException, so a partial or failed
                        // load still closes the dialog and shows what was collected or the empty
                        // text.
                        Message message = new Message();
                        message.what = IS_FINISH;
                        handler.sendMessage(message);
                    }
                }
            }).start();
        }else{
           // Offline on this call: the empty text replaces the list and no dialog or thread is
           // started.
           wordListView.setVisibility(View.GONE);
           wordempty.setVisibility(View.VISIBLE);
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
                            // initData checks the network again. An offline refresh only shows the
                            // toast and keeps the current rows, while an offline first load shows
                            // the empty text.
                            initData();
                        }else{
                            ToastUtil.showToast(mContext,"网络连接失败！");
                        }

                        // The swipe spinner stops right away; the loading dialog covers the load
                        // itself.
                        swipeRefreshLayout.setRefreshing(false);//停止加载
                    }
                });
            }
        });
    }



    private boolean checkPermmissions(){
        // Returns true only when READ_EXTERNAL_STORAGE is granted; no other permission is
        // consulted.
        int read = ContextCompat.checkSelfPermission(mContext,Manifest.permission.READ_EXTERNAL_STORAGE);

        return(read == PackageManager.PERMISSION_GRANTED);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch(requestCode){
            case REQUEST_PERMISSION_CODE4:
                // access ends true only if grantResults is non-empty and every entry is granted.
                // For example, {GRANTED, GRANTED} gives true, {GRANTED, DENIED} breaks at the
                // second entry with false, and an empty array, as from an interrupted request,
                // leaves false.
                boolean access = false;
                for (int result : grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        access = false;
                        break;
                    }
                    access = true;
                }

                if(access){
                    // Opens the row saved on the tap that triggered the request, using the same
                    // extras as the direct path.
                    Intent intent = new Intent(mContext, TbsReaderActivity.class);
                    intent.putExtra("URL", pendingUrl);
                    intent.putExtra("TYPE", pendingType);
                    startActivity(intent);
                }else {
                    // On denial nothing opens. pendingUrl and pendingType keep their values until
                    // the next request overwrites them.
                    ToastUtil.showToast(mContext,"文档预览需要获取存储权限方能正常使用！");
                }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding sets the bound view fields to null, which the handler's null check relies on.
        unbinder.unbind();
        // A load still running finds the views unbound and leaves them; its dialog goes here.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
