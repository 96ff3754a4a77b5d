/*
 * Shows a remote directory listing in a RecyclerView and lets the user browse folders, preview
 * files, create folders and upload photos. initData fetches a listing on a worker thread into
 * allFileList and sends IS_FINISH to handler, which binds the list to AllFileAdapter on the
 * handler's thread; folder taps and the back row change path and call initData again. Folder
 * creation and uploads also run on worker threads and report through handler with IS_COMPLETE
 * (reload the current path) or IS_UPLOAD (poll upload progress, then reload). path and fname hold
 * the current location and are shared by navigation, folder creation and uploads. Document
 * previews, the camera and the album start only after their runtime permissions are granted.
 */
package com.norrolin.Manager.Main.TabFagments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.norrolin.Manager.Main.MainActivity;
import com.norrolin.Manager.Main.TabFragmentsAdapter.AllFileAdapter;
import com.norrolin.Manager.OfficeLooker.TbsReaderActivity;
import com.norrolin.Manager.R;
import com.norrolin.Manager.ShowFileActivity.DetailPictureActivity;
import com.norrolin.Manager.ShowFileActivity.PlayerActivity;
import com.norrolin.Manager.Utils.DataUtils;
import com.norrolin.Manager.Utils.HelperUtils;
import com.norrolin.Manager.Utils.ToastUtil;
import com.norrolin.Manager.library.ClearEditText;
import com.norrolin.Manager.library.GlideImageLoader;
import com.norrolin.library.PhotoPick;
import com.norrolin.library.controller.PhotoPickConfig;
import com.norrolin.library.utils.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Expects to be hosted by MainActivity, since onCreateView casts getActivity() to it and the menu
 * button opens that activity's drawer.
 */
public class FragmentAllFile extends Fragment {
    /**
     * Display name of the folder being shown; the back row uses it to cut the last segment off
     * path, so it must match the tail of path whenever path is not "/".
     */
    private String fname;
    private Context mContext;
    /**
     * Directory shown now, starting at "/"; every reload, new folder and upload targets it.
     */
    private String path;
    private LinearLayoutManager layoutManager;
    private AllFileAdapter allFileAdapter;
    /**
     * Backing list for the adapter: folders first in server order, then files in reverse server
     * order; adapter positions index straight into it.
     */
    private List<JSONObject> allFileList;
    private MainActivity activity;
    /**
     * Request codes used to route camera and permission results back into onActivityResult and
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_TAKE_PHOTO_CODE = 303;
    private static final int REQUEST_PERMISSION_CODE1 = 101;
    private static final int REQUEST_PERMISSION_CODE2 = 202;
    private static final int REQUEST_PERMISSION_CODE4 = 404;
    /**
     * Message codes for handler: IS_FINISH after a listing load, IS_COMPLETE to reload the current
     * path, IS_UPLOAD to start polling upload progress.
     */
    private static int IS_FINISH = 1;
    private static int IS_COMPLETE = 2;
    private static int IS_UPLOAD = 3;
    /**
     * Document chosen while storage permission was missing; read back when
     * REQUEST_PERMISSION_CODE4 is granted.
     */
    private String pendingUrl;
    private String pendingType;


    /**
     * Views bound by ButterKnife in onCreateView and released in onDestroyView.
     */
    @BindView(R.id.allfilerecycler)
    public RecyclerView recyclerView;

    @BindView(R.id.refresh)
    public SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.file_empty)
    public TextView fileempty;

    @BindView(R.id.fileback)
    public LinearLayout fileBack;

    /**
     * Row with the back control; handler shows it only when path is not "/".
     */
    @BindView(R.id.flieline)
    public RelativeLayout fileline;

    @BindView(R.id.filelevel)
    public TextView filelevel;

    @BindView(R.id.floatmenu)
    public FloatingActionButton floatingActionButton;

    @BindView(R.id.openmenu)
    public ImageButton buttonMenu;

    private View view;
    /**
     * Output uri handed to the camera app for the photo being taken.
     */
    private Uri cameraUri;
    /**
     * Loading dialog of the most recent initData call; handler dismisses it when the load finishes
     * and onDestroyView dismisses it if the view goes first.
     */
    private AlertDialog dialog;
    /**
     * Returned by ButterKnife.bind so the bound views can be released in onDestroyView.
     */
    private Unbinder unbinder;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //Hide the soft keyboard when the view is touched
        view = inflater.inflate(R.layout.tab_fragment_allfile, container, false);
        // The listener returns false so the touch is not consumed and child views still get it.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (getActivity().getCurrentFocus() != null && getActivity().getCurrentFocus().getWindowToken() != null) {
                        inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
                return false;
            }
        });
        // Order matters: views must be bound before init uses recyclerView, and init must create
        // allFileList before initData clears and fills it.
        mContext = getContext();
        activity = (MainActivity) getActivity();
        unbinder = ButterKnife.bind(this, view);
        path = "/";
        init();
        initData(path);
        initlistener();
        initPullRefresh();//pull to refresh
        return view;
    }

    /**
     * Initialize the list
     */
    public void init() {
        // The layout manager is only attached to recyclerView in handler, once a load has finished
        // with a non-empty list.
        layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        allFileAdapter = new AllFileAdapter();
        recyclerView.setAdapter(allFileAdapter);
        allFileList = new ArrayList<>();
    }

    /**
     * Load the directory contents and put them into the RecyclerView
     */
    public void initData(final String path) {
        // Cleared on the calling thread before the worker refills it, so a load that fails after
        // clearing leaves an empty list and the empty view shows.
        allFileList.clear();
        // Offline, no dialog or worker is started; the empty view and a toast show at once.
        if (HelperUtils.isNetworkAvailable(mContext)) {
            dialog = new AlertDialog.Builder(mContext).create();
            View v = View.inflate(mContext, R.layout.dialog_loading, null);
            dialog.setView(v, 0, 0, 0, 0);
            dialog.setCancelable(false);
            dialog.show();
            // Sized after show(), since the window layout is applied to the dialog that is already
            // shown; 550 by 550 pixels.
            dialog.getWindow().setLayout(550, 550);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    JSONObject jsonObject = null;
                    try {
                        // Runs off the main thread; DataUtils.getDirectory is called with the path
                        // captured at call time, not the field.
                        jsonObject = DataUtils.getDirectory(path);
                        // getJSONArray throws JSONException if a key is missing, so a response
                        // without "folders" adds nothing, and one without "files" keeps only the
                        // folders.
                        JSONArray foldersJSONArray = jsonObject.getJSONArray("folders");
                        JSONArray filesJSONArray = jsonObject.getJSONArray("files");

                        for (int i = 0; i < foldersJSONArray.length(); i++) {
                            allFileList.add(foldersJSONArray.getJSONObject(i));
                        }

                        // Files are added back to front: a files array [a, b, c] after folders [x]
                        // gives the list x, c, b, a.
                        for (int i = filesJSONArray.length() - 1; i >= 0; i--) {
                            allFileList.add(filesJSONArray.getJSONObject(i));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {
                        // Sent from finally so the handler dismisses the loading dialog and
                        // updates the views even when parsing throws.
                        Message message = Message.obtain();
                        message.what = IS_FINISH;
                        handler.sendMessage(message);
                    }
                }
            }).start();
        } else {
            // Network check failed: hide the list, show the empty text and a toast.
            fileempty.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            ToastUtil.showToast(mContext, "\u7f51\u7edc\u8fde\u63a5\u5931\u8d25\uff01");
        }
    }

    private void initlistener() {
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBottomDialog();
            }
        });

        //Clicking a folder opens it, clicking a file previews it
        allFileAdapter.setOnItemClickListener(new AllFileAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                try {
                    // position is an index into allFileList, which handler passed to the adapter
                    // as its data.
                    JSONObject jsonObject = allFileList.get(position);
                    if (jsonObject.has("fileName")) {//an entry with fileName is a file
                        String type = jsonObject.getString("type");//selects the preview for the file type
                        // Document types open in TbsReaderActivity, which needs storage
                        // permission. If it is missing, url and fileType are kept in
                        // pendingUrl/pendingType and the document opens from
                        // onRequestPermissionsResult under REQUEST_PERMISSION_CODE4.
                        if ("pdf".equals(type) || "word".equals(type) || "txt".equals(type) || "ppt".equals(type) || "excel".equals(type)) {
                            // Flag 2 checks storage permission only.
                            if (checkPermmissions(2)) {
                                Intent intent = new Intent(mContext, TbsReaderActivity.class);
                                String url = allFileList.get(position).getString("url");
                                String typee = allFileList.get(position).getString("fileType");
                                intent.putExtra("URL", url);
                                intent.putExtra("TYPE", typee);
                                startActivity(intent);
                            } else {
                                // Saved so onRequestPermissionsResult can open the same document
                                // once permission is granted.
                                pendingUrl = allFileList.get(position).getString("url");
                                pendingType = allFileList.get(position).getString("fileType");
                                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION_CODE4);
                            }
                        } else if ("video".equals(type) || "audio".equals(type)) {
                            String fileType = jsonObject.getString("fileType");
                            // Entries whose fileType is "flac" get a toast instead of the player.
                            if ("flac".equals(fileType)) {
                                ToastUtil.showToast(mContext, "\u6682\u4e0d\u652f\u6301\u64ad\u653e.flac\u683c\u5f0f\u97f3\u9891\uff01");
                            } else {
                                // Player title is fileName plus "." plus fileType, for example
                                // "song" and "mp3" give "song.mp3".
                                StringBuffer fileNametoShow = new StringBuffer().append(jsonObject.getString("fileName")).append(".").append(jsonObject.getString("fileType"));
                                Intent intent = new Intent(mContext, PlayerActivity.class);
                                intent.putExtra("type", type);
                                intent.putExtra("playerURL", allFileList.get(position).getString("url"));
                                intent.putExtra("filename", fileNametoShow.toString());
                                startActivity(intent);
                            }
                        } else if ("image".equals(type)) {
                            Intent intent = new Intent(mContext, DetailPictureActivity.class);
                            intent.putExtra("big_picture", allFileList.get(position).getString("url"));
                            startActivity(intent);
                        } else {
                            // Any other type only shows a toast.
                            ToastUtil.showToast(mContext, "\u6682\u4e0d\u652f\u6301\u9884\u89c8\u8be5\u6587\u4ef6\uff01");
                        }
                    } else {
                        // without fileName the entry is a folder: open it
                        path = allFileList.get(position).getString("path");
                        fname = allFileList.get(position).getString("name");
                        // Label shows the folder just entered.
                        filelevel.setText(fname);
                        initData(path);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        fileBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cuts path from the last occurrence of fname to the end: "/docs/photos/" with
                // fname "photos" becomes "/docs/".
                StringBuffer pathsb = new StringBuffer(path);
                pathsb.delete(pathsb.lastIndexOf(fname), pathsb.length());
                path = pathsb.toString();
                // At the root there is no parent name to show; the handler hides the back row for
                // "/".
                if (!("/".equals(path))) {
                    List<Integer> indexs = HelperUtils.searchAllIndex(path, "/");
                    int size = indexs.size();
                    // fname becomes the text between the last two indexes returned, so "/docs/"
                    // with slashes at 0 and 5 gives "docs"; the path needs at least two slashes
                    // here.
                    fname = path.substring(indexs.get(size - 2) + 1, indexs.get(size - 1));
                    filelevel.setText(fname);
                }
                // Reloads whichever path the cut produced, including "/".
                initData(path);
            }
        });

        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the host MainActivity's drawer from the start edge.
                activity.mDrawerLayout.openDrawer(Gravity.START);
            }
        });

    }

    /**
     * Centered dialog for creating a folder
     */
    private void showCenterDialog() {
        // Dialog for naming a new folder created inside the current path.
        final Dialog dialog = new Dialog(mContext, R.style.DialogTheme);
        dialog.setContentView(View.inflate(mContext, R.layout.dialog_newfolder, null));
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialog.show();
        dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        final ClearEditText foldername = dialog.findViewById(R.id.foldername);
        dialog.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty name shows a toast and starts no request.
                final String folderName = foldername.getText().toString();

                if (folderName != null && !"".equals(folderName)) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Worker thread: creates the folder under the current path.
                                JSONObject jsonObject = DataUtils.createNewFolder(folderName, path);
                                // Only errcode 200 sends IS_COMPLETE, which reloads the listing;
                                // other codes and JSON errors leave the list as it was.
                                if (jsonObject.getInt("errcode") == 200) {
                                    Message message = new Message();
                                    message.what = IS_COMPLETE;
                                    handler.sendMessage(message);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();

                } else {
                    ToastUtil.showToast(mContext, "\u6587\u4ef6\u540d\u4e0d\u80fd\u4e3a\u7a7a\uff01");
                }
                // The dialog closes at once in both branches, without waiting for the request.
                dialog.dismiss();
            }
        });
    }

    /**
     * Bottom menu dialog
     */
    private void showBottomDialog() {
        // Bottom sheet with three actions: new folder, take a photo, pick photos from the album.
        final Dialog dialog = new Dialog(mContext, R.style.DialogTheme);
        dialog.setContentView(View.inflate(mContext, R.layout.dialog_menu, null));
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.main_menu_animStyle);
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();

        dialog.findViewById(R.id.newfile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every action checks the network first and shows a toast when it is down.
                if (HelperUtils.isNetworkAvailable(mContext)) {
                    showCenterDialog();
                } else {
                    ToastUtil.showToast(mContext, "\u7f51\u7edc\u8fde\u63a5\u5931\u8d25\uff01");
                }
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.uploadpic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (HelperUtils.isNetworkAvailable(mContext)) {
                    // From Android 6.0 permissions are granted at runtime, so a missing grant is
                    // requested and the action continues in onRequestPermissionsResult; below that
                    // it proceeds directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (!checkPermmissions(1)) {
                            // Asks for camera and storage under REQUEST_PERMISSION_CODE1;
                            // takePicture runs after a grant.
                            requestPermissions(1);
                        } else {
                            takePicture();
                        }
                    } else {
                        takePicture();
                    }
                } else {
                    ToastUtil.showToast(mContext, "\u7f51\u7edc\u8fde\u63a5\u5931\u8d25\uff01");
                }
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.uploadpics).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (HelperUtils.isNetworkAvailable(mContext)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (!checkPermmissions(2)) {
                            // Asks for storage under REQUEST_PERMISSION_CODE2; initiateAlbum runs
                            // after a grant.
                            requestPermissions(2);
                        } else {
                            initiateAlbum();
                        }
                    } else {
                        initiateAlbum();
                    }
                } else {
                    ToastUtil.showToast(mContext, "\u7f51\u7edc\u8fde\u63a5\u5931\u8d25\uff01");
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Shows a preview of the photo just taken and uploads it to the current path on confirm;
     * throws before any dialog is shown if the file cannot be opened.
     */
    private void picInfoDialog(final String picpath) throws FileNotFoundException {
        final Dialog dialog = new Dialog(mContext, R.style.DialogTheme);
        dialog.setContentView(View.inflate(mContext, R.layout.dialog_uploadpic, null));
        dialog.setCanceledOnTouchOutside(true);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);

        FileInputStream fis = new FileInputStream(picpath);
        // The whole image file is decoded at full size for the preview.
        Bitmap bitmap = BitmapFactory.decodeStream(fis);
        try {
            fis.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        ImageView imagepic = dialog.findViewById(R.id.pic);
        imagepic.setImageBitmap(bitmap);
        dialog.show();

        dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String commend = ((ClearEditText) dialog.findViewById(R.id.commend)).getText().toString();
                final float star = ((RatingBar) dialog.findViewById(R.id.ratingBar)).getRating();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject jsonObject = null;
                        try {
                            // Worker thread: uploads the single photo path to the current
                            // directory.
                            jsonObject = DataUtils.uploadFiles(new String[]{picpath}, path);
                            // errcode 200 sends IS_UPLOAD so handler starts checkUpload; any other
                            // code or a JSON error shows a failure notice from this worker thread.
                            if (jsonObject.getInt("errcode") == 200) {
                                Message message = new Message();
                                message.what = IS_UPLOAD;
                                handler.sendMessage(message);
                            } else {
                                HelperUtils.showOpenHistoryNotice(mContext, "\u7167\u7247\u4e0a\u4f20\u5931\u8d25", "", 1);
                            }
                        } catch (JSONException e) {
                            HelperUtils.showOpenHistoryNotice(mContext, "\u7167\u7247\u4e0a\u4f20\u5931\u8d25", "", 1);
                        }
                    }
                }).start();
                // Closes right after starting the worker; the result is reported through handler
                // or the notice.
                dialog.dismiss();
            }
        });
    }

    /**
     * Pick pictures from the album
     */
    private void initiateAlbum() {
        // Multi-pick of up to 10 images without a camera tile. The picked paths come back in
        // onActivityResult under PhotoPickConfig.PICK_REQUEST_CODE.
        new PhotoPickConfig.Builder(getActivity())
                .imageLoader(new GlideImageLoader())
                .spanCount(PhotoPickConfig.GRID_SPAN_COUNT)
                .clipCircle(false)
                .pickMode(PhotoPickConfig.MODE_PICK_MORE)
                .maxPickSize(10)
                .showCamera(false)
                .build(); //build() opens the picker
    }


    /**
     * Launches the system camera to write into a new image file; the photo comes back in
     * onActivityResult under REQUEST_TAKE_PHOTO_CODE.
     */
    public void takePicture() {
        //use the system camera
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            ToastUtil.showToast(mContext, "\u624b\u673aSD card \u4e0d\u5b58\u5728\uff0c\u65e0\u6cd5\u62cd\u7167");
            return;
        }
        //save the photo to its own file; Android 7.0+ needs a FileProvider uri
        File capturePic = FileUtils.createImageFile(mContext, "/images");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//7.0
            cameraUri = FileProvider.getUriForFile(mContext, PhotoPick.getAuthority(), capturePic);
            intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            cameraUri = Uri.fromFile(capturePic);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        ((Activity) mContext).startActivityForResult(intent, REQUEST_TAKE_PHOTO_CODE);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored.
        if (resultCode != Activity.RESULT_OK)
            return;
        switch (requestCode) {
            case REQUEST_TAKE_PHOTO_CODE:
                // The path comes from FileUtils rather than cameraUri; null skips the preview
                // dialog.
                String picpath = FileUtils.getImagePath();
                if (picpath != null) {
                    try {
                        picInfoDialog(picpath);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case PhotoPickConfig.PICK_REQUEST_CODE://pictures picked from the album
                // A missing or empty list returns without starting an upload.
                final ArrayList<String> photoLists = data.getStringArrayListExtra(PhotoPickConfig.EXTRA_STRING_ARRAY_LIST);
                if (photoLists == null || photoLists.isEmpty()) {
                    return;
                }
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // All picked paths go up in one request to the current path.
                        String[] strings = photoLists.toArray(new String[photoLists.size()]);
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = DataUtils.uploadFiles(strings, path);
                            // errcode 200 starts progress polling through handler; any other
                            // result shows a failure notice.
                            if (jsonObject.getInt("errcode") == 200) {
                                Message message = new Message();
                                message.what = IS_UPLOAD;
                                handler.sendMessage(message);
                            } else {
                                HelperUtils.showOpenHistoryNotice(mContext, "\u7167\u7247\u4e0a\u4f20\u5931\u8d25", "", 1);

                            }
                        } catch (JSONException e) {
                            HelperUtils.showOpenHistoryNotice(mContext, "\u7167\u7247\u4e0a\u4f20\u5931\u8d25", "", 1);
                        }
                    }
                }).start();

                break;
        }
    }

    /**
     * Polls DataUtils.getUploadInfo on a worker thread until all entries are done, then shows a
     * notice and sends IS_COMPLETE to reload the listing.
     */
    private void checkUpload() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONArray jsonArray;
                try {
                    while (true) {
                        // Reset on every poll; any entry with transferred below totalSize clears
                        // it, so an entry at 512 of 1024 keeps polling and one at 1024 of 1024
                        // does not.
                        int isfinished = 1;
                        JSONObject jsonObject = DataUtils.getUploadInfo();
                        jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsObject = jsonArray.getJSONObject(i);
                            if (jsObject.getInt("transferred") < jsObject.getInt("totalSize")) {
                                isfinished = 0;
                            }
                        }
                        // An empty "data" array counts as finished on the first poll.
                        if (isfinished != 0) {
                            HelperUtils.showOpenHistoryNotice(mContext, "\u7167\u7247\u4e0a\u4f20\u6210\u529f", "", 1);
                            Message message = new Message();
                            message.what = IS_COMPLETE;
                            handler.sendMessage(message);
                            break;
                        } else {
                            // Waits 1001 ms between polls; a JSONException ends the loop without a
                            // reload.
                            Thread.sleep(1001);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    //permission check: flag 1 needs camera and storage, otherwise storage only
    private boolean checkPermmissions(int flag) {
        // Both grants are read up front; flag 1 needs camera and storage, and any other flag needs
        // storage only, so checkPermmissions(2) is true with only storage granted.
        boolean permission1 = ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) ==
                PackageManager.PERMISSION_GRANTED;
        boolean permission2 = ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED;
        if (flag == 1) {
            if (!permission1 || !permission2) {
                return false;
            }
        } else {
            if (!permission2) {
                return false;
            }
        }
        return true;
    }

    //permission request
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void requestPermissions(int flag) {
        if (flag == 1) {
            requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION_CODE1);
        } else if (flag == 2) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION_CODE2);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Set true only when every entry in grantResults is granted; an empty grantResults array
        // leaves it false and the denial toast shows.
        boolean premission = false;
        if (requestCode == REQUEST_PERMISSION_CODE1) {
            for (int number : grantResults) {
                if (number != PackageManager.PERMISSION_GRANTED) {
                    premission = false;
                    break;
                }
                premission = true;
            }
            if (premission) {
                takePicture();
            } else {
                ToastUtil.showToast(mContext, "\u62cd\u7167\u4e0a\u4f20\u9700\u8981\u83b7\u53d6\u76f8\u673a\u6743\u9650\u4ee5\u53ca\u5b58\u50a8\u6743\u9650\u65b9\u80fd\u6b63\u5e38\u4f7f\u7528\uff01");
            }
        } else if (requestCode == REQUEST_PERMISSION_CODE2) {
            for (int number : grantResults) {
                if (number != PackageManager.PERMISSION_GRANTED) {
                    premission = false;
                    break;
                }
                premission = true;
            }
            if (premission) {
                initiateAlbum();
            } else {
                ToastUtil.showToast(mContext, "\u4e0a\u4f20\u7167\u7247\u9700\u8981\u83b7\u53d6\u5b58\u50a8\u6743\u9650\u65b9\u80fd\u6b63\u5e38\u4f7f\u7528\uff01");
            }
        } else if (requestCode == REQUEST_PERMISSION_CODE4) {
            // Document preview waiting on storage permission; on grant it opens the url and type
            // saved in pendingUrl and pendingType.
            for (int number : grantResults) {
                if (number != PackageManager.PERMISSION_GRANTED) {
                    premission = false;
                    break;
                }
                premission = true;
            }
            if (premission) {
                Intent intent = new Intent(mContext, TbsReaderActivity.class);
                intent.putExtra("URL", pendingUrl);
                intent.putExtra("TYPE", pendingType);
                startActivity(intent);
            } else {
                ToastUtil.showToast(mContext, "\u6587\u6863\u9884\u89c8\u9700\u8981\u83b7\u53d6\u5b58\u50a8\u6743\u9650\u65b9\u80fd\u6b63\u5e38\u4f7f\u7528\uff01");
            }
        }
    }

    /**
     * Created without a Looper argument, so it handles messages on the thread that constructs the
     * fragment; the workers post here to update views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // recyclerView is null after onDestroyView unbinds, so a load finishing after that
            // leaves the views and dialog alone.
            if (msg.what == IS_FINISH && recyclerView != null) {
                if (allFileList.size() > 0) {
                    fileempty.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    // Attached here rather than in init, so the list gets its layout manager once
                    // a load has finished with a non-empty list.
                    recyclerView.setLayoutManager(layoutManager);
                    allFileAdapter.setData(allFileList);
                    allFileAdapter.notifyDataSetChanged();
                } else {
                    fileempty.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
                // The back row appears in any folder below the root.
                if (!("/".equals(path))) {
                    fileline.setVisibility(View.VISIBLE);
                } else {
                    fileline.setVisibility(View.GONE);
                }
                // Dismisses the dialog held in the field, which is the one from the latest
                // initData call.
                dialog.dismiss();
            }
            // Sent after folder creation or finished uploads; reloads whatever path is current
            // when it arrives.
            if (msg.what == IS_COMPLETE && recyclerView != null) {
                initData(path);
            }
            // Not gated on recyclerView, so polling starts even if the view is gone.
            if (msg.what == IS_UPLOAD) {
                checkUpload();
            }
        }
    };

    /**
     * Pull to refresh reloads the current path; the loading dialog from initData shows progress
     * instead of the swipe spinner.
     */
    private void initPullRefresh() {
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimary);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Posted to run on the UI thread after the current gesture is handled.
                swipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        if (HelperUtils.isNetworkAvailable(mContext)) {
                            initData(path);
                        } else {
                            ToastUtil.showToast(mContext, "\u7f51\u7edc\u8fde\u63a5\u5931\u8d25\uff01");
                        }
                        // The spinner is stopped at once whether or not a load started.
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding releases the bound views, which the handler checks for before touching them.
        unbinder.unbind();
        // A load still running finds the views unbound and leaves them; its dialog goes here.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
