/*
 * Drives the main activity under Robolectric against the stub server, covering the side menu, page
 * switching, the drawer, logout, the album backup setting and the Chinese-aware text cut. Each
 * test starts signed in, with the main activity built and the main looper idled so the first page
 * is attached. Pages are found among the fragment manager's fragments by class. The settings page
 * is reached through switchFragment(6) rather than through the menu.
 */
package com.norrolin.Manager;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.norrolin.Manager.LR.ChooseActivity;
import com.norrolin.Manager.Main.MainActivity;
import com.norrolin.Manager.Main.TabFagments.FragmentAllFile;
import com.norrolin.Manager.Main.TabFagments.FragmentSetting;
import com.norrolin.Manager.Main.TabFagments.FragmentVideo;
import com.norrolin.Manager.Utils.DataUtils;
import com.norrolin.Manager.Utils.HelperUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainScreenTest extends AppTestSupport {

    private MainActivity activity;

    @Before
    public void openMain() throws Exception {
        signedIn("zhangsan@example.com", "secret1");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Returns the first attached fragment of the given type, or null when there is none.
     */
    private <T extends Fragment> T page(Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    private void tapMenu(int position) {
        ListView list = activity.findViewById(R.id.menu_list_view);
        // performItemClick needs a row view, so one is built from the adapter for that position.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private View settingsRow(int id) {
        activity.switchFragment(6);
        return page(FragmentSetting.class).getView().findViewById(id);
    }

    @Test
    public void menuShowsUserAndSwitchesPages() {
        assertEquals("zhangsan", ((TextView) activity.findViewById(R.id.username)).getText().toString());
        assertEquals("zhangsan@example.com", ((TextView) activity.findViewById(R.id.mail)).getText().toString());
        assertTrue(page(FragmentAllFile.class).isVisible());

        tapMenu(2);
        assertTrue(page(FragmentVideo.class).isVisible());
        assertFalse(page(FragmentAllFile.class).isVisible());
        ListView list = activity.findViewById(R.id.menu_list_view);
        int primary = activity.getResources().getColor(R.color.colorPrimary);
        // The selected menu row's text takes the primary colour, while the selection marker of
        // another row is hidden.
        assertEquals(primary, ((TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.item_text)).getCurrentTextColor());
        assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.item_select).getVisibility());
        // Tapping the current entry again leaves the same page shown.
        tapMenu(2);
        assertTrue(page(FragmentVideo.class).isVisible());

        page(FragmentVideo.class).getView().findViewById(R.id.openmenu).performClick();
        View decor = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888));
        // The drawer opens through an animation, so each round draws the decor and advances the
        // looper by 50 ms. This repeats up to 30 rounds, or 1.5 s, until the drawer reports open.
        for (int i = 0; i < 30 && !activity.mDrawerLayout.isDrawerOpen(Gravity.START); i++) {
            decor.draw(canvas);
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        assertTrue(activity.mDrawerLayout.isDrawerOpen(Gravity.START));

        activity.findViewById(R.id.upgrade).performClick();
        assertEquals("暂不支持会员升级！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutForgetsUserAndOpensSignIn() {
        // Logging out opens the choose screen, finishes the main screen and clears the stored
        // user.
        settingsRow(R.id.logout).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChooseActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertNull(HelperUtils.getUser(app));
    }

    @Test
    public void backupOnUploadsAlbumAndOffStartsNothing() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With storage granted, a picture under DCIM/Camera forms the album to back up.
        picture(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/beach.png"),
                0x3366cc, System.currentTimeMillis());
        View row = settingsRow(R.id.picturelinear);
        Switch backup = page(FragmentSetting.class).getView().findViewById(R.id.switch_picture_backup);

        // Turning backup on checks the switch, stores the setting and uploads the picture, which
        // the server lists without its .png extension.
        row.performClick();
        assertTrue(backup.isChecked());
        assertTrue(HelperUtils.getSwitch(app));
        waitFor(() -> DataUtils.getDirectory("/").getJSONArray("files").length() == 1);
        assertEquals("beach", DataUtils.getDirectory("/").getJSONArray("files").getJSONObject(0).getString("fileName"));
        NotificationManager notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The upload also posts exactly one notification.
        waitFor(() -> shadowOf(notices).size() == 1);

        row.performClick();
        assertFalse(backup.isChecked());
        assertFalse(HelperUtils.getSwitch(app));
        // Turning backup off must start no upload: after a short pause the server still records
        // only the first upload.
        Thread.sleep(200);
        assertEquals(1, DataUtils.getUploadInfo().getJSONArray("data").length());
    }

    @Test
    public void backupWithoutPermissionAsksAndFollowsTheAnswer() throws Exception {
        picture(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "cat.png"),
                0xcc3333, System.currentTimeMillis());
        settingsRow(R.id.picturelinear).performClick();
        FragmentSetting settings = page(FragmentSetting.class);
        Switch backup = settings.getView().findViewById(R.id.switch_picture_backup);
        // Without permission, the tap asks for storage access and leaves the switch off.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(backup.isChecked());

        String[] asked = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // A denial keeps the switch off and raises the expected toast.
        settings.onRequestPermissionsResult(404, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("相册备份需要获取存储权限方能正常使用！", ShadowToast.getTextOfLatestToast());
        assertFalse(backup.isChecked());

        // A grant switches backup on and stores the setting, and the picture in Pictures is then
        // uploaded.
        settings.onRequestPermissionsResult(404, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(backup.isChecked());
        assertTrue(HelperUtils.getSwitch(app));
        waitFor(() -> DataUtils.getDirectory("/").getJSONArray("files").length() == 1);
    }

    @Test
    public void subStringCNCountsChineseAsTwo() {
        // Each Chinese character counts as two units and each Latin letter as one, so a limit of
        // 12 keeps six Chinese characters or twelve letters.
        assertEquals("张三李四王五", HelperUtils.subStringCN("张三李四王五赵六", 12));
        assertEquals("abcdefghijkl", HelperUtils.subStringCN("abcdefghijklmnop", 12));
        // The letters a and b take 2 units and the first Chinese character brings the total to 4.
        // The next character would make 6, which exceeds 5, so the cut stops there.
        assertEquals("ab张", HelperUtils.subStringCN("ab张三", 5));
        // Text within the limit comes back whole.
        assertEquals("li", HelperUtils.subStringCN("li", 12));
    }
}
