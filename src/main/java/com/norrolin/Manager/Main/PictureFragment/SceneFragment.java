/*
 * Shows pictures grouped by their first tag. initData shows a blocking loading dialog and, on a
 * background thread, fetches the picture list through DataUtils.getPictures and parses each
 * entry's date, URL and first tag. It then sorts all pictures newest day first, groups them by tag
 * and adds one PictureKey per tag to pictureKeyList. The thread always sends IS_FINISH to handler,
 * which on the main thread gives the groups to KeyAdapter, attaches the layout manager, switches
 * between the list and the empty text, and closes the dialog. Pull to refresh runs initData again;
 * with no network, the empty text and a toast appear instead.
 */
package com.norrolin.Manager.Main.PictureFragment;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.norrolin.Manager.R;
import com.norrolin.Manager.Utils.DataUtils;
import com.norrolin.Manager.Utils.HelperUtils;
import com.norrolin.Manager.Utils.ToastUtil;
import com.norrolin.Manager.bean.PictureKey;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SceneFragment extends Fragment{
    private Unbinder unbinder;
    private KeyAdapter keyAdapter;
    private List<PictureKey> pictureKeyList;
    private Context mContext;
    private View view;
    private AlertDialog dialog;
    private List<PictureKey.PictureInfo> allPicture;
    private Set<String> keyTag;
    /**
     * Message code the loader thread sends when it is done; handleMessage ignores any other value.
     */
    private static int IS_FINISH = 1;
    private LinearLayoutManager layoutManager;



    @BindView(R.id.refresh)
    public SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.sceneView)
    public RecyclerView sceneView;
    @BindView(R.id.picture_empty)
    public TextView pictureEmpty;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_scene, container, false);
        mContext = getContext();
        unbinder = ButterKnife.bind(this,view);
        // init must run before data arrives, because it creates keyAdapter and layoutManager,
        // which handleMessage uses later.
        init();
        initData();
        initPullRefresh();

        return view;
    }
    public void init(){
        keyAdapter = new KeyAdapter();
        // Created here but attached only in handleMessage after setData, so the RecyclerView lays
        // out no rows before KeyAdapter has its list.
        layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        sceneView.setAdapter(keyAdapter);
    }
    public void initData() {
        //从服务器获取照片信息数据
        allPicture = new ArrayList<>();
        pictureKeyList = new ArrayList<>();
        keyTag = new HashSet<>();
        if (HelperUtils.isNetworkAvailable(mContext)) {
            dialog = new AlertDialog.Builder(mContext).create();// 获取AlertDialog实例
            View dialogView = View.inflate(mContext, R.layout.dialog_loading, null);
            dialog.setView(dialogView, 0 ,0 ,0 ,0);
            // Not cancelable, so only handleMessage or onDestroyView can close it.
            dialog.setCancelable(false);
            // 显示dialog
            dialog.show();
            // Fixed at 550 by 550 pixels whatever the screen density, and applied to the window
            // after show.
            int width = 550;
            int height = 550;
            dialog.getWindow().setLayout(width,height);
            new Thread(new Runnable() {
                @Override
                public void run() {
                        try {
                            // 根据后台数据获取图片信息，并按标签分组
                            JSONObject jsonData = DataUtils.getPictures();
                            JSONArray json = jsonData.getJSONArray("pictures");
                            for (int i = 0; i < json.length(); i++) {
                                PictureKey.PictureInfo pictureInfo = new PictureKey.PictureInfo();
                                // Only the leading yyyy-MM-dd part is parsed, because
                                // parse(String) reads from the start and stops after the pattern.
                                // Text that does not start with a date throws ParseException,
                                // which skips the grouping below, so that load shows no groups.
                                String lastFixTime = json.getJSONObject(i).getString("lastFixTime");
                                SimpleDateFormat simple = new SimpleDateFormat("yyyy-MM-dd");
                                pictureInfo.setImportTime(simple.parse(lastFixTime));
                                pictureInfo.setUrl(json.getJSONObject(i).getString("url"));
                                JSONArray tags = json.getJSONObject(i).getJSONArray("tags");
                                // Only the first tag counts. An entry with an empty tags array
                                // throws JSONException, which also skips the grouping for the
                                // whole load.
                                pictureInfo.setTag(tags.getString(0));
                                keyTag.add(tags.getString(0));
                                allPicture.add(pictureInfo);
                            }

                            // Compares whole days since the epoch, in descending order. Example:
                            // s1 on day 19000 and s2 on day 19001 gives 19001 − 19000 = 1, so s2
                            // sorts first. Two pictures on the same day compare equal and keep
                            // their fetched order, because Collections.sort is stable.
                            Collections.sort(allPicture, new Comparator<PictureKey.PictureInfo>() {
                                @Override
                                public int compare(PictureKey.PictureInfo s1, PictureKey.PictureInfo s2) {
                                    return (int) (s2.getImportTime().getTime()/ (24 * 60 * 60 * 1000))
                                            - (int) (s1.getImportTime().getTime() / (24 * 60 * 60 * 1000));
                                }
                            });
                            // Every tag in keyTag gets an empty list first, so the get below never
                            // returns null for a picture's tag.
                            Map<String, List<PictureKey.PictureInfo>> tagList = new HashMap<>();
                            for (String tag : keyTag) {
                                List<PictureKey.PictureInfo> pictureInfoList = new ArrayList<>();
                                tagList.put(tag, pictureInfoList);
                            }
                            // Pictures are added in sorted order, so each tag's list is also
                            // newest day first.
                            for (int m = 0; m < allPicture.size(); m++) {
                                tagList.get(allPicture.get(m).getTag()).add(allPicture.get(m));
                            }
                            // HashMap iteration order is unspecified, so the order of the tag rows
                            // can differ between loads.
                            for (Map.Entry<String, List<PictureKey.PictureInfo>> entry : tagList.entrySet()) {
                                pictureKeyList.add(new PictureKey(entry.getKey(), entry.getValue()));
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        } finally {
                            // Runs even after an exception, so handleMessage always closes the
                            // dialog and shows the groups built so far, or the empty text if there
                            // are none.
                            Message message = new Message();
                            message.what = IS_FINISH;
                            handler.sendMessage(message);
                        }

                }
            }).start();
        } else {
            sceneView.setVisibility(View.GONE);
            pictureEmpty.setVisibility(View.VISIBLE);
            ToastUtil.showToast(mContext,"网络连接失败！");
        }

    }
    /**
     * The handler uses the looper of the thread that constructs the fragment, and handleMessage
     * runs on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            // sceneView is non-null only between bind and unbind.
            if (message.what == IS_FINISH && sceneView != null) {
                if (pictureKeyList.size() > 0) {
                    sceneView.setVisibility(View.VISIBLE);
                    pictureEmpty.setVisibility(View.GONE);
                    // On a refresh this replaces KeyAdapter's list reference with the new
                    // pictureKeyList before notifying.
                    keyAdapter.setData(mContext,pictureKeyList);
                    sceneView.setLayoutManager(layoutManager);
                    keyAdapter.notifyDataSetChanged();

                } else {
                    sceneView.setVisibility(View.GONE);
                    pictureEmpty.setVisibility(View.VISIBLE);
                }

                // dialog is the one created by the most recent initData call.
                dialog.dismiss();
            }
        }
    };
    private void initPullRefresh() {
        // 设置下拉进度的主题颜色
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimary);
        // 下拉时触发SwipeRefreshLayout的下拉动画，动画完毕之后就会回调这个方法
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // post queues the reload on the main thread to run after the current callback
                // returns.
                swipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        if (HelperUtils.isNetworkAvailable(mContext)){
                            // Starts another background load. The spinner stops right away below,
                            // and the loading dialog covers the wait instead.
                            initData();
                        } else {
                            ToastUtil.showToast(mContext,"网络连接失败！");
                        }
                        // 关闭下拉刷新进度
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Sets the bound view fields to null, which the handler's check relies on.
        unbinder.unbind();
        // A load still running finds the views unbound and leaves them; its dialog goes here.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
