/*
 * Drives the all-files page of the main screen against the stub cloud server under Robolectric.
 * Files and folders are put on the server through DataUtils, the main activity is built, and the
 * tests inspect its list, dialogs, toasts, notifications and started activities. The helpers poll
 * the main looper through waitFor because listings arrive asynchronously. They find rows by their
 * laid-out text, so the expected lists also fix the display order.
 */
package com.norrolin.Manager;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.norrolin.Manager.Main.MainActivity;
import com.norrolin.Manager.Main.TabFagments.FragmentAllFile;
import com.norrolin.Manager.OfficeLooker.TbsReaderActivity;
import com.norrolin.Manager.ShowFileActivity.DetailPictureActivity;
import com.norrolin.Manager.ShowFileActivity.PlayerActivity;
import com.norrolin.Manager.Utils.DataUtils;
import com.norrolin.library.ui.PhotoPickActivity;
import com.norrolin.library.utils.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AllFileTest extends AppTestSupport {

    private MainActivity activity;
    private View page;
    private RecyclerView list;

    @Before
    public void signIn() throws Exception {
        signedIn("files@example.com", "secret1");
    }

    private void open() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        page = activity.getSupportFragmentManager().findFragmentById(R.id.main_content).getView();
        list = page.findViewById(R.id.allfilerecycler);
        // Waits until no dialog is showing, so each test starts after any dialog shown while the
        // page opens has closed.
        waitFor(() -> !(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
    }

    private void tap(String row) throws Exception {
        List<String> rows = rows(list);
        list.getChildAt(rows.indexOf(row)).performClick();
    }

    private void waitForRows(final List<String> expected) throws Exception {
        // Both visibility and the exact row order must match.
        waitFor(() -> list.getVisibility() == View.VISIBLE && rows(list).equals(expected));
    }

    private void menu(int entry) {
        page.findViewById(R.id.floatmenu).performClick();
        // The float menu opens a dialog, and the entry is clicked inside it, so entry must be a
        // view id within that dialog.
        ShadowDialog.getLatestDialog().findViewById(entry).performClick();
    }

    @Test
    public void browseFoldersGoBackAndRefresh() throws Exception {
        DataUtils.createNewFolder("docs", "/");
        DataUtils.createNewFolder("2024", "/docs/");
        upload("a.txt", "a", "/");
        upload("b.txt", "b", "/");
        open();
        // The expected order puts the folder first and the later upload, b.txt, above a.txt.
        waitForRows(Arrays.asList("docs", "b.txt", "a.txt"));
        TextView level = page.findViewById(R.id.filelevel);
        View backBar = page.findViewById(R.id.flieline);
        // At the root level the back bar is hidden, and it appears once a folder is entered.
        assertEquals(View.GONE, backBar.getVisibility());

        tap("docs");
        waitForRows(Collections.singletonList("2024"));
        assertEquals("docs", level.getText().toString());
        assertEquals(View.VISIBLE, backBar.getVisibility());
        tap("2024");
        // Folder 2024 has no entries, so the empty view shows instead of rows.
        waitFor(() -> page.findViewById(R.id.file_empty).getVisibility() == View.VISIBLE);
        assertEquals("2024", level.getText().toString());

        // Each back press climbs one level, from 2024 to docs and then from docs to the root,
        // where the bar hides again.
        page.findViewById(R.id.fileback).performClick();
        waitForRows(Collections.singletonList("2024"));
        assertEquals("docs", level.getText().toString());
        page.findViewById(R.id.fileback).performClick();
        waitForRows(Arrays.asList("docs", "b.txt", "a.txt"));
        assertEquals(View.GONE, backBar.getVisibility());

        upload("c.txt", "c", "/");
        // Refreshing reloads the root, so the new c.txt appears above the older uploads.
        pullToRefresh(page.findViewById(R.id.refresh));
        waitForRows(Arrays.asList("docs", "c.txt", "b.txt", "a.txt"));
    }

    @Test
    public void offlineShowsEmptyTextAndToast() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the page shows its empty view and the expected toast even though
        // the server holds a file.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        upload("a.txt", "a", "/");
        open();
        assertEquals(View.VISIBLE, page.findViewById(R.id.file_empty).getVisibility());
        assertEquals("\u7f51\u7edc\u8fde\u63a5\u5931\u8d25\uff01", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newFolderIsCreatedAndEmptyOrTakenNamesChangeNothing() throws Exception {
        open();
        menu(R.id.newfile);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.foldername)).setText("photos");
        dialog.findViewById(R.id.confirm).performClick();
        waitForRows(Collections.singletonList("photos"));

        menu(R.id.newfile);
        // Confirming while the name field is still empty raises the expected toast.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        assertEquals("\u6587\u4ef6\u540d\u4e0d\u80fd\u4e3a\u7a7a\uff01", ShadowToast.getTextOfLatestToast());

        // Creating the same name again is refused by the server with 409, and the root still holds
        // a single folder.
        assertEquals(409, DataUtils.createNewFolder("photos", "/").getInt("errcode"));
        assertEquals(1, DataUtils.getDirectory("/").getJSONArray("folders").length());
    }

    @Test
    public void cameraPhotoIsPreviewedUploadedAndListed() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        open();
        menu(R.id.uploadpic);
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("android.media.action.IMAGE_CAPTURE", camera.intent.getAction());
        // No camera runs here, so the test writes a picture into the file created for the camera,
        // whose path FileUtils.getImagePath keeps.
        File photo = picture(new File(FileUtils.getImagePath()), 0x22aa44, System.currentTimeMillis());
        // The result intent carries no data, so the picture can only reach the app through the
        // file written above.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());

        Dialog preview = ShadowDialog.getLatestDialog();
        assertTrue(preview.findViewById(R.id.pic).isShown());
        // Confirming the preview uploads the picture. It is then listed under its file name, and a
        // notification with the expected title is posted.
        preview.findViewById(R.id.confirm).performClick();
        waitForRows(Collections.singletonList(photo.getName()));
        NotificationManager notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("\u7167\u7247\u4e0a\u4f20\u6210\u529f",
                shadowOf(notices).getAllNotifications().get(0).extras.getString("android.title"));
    }

    @Test
    public void albumPicturesArePickedUploadedAndListed() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File album = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        picture(new File(album, "one.png"), 0xff0000, System.currentTimeMillis());
        picture(new File(album, "two.png"), 0x0000ff, System.currentTimeMillis());
        open();
        menu(R.id.uploadpics);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // 10002 is PhotoPickConfig.PICK_REQUEST_CODE, the code build() starts the picker with.
        assertEquals(10002, pick.requestCode);

        // Robolectric does not launch started activities, so the picker is built by hand from the
        // same intent.
        PhotoPickActivity picker = Robolectric.buildActivity(PhotoPickActivity.class, pick.intent).setup().get();
        GridView grid = picker.findViewById(R.id.photo_grid);
        assertEquals(2, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        // Both taps pick, because the second add needs picked.size() of 1 to be below maxPickSize,
        // which means the app opened the picker allowing at least two.
        grid.performItemClick(null, 1, 1);
        picker.findViewById(R.id.photo_confirm).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent picked = shadowOf(picker).getResultIntent();
        assertEquals(2, picked.getStringArrayListExtra("extra_string_array_list").size());

        // Feeding the picker's result back to the main activity uploads both pictures, which are
        // then listed by name.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, picked);
        waitFor(() -> rows(list).size() == 2);
        assertTrue(rows(list).containsAll(Arrays.asList("one.png", "two.png")));
    }

    @Test
    public void filesOpenTheirViewerByType() throws Exception {
        for (String name : new String[]{"report.pdf", "song.mp3", "lossless.flac", "view.png", "data.zip"}) {
            upload(name, name, "/");
        }
        open();
        waitFor(() -> rows(list).size() == 5);
        FragmentAllFile fragment = (FragmentAllFile) activity.getSupportFragmentManager().findFragmentById(R.id.main_content);
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

        tap("report.pdf");
        assertEquals(storage[0], shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Drains the next started activity, so the later assertNull checks only what starts after
        // the denial.
        shadowOf(activity).getNextStartedActivity();
        // The permission answer is delivered to the fragment directly, with request code 404.
        fragment.onRequestPermissionsResult(404, storage, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("\u6587\u6863\u9884\u89c8\u9700\u8981\u83b7\u53d6\u5b58\u50a8\u6743\u9650\u65b9\u80fd\u6b63\u5e38\u4f7f\u7528\uff01",
                ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        fragment.onRequestPermissionsResult(404, storage, new int[]{PackageManager.PERMISSION_GRANTED});
        // Once permission is granted, the reader opens with the type and a URL under the stub
        // server's /file/ path.
        Intent reader = shadowOf(activity).getNextStartedActivity();
        assertEquals(TbsReaderActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals("pdf", reader.getStringExtra("TYPE"));
        assertTrue(reader.getStringExtra("URL").startsWith(server.address() + "/file/"));

        tap("song.mp3");
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("song.mp3", player.getStringExtra("filename"));

        tap("lossless.flac");
        // A .flac file is refused with a toast instead of opening the player.
        assertEquals("\u6682\u4e0d\u652f\u6301\u64ad\u653e.flac\u683c\u5f0f\u97f3\u9891\uff01", ShadowToast.getTextOfLatestToast());
        tap("view.png");
        Intent picture = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailPictureActivity.class.getName(), picture.getComponent().getClassName());
        assertTrue(picture.getStringExtra("big_picture").endsWith(".png"));
        tap("data.zip");
        // An unhandled type such as .zip raises a toast and starts no activity.
        assertEquals("\u6682\u4e0d\u652f\u6301\u9884\u89c8\u8be5\u6587\u4ef6\uff01", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
