/*
 * Loads picture records on a background thread, sorts them newest day first, groups pictures that
 * share an import date into PictureKey entries titled with that date, and shows them in a
 * RecyclerView through KeyAdapter. initData resets the lists, shows a loading dialog that cannot
 * be cancelled, and starts the worker. The worker fills allPicture and pictureKeyList and always
 * ends by sending IS_FINISH. The handler then shows either the groups or the empty text and
 * dismisses the dialog, and pull-to-refresh reruns initData.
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
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimeLineFragment extends Fragment {

    private View view;
    private AlertDialog dialog;

    @BindView(R.id.refresh)
    public SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.timeLineView)
    public RecyclerView timeLineView;
    @BindView(R.id.picture_empty)
    public TextView pictureEmpty;


    /**
     * Message code the worker sends when loading ends, whether it succeeded or failed.
     */
    private static int IS_FINISH = 1;

    private Context mContext;
    private KeyAdapter keyAdapter;
    private LinearLayoutManager layoutManager;
    private List<PictureKey> pictureKeyList;
    private List<PictureKey.PictureInfo> allPicture;
    private Unbinder unbinder;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // timeLineView is null once onDestroyView has unbound the views, so a load that ends
            // after that touches nothing. When there are no groups, the empty text is shown
            // instead.
            if (msg.what == IS_FINISH && timeLineView != null) {
                if (pictureKeyList.size() > 0) {
                    timeLineView.setVisibility(View.VISIBLE);
                    pictureEmpty.setVisibility(View.GONE);
                    keyAdapter.setData(mContext, pictureKeyList);
                    // The layout manager is attached only here, so the RecyclerView has none until
                    // a load returns at least one group.
                    timeLineView.setLayoutManager(layoutManager);
                    keyAdapter.notifyDataSetChanged();
                } else {
                    timeLineView.setVisibility(View.GONE);
                    pictureEmpty.setVisibility(View.VISIBLE);
                }
                dialog.dismiss();
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_timeline,container,false);
        mContext = getContext();
        unbinder = ButterKnife.bind(this,view);
        init();
        initData();
        initPullRefresh();
        return view;
    }


    public void init() {
        keyAdapter = new KeyAdapter();
        layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        timeLineView.setAdapter(keyAdapter);
    }

    /**
     * Offline, it hides the list and shows the empty text and a toast without loading anything.
     * Each call makes new lists and a new dialog, so a reload replaces the old data rather than
     * appending to it.
     */
    public void initData() {
        allPicture = new ArrayList<>();
        pictureKeyList = new ArrayList<>();
        if (HelperUtils.isNetworkAvailable(mContext)) {
            dialog = new AlertDialog.Builder(mContext).create();
            View dialogView = View.inflate(mContext,R.layout.dialog_loading,null);
            dialog.setView(dialogView, 0, 0, 0, 0);
            dialog.setCancelable(false);
            dialog.show();
            dialog.getWindow().setLayout(550,550);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject jsonObject = DataUtils.getPictures();
                        JSONArray jsonArray = jsonObject.getJSONArray("pictures");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            PictureKey.PictureInfo pictureInfo = new PictureKey.PictureInfo();
                            // A missing key, a tags array with no first element, or a date the
                            // pattern cannot read throws and ends the loop. Pictures read before
                            // that stay in allPicture, but no groups are built, so the empty text
                            // is shown.
                            String importTime = jsonArray.getJSONObject(i).getString("lastFixTime");
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                            // The parsed Date is midnight of that day in the default time zone, so
                            // pictures from the same day share one timestamp, which the grouping
                            // below compares.
                            pictureInfo.setImportTime(sdf.parse(importTime));
                            pictureInfo.setUrl(jsonArray.getJSONObject(i).getString("url"));
                            pictureInfo.setTag(jsonArray.getJSONObject(i).getJSONArray("tags").getString(0));
                            allPicture.add(pictureInfo);
                        }
                        if (allPicture.size() > 0) {
                            // newest day first
                            Collections.sort(allPicture, new Comparator<PictureKey.PictureInfo>() {
                                @Override
                                public int compare(PictureKey.PictureInfo o1, PictureKey.PictureInfo o2) {
                                    // Compares whole days since the epoch, reversed so the later
                                    // day sorts first. For example, o1 on day 20002 and o2 on day
                                    // 20000 give 20000 - 20002 = -2, which puts o1 ahead.
                                    long day2 = o2.getImportTime().getTime() / (1000 * 60 * 60 * 24);
                                    long day1 = o1.getImportTime().getTime() / (1000 * 60 * 60 * 24);
                                    return (int) (day2 - day1);
                                }
                            });
                            // group consecutive pictures with the same import date
                            Date groupDay = allPicture.get(0).getImportTime();
                            List<PictureKey.PictureInfo> groupList = new ArrayList<>();
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
                            // With sorted times A, A, B, items 0 and 1 join A's group. Item 2
                            // closes A's group as a PictureKey and opens B's, and the last-item
                            // check then adds B, giving two keys.
                            for (int i = 0; i < allPicture.size(); i++) {
                                if (groupDay.getTime() == allPicture.get(i).getImportTime().getTime()) {
                                    groupList.add(allPicture.get(i));
                                } else {
                                    if (groupDay.getTime() != allPicture.get(i).getImportTime().getTime()) {
                                        pictureKeyList.add(new PictureKey(sdf.format(groupDay), groupList));
                                        groupDay = allPicture.get(i).getImportTime();
                                        groupList = new ArrayList<>();
                                        groupList.add(allPicture.get(i));
                                    }
                                }
                                // No later item closes the final group, so it is added on the last
                                // pass; without this, the oldest day would be dropped.
                                if (i == allPicture.size() - 1)
                                    pictureKeyList.add(new PictureKey(sdf.format(groupDay), groupList));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    } finally {
                        // Runs whether the load succeeds or throws, so the handler always gets the
                        // chance to update the views and dismiss the dialog.
                        Message message = new Message();
                        message.what = IS_FINISH;
                        handler.sendMessage(message);
                    }
                }
            }).start();
        } else {
            timeLineView.setVisibility(View.GONE);
            pictureEmpty.setVisibility(View.VISIBLE);
            ToastUtil.showToast(mContext,"网络连接失败！");
        }
    }

    private void initPullRefresh() {
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary,R.color.colorPrimary);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // initData only starts the worker and returns, so the spinner is cleared at once
                // and the loading dialog shows progress instead.
                swipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checking here means an offline refresh keeps the current list on screen,
                        // whereas initData's own offline branch would hide it.
                        if (HelperUtils.isNetworkAvailable(mContext))
                            initData();
                        else ToastUtil.showToast(mContext,"网络连接失败！");
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        // A load still running finds the views unbound and leaves them; its dialog goes here.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
