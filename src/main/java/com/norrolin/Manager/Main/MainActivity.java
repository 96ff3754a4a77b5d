/*
 * Runs the main screen. onCreate puts the drawer menu into menu_frame and then shows page 0. The
 * page fragments are built once with the activity. switchFragment hides the shown page and either
 * shows the chosen one or adds it the first time, so a hidden page keeps its state. current tracks
 * the shown index. Activity results go to page 0. process is the settings page's backup callback:
 * it uploads the album pictures on a worker thread and reports the outcome in a notification.
 */
package com.norrolin.Manager.Main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;

import com.norrolin.Manager.Main.Menu.FragmentMenu;
import com.norrolin.Manager.Main.TabFagments.FragmentAllFile;
import com.norrolin.Manager.Main.TabFagments.FragmentMail;
import com.norrolin.Manager.Main.TabFagments.FragmentMusic;
import com.norrolin.Manager.Main.TabFagments.FragmentPicture;
import com.norrolin.Manager.Main.TabFagments.FragmentSetting;
import com.norrolin.Manager.Main.TabFagments.FragmentVideo;
import com.norrolin.Manager.Main.TabFagments.FragmentWord;
import com.norrolin.Manager.R;
import com.norrolin.Manager.Utils.DataUtils;
import com.norrolin.Manager.Utils.HelperUtils;
import com.norrolin.Manager.Utils.ToastUtil;
import com.norrolin.Manager.library.FinishActivityManager;
import com.norrolin.library.utils.FileUtils;

import org.json.JSONObject;

import java.util.List;

/**
 * The main screen: the drawer menu and one page at a time, in the menu's order (all files,
 * pictures, videos, music, documents, mail, settings). A page is made when first shown.
 */
public class MainActivity extends AppCompatActivity implements FragmentSetting.PicBackup {

    public DrawerLayout mDrawerLayout;
    /**
     * Indexes into this array are the page numbers passed to switchFragment; onActivityResult
     * relies on index 0 being the all-files page.
     */
    private final Fragment[] pages = {new FragmentAllFile(), new FragmentPicture(), new FragmentVideo(),
            new FragmentMusic(), new FragmentWord(), new FragmentMail(), new FragmentSetting()};
    /**
     * -1 means no page is shown yet, so the first switch has nothing to hide.
     */
    private int current = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        FinishActivityManager.getManager().addActivity(this);
        // Keeps the application context so ToastUtil.showToast(String) works from code that has no
        // context.
        ToastUtil.init(this);
        mDrawerLayout = findViewById(R.id.drawer_layout);
        // commitNow applies the menu before the first page is switched in.
        getSupportFragmentManager().beginTransaction().add(R.id.menu_frame, new FragmentMenu()).commitNow();
        switchFragment(0);
    }

    /**
     * i must lie between 0 and 6, the indexes of pages; any other value throws
     * ArrayIndexOutOfBoundsException.
     */
    public void switchFragment(int i) {
        // Choosing the page already shown does nothing.
        if (i == current) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (current >= 0) {
            transaction.hide(pages[current]);
        }
        // A fragment that is already added can't be added again, so a page shown before is only
        // unhidden.
        if (pages[i].isAdded()) {
            transaction.show(pages[i]);
        } else {
            transaction.add(R.id.main_content, pages[i]);
        }
        // Committing synchronously means the screen matches current as soon as this method
        // returns.
        transaction.commitNow();
        current = i;
    }

    /**
     * The camera and the album picker are started from this activity; their results belong to
     * the all-files page.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to page 0, whatever the request code.
        pages[0].onActivityResult(requestCode, resultCode, data);
    }

    /**
     * "true" backs up the album's pictures into the cloud's root folder; "false" starts nothing.
     */
    @Override
    public void process(String option) {
        // Any value other than exactly "true", null included, starts no backup.
        if (!"true".equals(option)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<String> pictures = FileUtils.getAlbumPictures();
                // uploadFiles returns the first failing reply or else the last reply. So an empty
                // album yields its "no file" error (errcode -1) and the notice says the backup
                // failed.
                JSONObject result = DataUtils.uploadFiles(pictures.toArray(new String[0]), "/");
                String title = result.optInt("errcode") == 200 ? getString(R.string.backup_done) : getString(R.string.backup_failed);
                // The count is the number of pictures found, even when the backup failed. Id 2
                // replaces any earlier notice posted with that id.
                HelperUtils.showOpenHistoryNotice(MainActivity.this, title, getString(R.string.backup_count, pictures.size()), 2);
            }
        }).start();
    }
}
