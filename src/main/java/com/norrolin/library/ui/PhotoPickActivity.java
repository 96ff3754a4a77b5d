/*
 * Shows every album picture from FileUtils in a grid and lets the user toggle pictures in and out
 * of a pick list capped at PhotoPickConfig.maxPickSize. Tapping confirm returns that list. The
 * column count, the loader and the cap come from PhotoPickConfig's statics, so build() must have
 * set them before this screen starts; getView dereferences the loader for every cell. The picked
 * list drives both the cell highlight and the confirm label, and each change to it is followed by
 * a redraw of the grid.
 */
package com.norrolin.library.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.norrolin.Manager.R;
import com.norrolin.library.controller.PhotoPickConfig;
import com.norrolin.library.utils.FileUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The picker screen: the device album in a grid; tapped pictures are picked, up to the maximum,
 * and the confirm button hands their paths back.
 */
public class PhotoPickActivity extends AppCompatActivity {

    private List<String> pictures;
    private final ArrayList<String> picked = new ArrayList<>();
    private Button confirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_pick);
        pictures = FileUtils.getAlbumPictures();
        confirm = findViewById(R.id.photo_confirm);
        final GridView grid = findViewById(R.id.photo_grid);
        grid.setNumColumns(PhotoPickConfig.spanCount);
        final BaseAdapter adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return pictures.size();
            }

            @Override
            public Object getItem(int position) {
                return pictures.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView cell = convertView == null ? new ImageView(PhotoPickActivity.this) : (ImageView) convertView;
                cell.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 240));
                cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
                cell.setPadding(8, 8, 8, 8);
                // Cells are recycled, so the background is set on every bind in both directions;
                // otherwise a reused cell would keep an earlier highlight.
                cell.setBackgroundColor(picked.contains(pictures.get(position)) ? getResources().getColor(R.color.colorPrimary) : Color.TRANSPARENT);
                PhotoPickConfig.imageLoader.displayImage(PhotoPickActivity.this, pictures.get(position), cell);
                return cell;
            }
        };
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = pictures.get(position);
                // remove returns true when the path was already picked, so a second tap unpicks
                // it. Otherwise the path is added only while below the cap: with a cap of 1 and
                // one picture picked, tapping another changes nothing.
                if (!picked.remove(path) && picked.size() < PhotoPickConfig.maxPickSize) {
                    picked.add(path);
                }
                confirm.setText(getString(R.string.pick_confirm, picked.size(), PhotoPickConfig.maxPickSize));
                // Rebinds the visible cells so their highlights follow the list.
                adapter.notifyDataSetChanged();
            }
        });
        confirm.setText(getString(R.string.pick_confirm, 0, PhotoPickConfig.maxPickSize));
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns RESULT_OK even when nothing was picked, carrying an empty list in that
                // case.
                setResult(RESULT_OK, new Intent().putStringArrayListExtra(PhotoPickConfig.EXTRA_STRING_ARRAY_LIST, picked));
                finish();
            }
        });
    }
}
