package com.norrolin.Manager;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.norrolin.Manager.Main.MainActivity;
import com.norrolin.Manager.Main.TabFagments.FragmentMail;
import com.norrolin.Manager.Main.TabFagments.FragmentMusic;
import com.norrolin.Manager.Main.TabFagments.FragmentVideo;
import com.norrolin.Manager.Main.TabFagments.FragmentWord;
import com.norrolin.Manager.OfficeLooker.TbsReaderActivity;
import com.norrolin.Manager.ShowFileActivity.MailActivity;
import com.norrolin.Manager.ShowFileActivity.PlayerActivity;
import com.norrolin.Manager.Utils.DataUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TabsTest extends AppTestSupport {

    private MainActivity activity;
    private RecyclerView list;

    @Before
    public void signInWithFiles() throws Exception {
        signedIn("tabs@example.com", "secret1");
        // clip.mp4 goes into /movies/, so the video test shows that the video list covers
        // subfolders. photo.png is uploaded, but no list here expects it, which checks that each
        // tab filters by type.
        DataUtils.createNewFolder("movies", "/");
        upload("clip.mp4", "video bytes", "/movies/");
        upload("song.mp3", "audio bytes", "/");
        upload("lossless.flac", "flac bytes", "/");
        upload("report.pdf", "%PDF-1.4 report", "/");
        upload("photo.png", "not shown here", "/");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private <T extends Fragment> View open(int index, Class<T> type, int listId) throws Exception {
        activity.switchFragment(index);
        View page = null;
        // The page is the view of the last fragment of the requested class. If none is found, page
        // stays null and the next line throws.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            page = type.isInstance(fragment) ? fragment.getView() : page;
        }
        list = page.findViewById(listId);
        return page;
    }

    private void tap(String row) {
        // The row is found by its full text among the laid-out children, so it must be on screen.
        list.getChildAt(rows(list).indexOf(row)).performClick();
    }

    private Intent started(Class<?> type) {
        // Reads the activity's own queue of started intents and removes the intent it returns.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void videosOfWholeTreeOpenThePlayer() throws Exception {
        open(2, FragmentVideo.class, R.id.videoList);
        waitFor(() -> rows(list).equals(Collections.singletonList("clip.mp4")));
        tap("clip.mp4");
        Intent intent = started(PlayerActivity.class);
        assertEquals("video", intent.getStringExtra("type"));

        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        assertEquals("clip.mp4", ((TextView) player.findViewById(R.id.player_name)).getText().toString());
        VideoView video = player.findViewById(R.id.player_video);
        // The VideoView plays the URL passed in playerURL and is already playing right after
        // setup.
        assertEquals(intent.getStringExtra("playerURL"), shadowOf(video).getVideoURIString());
        assertTrue(video.isPlaying());
    }

    @Test
    public void musicPlaysButRefusesFlac() throws Exception {
        open(3, FragmentMusic.class, R.id.musicList);
        // Two rows are expected, song.mp3 and lossless.flac. The other files do not belong to this
        // tab.
        waitFor(() -> rows(list).size() == 2);
        tap("lossless.flac");
        assertEquals("暂不支持播放.flac格式音频！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        tap("song.mp3");
        Intent intent = started(PlayerActivity.class);
        assertEquals("audio", intent.getStringExtra("type"));
        assertEquals("song.mp3", intent.getStringExtra("filename"));
    }

    @Test
    public void documentsAskPermissionThenOpenTheReader() throws Exception {
        open(4, FragmentWord.class, R.id.wordList);
        waitFor(() -> rows(list).equals(Collections.singletonList("report.pdf")));
        // The fragment is taken by position 2 in the manager's list, so this depends on the order
        // the fragments are added.
        FragmentWord word = (FragmentWord) activity.getSupportFragmentManager().getFragments().get(2);
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        tap("report.pdf");
        assertEquals(storage[0], shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Drops any intent queued so far, so the null check below sees only what the denial
        // causes.
        shadowOf(activity).getNextStartedActivity();
        // Robolectric does not answer permission requests, so the denial is delivered by calling
        // the fragment's handler directly.
        word.onRequestPermissionsResult(404, storage, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("文档预览需要获取存储权限方能正常使用！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Granting only READ_EXTERNAL_STORAGE is enough for the next tap to open the reader.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        tap("report.pdf");
        Intent intent = started(TbsReaderActivity.class);
        assertEquals("pdf", intent.getStringExtra("TYPE"));
        TbsReaderActivity reader = Robolectric.buildActivity(TbsReaderActivity.class, intent).setup().get();
        final ViewGroup frame = reader.findViewById(R.id.reader_frame);
        // The reader stub shows the file name and size in a TextView inside its view. "%PDF-1.4
        // report" is 15 characters, so the text ends "(15 bytes)" once the download is complete.
        final TextView shown = (TextView) ((ViewGroup) frame.getChildAt(0)).getChildAt(0);
        waitFor(() -> shown.getText().toString().endsWith("(15 bytes)"));

        // Replaces everything from "/file/" onward, including any query, with "/file/missing.pdf",
        // a file the server does not have. The same intent, with its URL changed, opens a second
        // reader, which must show the download_failed toast.
        String missing = intent.getStringExtra("URL").replaceAll("/file/.*", "/file/missing.pdf");
        Robolectric.buildActivity(TbsReaderActivity.class, intent.putExtra("URL", missing)).setup();
        waitFor(() -> reader.getString(R.string.download_failed).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void mailListRefreshesAndOpensTheMail() throws Exception {
        View page = open(5, FragmentMail.class, R.id.mailList);
        waitFor(() -> page.findViewById(R.id.mail_empty).getVisibility() == View.VISIBLE);

        post("/mail/deliver?to=tabs%40example.com&title=Hello&sender=boss%40example.com&contentText=See+you");
        // Pull to refresh makes the page load again and pick up the mail just delivered.
        pullToRefresh(page.findViewById(R.id.refresh));
        waitFor(() -> rows(list).size() == 1);
        assertTrue(rows(list).get(0).startsWith("Hello\nboss@example.com"));
        list.getChildAt(0).performClick();
        MailActivity mail = Robolectric.buildActivity(MailActivity.class, started(MailActivity.class)).setup().get();
        assertEquals("Hello", ((TextView) mail.findViewById(R.id.mail_title)).getText().toString());
        assertEquals("boss@example.com", ((TextView) mail.findViewById(R.id.mail_sender)).getText().toString());
        assertEquals("tabs@example.com", ((TextView) mail.findViewById(R.id.mail_receiver)).getText().toString());
        assertEquals("See you", ((TextView) mail.findViewById(R.id.mail_content)).getText().toString());
        // The time must have the shape four digits, dash, two digits, dash, two digits, space, two
        // digits, colon, two digits.
        assertTrue(((TextView) mail.findViewById(R.id.mail_time)).getText().toString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
    }

    @Test
    public void leavingTheMainScreenWhilePagesLoadClosesTheirDialogs() throws Exception {
        // Snapshots the existing threads and dialogs so that later only those started by this test
        // are counted.
        Set<Thread> running = Thread.getAllStackTraces().keySet();
        int shown = ShadowDialog.getShownDialogs().size();
        synchronized (server) {
            // The stub server answers under this lock, so every page's load is still running when
            // the screen goes.
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
            // Tabs 1 to 5 are opened and laid out, so each page starts its load while the server
            // is blocked.
            for (int i = 1; i < 6; i++) {
                main.get().switchFragment(i);
                View decor = main.get().getWindow().getDecorView();
                decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                decor.layout(0, 0, 1080, 1920);
            }
            // Seven loading dialogs are expected to be open at this point.
            assertEquals(shown + 7, ShadowDialog.getShownDialogs().size());
            main.pause().stop().destroy();
        }
        // Unnamed Java threads are named "Thread-N". Each new one gets up to 10 seconds to finish
        // now that the server answers, so its result arrives after the screen is gone.
        for (Thread loader : Thread.getAllStackTraces().keySet()) {
            if (!running.contains(loader) && loader.getName().startsWith("Thread-")) {
                loader.join(10000);
            }
        }
        // Runs the callbacks those threads posted to the main thread.
        ShadowLooper.idleMainLooper();
        // This assumes the seven new dialogs come at the end of the shown list. Every one of them
        // must be closed.
        for (Dialog dialog : ShadowDialog.getShownDialogs().subList(shown, shown + 7)) {
            assertFalse(dialog.isShowing());
        }
    }
}
