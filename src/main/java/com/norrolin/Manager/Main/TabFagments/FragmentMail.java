/*
 * Loads the mail list on a background thread, shows it in a RecyclerView through MailAdapter, and
 * opens MailActivity for a tapped mail. initData resets mailList, shows a loading dialog that
 * cannot be cancelled, and starts the worker. The worker adds each object of the mails array and
 * always posts IS_FINISH, after which the handler shows the list or the empty text and dismisses
 * the dialog. The menu button opens the drawer of the hosting activity, and pull-to-refresh reruns
 * initData.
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
import com.norrolin.Manager.Main.TabFragmentsAdapter.MailAdapter;
import com.norrolin.Manager.R;
import com.norrolin.Manager.ShowFileActivity.MailActivity;
import com.norrolin.Manager.Utils.DataUtils;
import com.norrolin.Manager.Utils.HelperUtils;
import com.norrolin.Manager.Utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentMail extends Fragment {

    @BindView(R.id.mailList)
    public RecyclerView mailListView;
    @BindView(R.id.openmenu)
    public ImageButton imageButton;
    @BindView(R.id.refresh)
    public SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.mail_empty)
    public TextView mailEmpty;


    private AlertDialog dialog;
    private String TAG = "Flash";
    private static int IS_FINISH = 1;

    private Context mContext;
    private MailAdapter mailAdapter;
    /**
     * Holds the raw mail objects appended by the worker. The handler hands this same list to the
     * adapter, and the click listener reads from it by position.
     */
    private List<JSONObject> mailList;
    private View view;
    private LinearLayoutManager layoutManager;
    private Unbinder unbinder;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // mailListView is null once onDestroyView has unbound the views, so a load that ends
            // afterwards leaves the views alone.
            if (msg.what == IS_FINISH && mailListView != null) {
                if (mailList.size() > 0) {
                    mailListView.setVisibility(View.VISIBLE);
                    mailEmpty.setVisibility(View.GONE);
                    mailAdapter.setData(mailList);
                    // The layout manager is attached only here, so the list has none until a load
                    // returns at least one mail.
                    mailListView.setLayoutManager(layoutManager);
                    mailAdapter.notifyDataSetChanged();
                } else {
                    mailListView.setVisibility(View.GONE);
                    mailEmpty.setVisibility(View.VISIBLE);
                }
                dialog.dismiss();
            }
        }
    };


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.tab_fragment_mail,container,false);
        mContext = getContext();
        unbinder = ButterKnife.bind(this,view);
        // init must run before initData, whose handler uses the adapter, and before initListener,
        // which registers a listener on the adapter.
        init();
        initData();
        initListener();
        initPullRefresh();
        return view;
    }

    public void initListener() {
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).mDrawerLayout.openDrawer(Gravity.START);
            }
        });

        mailAdapter.setOnItemClickListener(new MailAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                try {
                    // All five keys must be present. A missing key throws before startActivity,
                    // the exception is only printed, and no screen opens.
                    JSONObject json = mailList.get(position);
                    Intent intent = new Intent(mContext, MailActivity.class);
                    intent.putExtra("title",json.getString("title"));
                    intent.putExtra("sender",json.getString("sender"));
                    intent.putExtra("receiver",json.getString("receiver"));
                    intent.putExtra("contentText", json.getString("contentText"));
                    intent.putExtra("sendTime",json.getString("sendTime"));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void init() {
        mailAdapter = new MailAdapter();
        mailListView.setAdapter(mailAdapter);
        layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    }

    /**
     * Offline, it hides the list and shows the empty text and a toast. Each call makes a new list
     * and a new dialog, so a refresh replaces the old data rather than appending to it.
     */
    public void initData() {
        mailList = new ArrayList<>();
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
                        JSONObject jsonObject = DataUtils.getMails();
                        JSONArray jsonArray = jsonObject.getJSONArray("mails");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // A missing mails key or a non-object entry ends the loop; mails added
                            // before that stay in the list and are shown.
                            mailList.add(jsonArray.getJSONObject(i));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }finally {
                        // Runs whether the load succeeds or throws, so the handler always gets the
                        // chance to update the views and close the dialog.
                        Message message = new Message();
                        message.what = IS_FINISH;
                        handler.sendMessage(message);
                    }
                }
            }).start();
        } else {
            mailListView.setVisibility(View.GONE);
            mailEmpty.setVisibility(View.VISIBLE);
            ToastUtil.showToast(mContext,"网络连接失败！");
        }
    }

    private void initPullRefresh() {
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary,R.color.colorPrimary);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // initData only starts the worker and returns, so the spinner is cleared at once
                // and the loading dialog shows progress instead. When offline, the current list
                // stays on screen and only a toast appears.
                swipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        if (HelperUtils.isNetworkAvailable(mContext)) {
                            initData();
                        } else ToastUtil.showToast(mContext,"网络连接失败！");
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound fields that the handler checks before touching any view.
        unbinder.unbind();
        // A load still running finds the views unbound and leaves them; its dialog goes here.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
