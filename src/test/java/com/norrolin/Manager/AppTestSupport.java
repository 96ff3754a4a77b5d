package com.norrolin.Manager;

import android.app.Application;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.norrolin.Manager.Utils.DataUtils;
import com.norrolin.Manager.Utils.HelperUtils;
import com.norrolin.Manager.bean.User;
import com.norrolin.stub.CloudServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;

/**
 * Each test gets its own stub cloud server, and the app is pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

    protected CloudServer server;
    protected Application app;

    @Before
    public void startServer() throws IOException {
        System.setProperty("java.awt.headless", "true");
        server = new CloudServer(0, Files.createTempDirectory("cloud").toFile());
        DataUtils.server = server.address();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Registers a user on the server, signs in and stores the user, as a signed-in app has. */
    protected void signedIn(String mail, String pwd) throws Exception {
        DataUtils.register("13800138000", mail, pwd);
        JSONObject data = DataUtils.login(mail, pwd).getJSONObject("userData");
        HelperUtils.saveUser(app, new User(data.getString("avatarUrl"), data.getString("userName"), mail,
                data.getString("phone"), pwd));
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not reached");
    }

    /** The texts of a list's rows as they are laid out. */
    protected static List<String> rows(RecyclerView list) {
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    /** A one-colour PNG picture file. */
    protected static File picture(File file, int color, long lastModified) throws IOException {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(png(color));
        out.close();
        file.setLastModified(lastModified);
        return file;
    }

    /** Encodes an 8x8 picture of one colour as PNG, with the JDK's encoder. */
    private static byte[] png(int color) throws IOException {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 8; y++) {
            for (int x = 0; x < 8; x++) {
                image.setRGB(x, y, color & 0xffffff);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** A file with the given name and text, uploaded into the folder `path`. */
    protected File upload(String name, String text, String path) throws IOException {
        File file = new File(app.getCacheDir(), name);
        Files.write(file.toPath(), text.getBytes("UTF-8"));
        DataUtils.uploadFiles(new String[]{file.getAbsolutePath()}, path);
        return file;
    }

    /** Posts to the stub server directly, as another party would. */
    protected String post(String pathAndQuery) throws IOException {
        return post(pathAndQuery, null, null);
    }

    /** Posts to the stub server directly, with a session and a body when given. */
    protected String post(String pathAndQuery, String session, byte[] body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.address() + pathAndQuery).openConnection();
        connection.setRequestMethod("POST");
        if (session != null) {
            connection.setRequestProperty("Session", session);
        }
        if (body != null) {
            connection.setDoOutput(true);
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();
        }
        return new String(DataUtils.readAll(connection.getInputStream()), "UTF-8");
    }

    /** Pulls a list down, as a user's swipe does. */
    protected static void pullToRefresh(SwipeRefreshLayout layout) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }
}
