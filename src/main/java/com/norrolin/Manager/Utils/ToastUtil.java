package com.norrolin.Manager.Utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts. showToast(String) uses the application context that init keeps, so it works
 * without a context at hand.
 */
public class ToastUtil {

    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(String text) {
        showToast(appContext, text);
    }
}
