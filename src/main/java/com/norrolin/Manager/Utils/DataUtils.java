/*
 * Builds every request in call. It joins server, the endpoint and name/value pairs passed as
 * alternating varargs, adds the Session header once login has stored one, and sends body bytes
 * when given. session is a static shared by all calls and replaced on each login whose reply
 * carries one.
 */
package com.norrolin.Manager.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Blocking calls to the cloud server; call them off the main thread. Every call answers the
 * server's JSON, or {"errcode":-1,"msg":...} when the server can't be reached. login keeps the
 * session that the later calls send.
 */
public class DataUtils {

    /**
     * The server's address: the system property manager.server, or this machine by default.
     */
    public static String server = System.getProperty("manager.server", "http://127.0.0.1:8080");

    /**
     * Null until a login reply contains a session; requests made before that carry no Session
     * header.
     */
    private static String session;

    public static JSONObject register(String phone, String mail, String pwd) {
        return call("POST", "/register", null, "phone", phone, "mail", mail, "pwd", pwd);
    }

    public static JSONObject login(String mail, String pwd) {
        JSONObject json = call("POST", "/login", null, "mail", mail, "pwd", pwd);
        // A reply without a session, such as a failed login, leaves the previous session in place.
        if (json.has("session")) {
            session = json.optString("session");
        }
        return json;
    }

    public static JSONObject getDirectory(String path) {
        return call("GET", "/directory", null, "path", path);
    }

    public static JSONObject createNewFolder(String name, String path) {
        return call("POST", "/folder", null, "name", name, "path", path);
    }

    /**
     * Uploads each file into the folder `path`, with the file's own last-modified time.
     */
    public static JSONObject uploadFiles(String[] paths, String path) {
        // This is the value returned when paths is empty: errcode -1 with msg "no file".
        JSONObject json = error("no file");
        // Formats each file's last-modified time as yyyy-MM-dd HH:mm:ss in the device's time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        for (String filePath : paths) {
            File file = new File(filePath);
            try {
                // Each file is read whole into memory and sent as the body; the folder, name and
                // time go as query parameters.
                json = call("POST", "/upload", readAll(new FileInputStream(file)), "path", path,
                        "name", file.getName(), "lastFixTime", format.format(new Date(file.lastModified())));
            } catch (IOException e) {
                // A file that can't be read ends the loop at once; files sent before it stay
                // uploaded.
                return error(e.toString());
            }
            // Stops at the first reply that isn't 200 and returns it. For example, with three
            // files where the second fails, the third is never sent and the second's reply is
            // returned.
            if (json.optInt("errcode") != 200) {
                break;
            }
        }
        return json;
    }

    public static JSONObject getUploadInfo() {
        return call("GET", "/uploads", null);
    }

    public static JSONObject getAudios() {
        return call("GET", "/files", null, "kind", "audio");
    }

    public static JSONObject getVideos() {
        return call("GET", "/files", null, "kind", "video");
    }

    public static JSONObject getDocuments() {
        return call("GET", "/files", null, "kind", "document");
    }

    public static JSONObject getPictures() {
        return call("GET", "/pictures", null);
    }

    public static JSONObject getMails() {
        return call("GET", "/mails", null);
    }

    private static JSONObject call(String method, String endpoint, byte[] body, String... params) {
        try {
            StringBuilder url = new StringBuilder(server).append(endpoint);
            // params must hold name/value pairs; an odd count throws
            // ArrayIndexOutOfBoundsException, which the catch below does not handle. For example,
            // ("path", "/a b") becomes ?path=%2Fa+b.
            for (int i = 0; i < params.length; i += 2) {
                url.append(i == 0 ? '?' : '&').append(params[i]).append('=').append(encode(params[i + 1]));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
            connection.setRequestMethod(method);
            if (session != null) {
                connection.setRequestProperty("Session", session);
            }
            if (body != null) {
                connection.setDoOutput(true);
                // The body length is known in advance, so it is sent with that fixed length.
                connection.setFixedLengthStreamingMode(body.length);
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
            }
            // getInputStream throws IOException for an HTTP error status, so those replies also
            // become errcode -1.
            return new JSONObject(new String(readAll(connection.getInputStream()), "UTF-8"));
        } catch (IOException | JSONException e) {
            return error(e.toString());
        }
    }

    private static String encode(String value) throws UnsupportedEncodingException {
        return URLEncoder.encode(value, "UTF-8");
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        // Closes the stream it was given, so callers need not close it.
        in.close();
        return out.toByteArray();
    }

    private static JSONObject error(String message) {
        JSONObject json = new JSONObject();
        try {
            // The catch exists only because put declares JSONException.
            json.put("errcode", -1).put("msg", message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
