/*
 * Collects static helpers. The stateful ones share the private preferences file "manager": the
 * user is stored as a JSON string under "user" and the picture-backup switch as a boolean.
 * saveUser and getUser must use the same JSON keys, since ChooseActivity's silent sign-in reads
 * back what saveUser wrote. The rest keep no state: regex checks, hiding the keyboard, cutting
 * text by display width, a network check, an overlapping substring search, and posting a
 * notification.
 */
package com.norrolin.Manager.Utils;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.norrolin.Manager.bean.User;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Input rules, the stored user and settings, the network state and notices.
 */
public class HelperUtils {

    private static final String PREFS = "manager";
    private static final String KEY_USER = "user";
    private static final String KEY_SWITCH = "picture_backup";
    private static final String CHANNEL = "notice";

    public static boolean isPhoneNumberValid(String phone) {
        // Accepts exactly 11 digits: a 1, then 3 to 9, then nine more. For example, 13900000000
        // passes and 12900000000 fails.
        return Pattern.matches("^1[3-9]\\d{9}$", phone);
    }

    public static boolean isEmail(String mail) {
        return Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", mail);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void saveUser(Context context, User user) {
        JSONObject json = new JSONObject();
        try {
            // The keys match the field names in the login reply's userData.
            json.put("avatarUrl", user.getHeadimageUrl());
            json.put("userName", user.getUsername());
            json.put("email", user.getMail());
            json.put("phone", user.getPhone());
            json.put("password", user.getPassword());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // apply writes to disk in the background, but a getUser call right after already sees the
        // new value.
        prefs(context).edit().putString(KEY_USER, json.toString()).apply();
    }

    /**
     * The stored user, or null when nobody is signed in.
     */
    public static User getUser(Context context) {
        String stored = prefs(context).getString(KEY_USER, null);
        if (stored == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(stored);
            return new User(json.optString("avatarUrl"), json.optString("userName"), json.optString("email"),
                    json.optString("phone"), json.optString("password"));
        } catch (JSONException e) {
            // A stored string that can't be parsed counts as no user.
            return null;
        }
    }

    public static void deleteUser(Context context) {
        prefs(context).edit().remove(KEY_USER).apply();
    }

    public static boolean getSwitch(Context context) {
        // The switch is off until saveSwitch has been called.
        return prefs(context).getBoolean(KEY_SWITCH, false);
    }

    public static void saveSwitch(Context context, boolean on) {
        prefs(context).edit().putBoolean(KEY_SWITCH, on).apply();
    }

    /**
     * Hides the soft keyboard when a touch lands outside the focused text field.
     */
    public static void hideKeyboard(MotionEvent event, View focus, Activity activity) {
        if (focus instanceof EditText) {
            Rect rect = new Rect();
            // Both the rectangle and getRawX/getRawY are in screen coordinates, so they can be
            // compared directly.
            focus.getGlobalVisibleRect(rect);
            if (!rect.contains((int) event.getRawX(), (int) event.getRawY())) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
                // Clearing focus stops the field from being the focused view once the keyboard is
                // gone.
                focus.clearFocus();
            }
        }
    }

    /**
     * Cuts text to at most `length` display units, a Chinese character counting two.
     */
    public static String subStringCN(String text, int length) {
        // units counts display width so far. For example, with "ab中文" and length 4, the count
        // reaches 1, 2, 4 and then 6, so the result is "ab中".
        int units = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            units += (c >= '\u4e00' && c <= '\u9fa5') ? 2 : 1;
            if (units > length) {
                // A two-unit character that would pass the limit is dropped whole; a length of 0
                // or less gives "".
                return text.substring(0, i);
            }
        }
        return text;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // There is no active network when getActiveNetworkInfo returns null.
        return info != null && info.isConnected();
    }

    /**
     * Every index at which `part` starts in `text`, in order.
     */
    public static List<Integer> searchAllIndex(String text, String part) {
        List<Integer> indexes = new ArrayList<>();
        int index = text.indexOf(part);
        while (index >= 0) {
            indexes.add(index);
            // Searching again from index + 1 also finds overlapping matches: "aaa" with "aa" gives
            // [0, 1].
            index = text.indexOf(part, index + 1);
        }
        return indexes;
    }

    /**
     * Posts a notice under `id`; callable from any thread.
     */
    public static void showOpenHistoryNotice(Context context, String title, String text, int id) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist only from Android O on; calling this again with the same id keeps the
            // existing channel.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, CHANNEL, NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        // setAutoCancel removes the notice when it is tapped.
        builder.setSmallIcon(android.R.drawable.stat_sys_upload_done)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true);
        // A notice posted with an id already in use replaces the earlier one.
        manager.notify(id, builder.build());
    }
}
