/*
 * Lists the tag groups of pictures in a RecyclerView, where each row shows a tag name and a grid
 * of that tag's pictures. setData must supply the context and the groups before the list asks for
 * rows. onBindViewHolder builds a GridViewAdapter for the row's pictures and wires item taps to
 * open DetailPictureActivity with the tapped picture's URL, but only when the network is
 * available. The context given to setData is also the one used to start that activity.
 */
package com.norrolin.Manager.Main.PictureFragment;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrolin.Manager.R;
import com.norrolin.Manager.ShowFileActivity.DetailPictureActivity;
import com.norrolin.Manager.Utils.HelperUtils;
import com.norrolin.Manager.Utils.ToastUtil;
import com.norrolin.Manager.bean.PictureKey;
import com.norrolin.Manager.library.MyGridView;

import java.util.List;

public class KeyAdapter extends RecyclerView.Adapter{

    private List<PictureKey> pictureKeyList;
    private Context context;
    private View view;

    /**
     * Does not notify the list; the caller calls notifyDataSetChanged afterwards, as SceneFragment
     * does.
     */
    public void setData(Context context, List<PictureKey> pictureKeyList){
        this.context = context;
        this.pictureKeyList = pictureKeyList;
    }
//    设置ViewHolder
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        public MyGridView gridView;
        public TextView key;
        public ItemViewHolder(View view) {
            super(view);
            gridView = view.findViewById(R.id.gridView);
            key = view.findViewById(R.id.key);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_picture,parent,false);

        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemHolder = (ItemViewHolder)holder;
//        绑定类型
        itemHolder.key.setText(pictureKeyList.get(position).getKey());

        final List<PictureKey.PictureInfo> dataList = pictureKeyList.get(position).getPicList();

        // A fresh grid adapter is built on every bind, so a row that scrolls back into view
        // rebuilds its grid from the same list object.
        final GridViewAdapter adapter = new GridViewAdapter(context, dataList);
        itemHolder.gridView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        adapter.setOnItemClickListener(new GridViewAdapter.OnItemClickListener() {
            @Override
            public void onClick(int index) {
                // Network availability is checked at tap time, not at bind time.
                if (HelperUtils.isNetworkAvailable(context)){
                    Intent intent = new Intent(context, DetailPictureActivity.class);
                    // The extra key big_picture carries the URL to the detail screen.
                    intent.putExtra("big_picture",dataList.get(index).getUrl());
                    Log.i("Flashpic",dataList.get(index).getUrl());
                    context.startActivity(intent);
                }else {
                    ToastUtil.showToast(context,"网络连接失败!");
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        // pictureKeyList stays null until setData runs, so the list must not be laid out with this
        // adapter before then. SceneFragment attaches the layout manager only after setData.
        return pictureKeyList.size();
    }
    @Override
    public long getItemId(int i) {
        return i;
    }
}
