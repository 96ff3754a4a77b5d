/*
 * Renders the drawer rows and tracks which row is highlighted. getView fills a new or recycled row
 * from its MenuItem, caching the child views in a ViewHolder stored as the row's tag. It then
 * styles the row as selected or normal by comparing its position with mSelect. changeSelected
 * updates mSelect and redraws the list, which is how a tap in FragmentMenu moves the highlight.
 */
package com.norrolin.Manager.Main.Menu;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrolin.Manager.R;

import java.util.List;

public class MenuItemAdapter extends ArrayAdapter<MenuItem> {
    private int resourceId;                 //列表项布局资源id
    /**
     * Position of the highlighted row; it starts at 0, so the first entry is highlighted before
     * any tap.
     */
    private int mSelect = 0;

    public MenuItemAdapter(Context context, int listItemResourceId, List<MenuItem> MenuList) {
        super(context, listItemResourceId, MenuList);
        resourceId = listItemResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MenuItem menuItem = getItem(position);     //得到当前项的Item实例
        ViewHolder viewHolder;
        // Only a new view does the lookups, and recycled views reuse the holder from their tag, so
        // the row layout must carry all three ids.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(resourceId,parent,false);
            viewHolder = new ViewHolder(); //将ViewHolder存储在View中
            viewHolder.item_text = convertView.findViewById(R.id.item_text);
            viewHolder.item_unselect = convertView.findViewById(R.id.item_unselect);
            viewHolder.item_select = convertView.findViewById(R.id.item_select);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();    //重新获取ViewHolder
        }
        // Both icons are set on every bind and only their visibility differs, so a recycled row
        // never keeps the icons of its previous position.
        viewHolder.item_text.setText(menuItem.getItem_text());        //利用getItem()函数获得Item当前项的实例
        viewHolder.item_select.setImageResource(menuItem.getItem_select());     //将item_select设置为item_select图片
        viewHolder.item_unselect.setImageResource(menuItem.getItem_unselect()); //将item_unselect设置为item_unselect图片

        // Each branch resets the mark, the text color and both visibilities, because a recycled
        // view may have been the selected row. For example, with mSelect at 2, a view that last
        // showed position 2 and is reused for position 5 has its colored mark cleared to
        // transparent here.
        if(mSelect == position) {
            // mark is looked up again on each bind because the holder does not cache it.
            convertView.findViewById(R.id.mark).setBackgroundColor(getContext().getResources().getColor(R.color.colorPrimary));
            viewHolder.item_text.setTextColor(getContext().getResources().getColor(R.color.colorPrimary));
            viewHolder.item_select.setVisibility(View.VISIBLE);
            viewHolder.item_unselect.setVisibility(View.GONE);
        } else {
            convertView.findViewById(R.id.mark).setBackgroundColor(Color.TRANSPARENT);
            viewHolder.item_text.setTextColor(getContext().getResources().getColor(R.color.colormenu));
            viewHolder.item_select.setVisibility(View.GONE);//隐藏图片
            viewHolder.item_unselect.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    class ViewHolder {
        TextView item_text;
        ImageView item_select;
        ImageView item_unselect;
    }

    public void changeSelected(int newSelect) {
        // Tapping the row that is already selected skips the redraw.
        if(newSelect != mSelect) {
            mSelect = newSelect;
            notifyDataSetChanged();
        }
    }

}
