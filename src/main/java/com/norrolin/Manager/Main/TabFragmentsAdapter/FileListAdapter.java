/*
 * Feeds the tab lists from server JSON entries. setData replaces the list. onBindViewHolder sets
 * each row's text from rowText and passes taps to the listener with the row's position. The mail,
 * music, video, document and all-files adapters extend this class, and only the mail adapter
 * overrides rowText.
 */
package com.norrolin.Manager.Main.TabFragmentsAdapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrolin.Manager.R;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The lists of the tabs: one row a server entry, showing its text; a tapped row reports its
 * position. A file shows as fileName.fileType, a folder by its name.
 */
public class FileListAdapter extends RecyclerView.Adapter<FileListAdapter.RowHolder> {

    /**
     * Starts empty, so the list shows no rows until setData is called.
     */
    private List<JSONObject> data = new ArrayList<>();
    private OnItemClickListener listener;

    /**
     * Keeps the caller's list itself and does not notify the view; the caller must call
     * notifyDataSetChanged for the new rows to appear.
     */
    public void setData(List<JSONObject> data) {
        this.data = data;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    protected String rowText(JSONObject entry) {
        if (entry.has("fileName")) {
            // For example, fileName "a" with fileType "txt" gives "a.txt"; without a fileType the
            // row shows "a.", because optString gives "" for a missing key.
            return entry.optString("fileName") + "." + entry.optString("fileType");
        }
        return entry.optString("name");
    }

    @NonNull
    @Override
    public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RowHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_file, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final RowHolder holder, int position) {
        holder.text.setText(rowText(data.get(position)));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a tap does nothing.
                if (listener != null) {
                    // Reads the position at tap time, so a row that has moved reports where it is
                    // now; a row being removed reports -1.
                    listener.onClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class RowHolder extends RecyclerView.ViewHolder {
        TextView text;

        RowHolder(View view) {
            super(view);
            text = view.findViewById(R.id.item_name);
        }
    }

    public interface OnItemClickListener {
        void onClick(int position);
    }
}
