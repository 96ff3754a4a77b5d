/*
 * Robolectric tests of the picture page of MainActivity against the stub cloud server. Each test
 * runs after the @Before sign-in and puts pictures on the server before it opens the page.
 * openPictures keeps laying out the window until the scene list exists, and sections reads the
 * heading text of each laid-out row of a list. The tests check grouping by day with the newest day
 * first, opening the viewer and refusing to open it offline, grouping by scene with the tab strip,
 * and the empty view for a picture whose date text is not a number.
 */
package com.norrolin.Manager;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrolin.Manager.Main.MainActivity;
import com.norrolin.Manager.ShowFileActivity.DetailPictureActivity;
import com.norrolin.Manager.Utils.DataUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class PictureTest extends AppTestSupport {

    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000. The L keeps the product in long,
     * so 2 * DAY (172,800,000) is long arithmetic too.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    private MainActivity activity;
    /**
     * Read once per test instance, so the uploads and the expected headings use the same instant
     * even if the clock passes midnight during the test.
     */
    private long today = System.currentTimeMillis();

    @Before
    public void signIn() throws Exception {
        signedIn("pics@example.com", "secret1");
    }

    private View openPictures() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The page is taken as the third fragment in the manager's list, so this index depends on
        // the order in which the activity adds its fragments.
        activity.switchFragment(1);
        final View page = activity.getSupportFragmentManager().getFragments().get(2).getView();
        final View decor = activity.getWindow().getDecorView();
        // Each poll measures and lays out the whole window at 1080×1920, because views that are
        // created during layout only appear after such a pass.
        waitFor(() -> {
            decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, 1080, 1920);
            return page.findViewById(R.id.sceneView) != null;
        });
        return page;
    }

    private void uploadTwoDays() throws Exception {
        // One picture dated two days back and one dated now gives two day sections. The scene test
        // expects one section per colour.
        File red = picture(new File(app.getCacheDir(), "red.png"), 0xdd2222, today - 2 * DAY);
        File blue = picture(new File(app.getCacheDir(), "blue.png"), 0x2233dd, today);
        DataUtils.uploadFiles(new String[]{red.getAbsolutePath(), blue.getAbsolutePath()}, "/");
    }

    /** The section headings of a picture list, once loaded. */
    private List<String> sections(final RecyclerView list) throws Exception {
        // The list must be visible and hold items before it is laid out. Only children that the
        // layout creates are read, so each heading has to fit on screen.
        waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getItemCount() > 0);
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        List<String> keys = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            keys.add(((TextView) list.getChildAt(i).findViewById(R.id.key)).getText().toString());
        }
        return keys;
    }

    @Test
    public void timelineGroupsByDayNewestFirstAndOpensViewer() throws Exception {
        uploadTwoDays();
        View page = openPictures();
        RecyclerView timeline = page.findViewById(R.id.timeLineView);
        SimpleDateFormat day = new SimpleDateFormat("yyyy年MM月dd日");
        // Newest first: today's heading comes before the heading of two days ago.
        assertEquals(Arrays.asList(day.format(today), day.format(today - 2 * DAY)), sections(timeline));

        // The first cell of the newest section is blue.png. It is the second upload, so the test
        // expects the url of entry 1 in the server's picture list.
        ViewGroup grid = timeline.getChildAt(0).findViewById(R.id.gridView);
        grid.getChildAt(0).findViewById(R.id.item_linearlayout).performClick();
        Intent viewer = shadowOf(app).getNextStartedActivity();
        assertEquals(DetailPictureActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(DataUtils.getPictures().getJSONArray("pictures").getJSONObject(1).getString("url"),
                viewer.getStringExtra("big_picture"));

        DetailPictureActivity detail = Robolectric.buildActivity(DetailPictureActivity.class, viewer).setup().get();
        final com.norrolin.Manager.library.MyImageView big = detail.findViewById(R.id.big_picture);
        // The viewer loads the big picture asynchronously, so the test polls until a drawable is
        // set.
        waitFor(() -> big.getDrawable() != null);

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without active network info the app counts as offline. The intent from the first click
        // was already taken at the earlier getNextStartedActivity call, so the null check below
        // sees only this click.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        grid.getChildAt(0).findViewById(R.id.item_linearlayout).performClick();
        assertEquals("网络连接失败!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void scenesGroupByTagAndTabsSwitchPages() throws Exception {
        uploadTwoDays();
        View page = openPictures();
        ViewPager pager = page.findViewById(R.id.pager);
        ViewGroup tabs = (ViewGroup) ((ViewGroup) page.findViewById(R.id.tabs)).getChildAt(0);
        assertEquals("时间轴", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("场景分类", ((TextView) tabs.getChildAt(1)).getText().toString());
        // Clicking the selected tab a second time must keep the pager on page 1.
        tabs.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        tabs.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());

        RecyclerView scenes = page.findViewById(R.id.sceneView);
        // The scene headings are compared as a set, so their order is not checked.
        assertEquals(new HashSet<>(Arrays.asList("红色", "蓝色")), new HashSet<>(sections(scenes)));
    }

    @Test
    public void pictureDateThatDoesNotParseLeavesTimelineEmpty() throws Exception {
        File red = picture(new File(app.getCacheDir(), "red.png"), 0xdd2222, today);
        // Logs in and posts the upload by hand so that lastFixTime can carry text that is not a
        // time. The server still answers 200.
        String session = new JSONObject(post("/login?mail=pics@example.com&pwd=secret1")).getString("session");
        String answer = post("/upload?path=%2F&name=red.png&lastFixTime=yesterday", session,
                java.nio.file.Files.readAllBytes(red.toPath()));
        assertEquals(200, new JSONObject(answer).getInt("errcode"));

        View page = openPictures();
        final View empty = page.findViewById(R.id.picture_empty);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, page.findViewById(R.id.timeLineView).getVisibility());
        // The picture is still listed with a url, yet the page shows its empty view and hides the
        // timeline.
        assertNotNull(DataUtils.getPictures().getJSONArray("pictures").getJSONObject(0).getString("url"));
    }
}
