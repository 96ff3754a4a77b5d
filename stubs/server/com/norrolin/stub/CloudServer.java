/*
 * Stand-in for the cloud server the app talks to: a small HTTP server on the JDK's
 * com.sun.net.httpserver. Users, sessions, folders, upload records and mailboxes live in memory;
 * stored files live in a data folder and are served back by URL. Pictures get a scene tag from a
 * plain classifier: their dominant colour. Run on its own: java com.norrolin.stub.CloudServer [port].
 */
package com.norrolin.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;

import javax.imageio.ImageIO;

public class CloudServer {

    private final HttpServer http;
    private final File dataFolder;
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Account> sessions = new HashMap<>();
    private final Map<String, Stored> stored = new HashMap<>();

    private static class Account {
        String phone, mail, pwd;
        TreeSet<String> folders = new TreeSet<>();
        List<Stored> files = new ArrayList<>();
        List<JSONObject> uploads = new ArrayList<>();
        List<JSONObject> mails = new ArrayList<>();
    }

    private static class Stored {
        String id, folder, name, ext, type, lastFixTime, tag;
        File file;
    }

    public CloudServer(int port, File dataFolder) throws IOException {
        this.dataFolder = dataFolder;
        // Binds to the loopback address only, so unlike a public server it answers clients on this
        // machine alone; a port of 0 lets the system pick a free one, which address() then
        // reports.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public String address() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        System.setProperty("java.awt.headless", "true");
        CloudServer server = new CloudServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                Files.createTempDirectory("cloud").toFile());
        System.out.println("cloud server at " + server.address());
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        byte[] body;
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
            if (path.startsWith("/file/")) {
                Stored file = stored.get(path.substring(6));
                if (file == null) {
                    exchange.sendResponseHeaders(404, -1);
                    return;
                }
                body = Files.readAllBytes(file.file.toPath());
            } else {
                body = answer(path, q, exchange).toString().getBytes("UTF-8");
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private JSONObject answer(String path, Map<String, String> q, HttpExchange exchange) throws JSONException, IOException {
        if (path.equals("/register")) {
            if (accounts.containsKey(q.get("mail"))) {
                return code(409, "用户已存在");
            }
            Account account = new Account();
            account.phone = q.get("phone");
            account.mail = q.get("mail");
            account.pwd = q.get("pwd");
            accounts.put(account.mail, account);
            return code(200, "");
        }
        if (path.equals("/login")) {
            Account account = accounts.get(q.get("mail"));
            if (account == null) {
                return code(404, "用户不存在");
            }
            if (!account.pwd.equals(q.get("pwd"))) {
                return code(401, "密码错误");
            }
            String session = UUID.randomUUID().toString();
            sessions.put(session, account);
            JSONObject user = new JSONObject().put("userName", account.mail.substring(0, account.mail.indexOf('@')))
                    .put("email", account.mail).put("phone", account.phone).put("avatarUrl", "");
            return code(200, "").put("session", session).put("userData", user);
        }
        if (path.equals("/mail/deliver")) {
            Account account = accounts.get(q.get("to"));
            if (account == null) {
                return code(404, "用户不存在");
            }
            account.mails.add(0, new JSONObject().put("title", q.get("title")).put("sender", q.get("sender"))
                    .put("receiver", account.mail).put("contentText", q.get("contentText"))
                    .put("sendTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())));
            return code(200, "");
        }
        Account account = sessions.get(exchange.getRequestHeaders().getFirst("Session"));
        if (account == null) {
            return code(403, "未登录");
        }
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/file/";
        String folder = q.get("path");
        if (folder != null && !folder.equals("/") && !account.folders.contains(folder)) {
            return code(404, "文件夹不存在");
        }
        switch (path) {
            case "/directory": {
                JSONArray folders = new JSONArray();
                for (String f : account.folders) {
                    if (f.substring(0, f.lastIndexOf('/', f.length() - 2) + 1).equals(folder)) {
                        folders.put(new JSONObject().put("name", f.substring(folder.length(), f.length() - 1)).put("path", f));
                    }
                }
                JSONArray files = new JSONArray();
                for (Stored file : account.files) {
                    if (file.folder.equals(folder)) {
                        files.put(entry(file, base));
                    }
                }
                return new JSONObject().put("folders", folders).put("files", files);
            }
            case "/folder":
                if (!account.folders.add(folder + q.get("name") + "/")) {
                    return code(409, "文件夹已存在");
                }
                return code(200, "");
            case "/upload":
                return upload(account, folder, q, exchange);
            case "/uploads":
                return new JSONObject().put("data", new JSONArray(account.uploads));
            case "/files": {
                JSONArray files = new JSONArray();
                for (Stored file : account.files) {
                    if (file.type.equals(q.get("kind")) || q.get("kind").equals("document")
                            && file.type.matches("pdf|word|txt|ppt|excel")) {
                        files.put(entry(file, base));
                    }
                }
                return new JSONObject().put("files", files);
            }
            case "/pictures": {
                JSONArray pictures = new JSONArray();
                for (Stored file : account.files) {
                    if (file.type.equals("image")) {
                        pictures.put(new JSONObject().put("url", base + file.id).put("lastFixTime", file.lastFixTime)
                                .put("tags", new JSONArray().put(file.tag)));
                    }
                }
                return new JSONObject().put("pictures", pictures);
            }
            case "/mails":
                return new JSONObject().put("mails", new JSONArray(account.mails));
            default:
                return code(404, "未知请求");
        }
    }

    private JSONObject upload(Account account, String folder, Map<String, String> q, HttpExchange exchange)
            throws JSONException, IOException {
        Stored file = new Stored();
        String name = q.get("name");
        int dot = name.lastIndexOf('.');
        file.folder = folder;
        file.name = dot > 0 ? name.substring(0, dot) : name;
        file.ext = dot > 0 ? name.substring(dot + 1).toLowerCase() : "";
        file.type = typeOf(file.ext);
        file.id = UUID.randomUUID() + "." + file.ext;
        file.lastFixTime = q.get("lastFixTime");
        byte[] data = readAll(exchange.getRequestBody());
        account.uploads.add(new JSONObject().put("transferred", data.length)
                .put("totalSize", Long.parseLong(exchange.getRequestHeaders().getFirst("Content-Length"))));
        file.file = new File(dataFolder, file.id);
        Files.write(file.file.toPath(), data);
        if (file.type.equals("image")) {
            file.tag = sceneOf(data);
        }
        account.files.removeIf(old -> old.folder.equals(folder) && old.name.equals(file.name)
                && old.ext.equals(file.ext));
        account.files.add(file);
        stored.put(file.id, file);
        return code(200, "");
    }

    private static JSONObject entry(Stored file, String base) throws JSONException {
        return new JSONObject().put("fileName", file.name).put("fileType", file.ext).put("type", file.type)
                .put("url", base + file.id);
    }

    private static String typeOf(String ext) {
        if (ext.matches("pdf|txt|ppt")) return ext;
        if (ext.matches("docx?")) return "word";
        if (ext.equals("pptx")) return "ppt";
        if (ext.matches("xlsx?")) return "excel";
        if (ext.matches("mp4|3gp|mkv|avi|mov|webm")) return "video";
        if (ext.matches("mp3|wav|flac|aac|m4a|ogg")) return "audio";
        if (ext.matches("jpe?g|png|gif|bmp|webp")) return "image";
        return "other";
    }

    /**
     * The plain scene classifier: the picture's dominant colour, or black and white when no
     * channel stands out.
     */
    static String sceneOf(byte[] data) throws IOException {
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(data));
        if (image == null) {
            return "其他";
        }
        long[] sum = new long[3];
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int rgb = image.getRGB(x, y);
                sum[0] += rgb >> 16 & 0xff;
                sum[1] += rgb >> 8 & 0xff;
                sum[2] += rgb & 0xff;
            }
        }
        long max = Math.max(sum[0], Math.max(sum[1], sum[2]));
        long min = Math.min(sum[0], Math.min(sum[1], sum[2]));
        if ((max - min) * 10 < max) {
            return "黑白";
        }
        return max == sum[0] ? "红色" : max == sum[1] ? "绿色" : "蓝色";
    }

    private static JSONObject code(int errcode, String msg) throws JSONException {
        return new JSONObject().put("errcode", errcode).put("msg", msg);
    }

    private static Map<String, String> query(String raw) throws UnsupportedEncodingException {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return q;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
