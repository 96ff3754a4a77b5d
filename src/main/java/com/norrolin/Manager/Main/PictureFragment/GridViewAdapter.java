/*
 * Feeds the thumbnails of one tag group into a grid. The constructor reverses the given list in
 * place, and getView then shows the entry at each position in that order, reusing a ViewHold
 * cached on recycled views. A tap on an item's layout reports its position to the listener set
 * through setOnItemClickListener, and the receiver resolves the picture from that same list.
 */
package com.norrolin.Manager.Main.PictureFragment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.norrolin.Manager.R;
import com.norrolin.Manager.bean.PictureKey;
import com.norrolin.Manager.library.MyImageView;

import java.util.Collections;
import java.util.List;

public class GridViewAdapter extends BaseAdapter{

    private List<PictureKey.PictureInfo> pictureList;
    private Context context;
    private OnItemClickListener listener;

    public GridViewAdapter(Context context, List<PictureKey.PictureInfo> pictureList) {
        this.context = context;
        this.pictureList = pictureList;
        // Reverses the caller's list itself, not a copy, so the holder of that list sees the new
        // order, and the positions reported to the listener index into it.
        Collections.reverse(pictureList);
    }
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return pictureList.size();
    }

    @Override
    public Object getItem(int i) {
        return pictureList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        //加载布局为一个视图
        ViewHold hold;
        final PictureKey.PictureInfo info = pictureList.get(position);

        if (view == null) {
            // Inflated with a null parent, so the grid is not used to build the layout root's
            // params.
            view = View.inflate(context, R.layout.item_grid_view, null);
            hold = new ViewHold();
            hold.imageView = view.findViewById(R.id.grid_image);
            hold.linearLayout = view.findViewById(R.id.item_linearlayout);
            //通过setTag，将ViewHolder存储在View中
            view.setTag(hold);
        }else {
            hold = (ViewHold) view.getTag();
        }
        //通过ViewHolder更新图片显示
        hold.imageView.setImageURL(info.getUrl());

        // A new click listener is set on every bind, so a recycled view reports its current
        // position and not the one it was created for.
        hold.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps that come before a listener is set are ignored.
                if (listener != null) {
                    listener.onClick(position);
                }
            }
        });

        //返回
        return view;
    }
    private static class ViewHold {
        private MyImageView imageView;
        private LinearLayout linearLayout;
    }

    public interface OnItemClickListener {
        void onClick(int i);
    }
}
