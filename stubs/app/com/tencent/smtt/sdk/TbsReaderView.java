/*
 * Stand-in for the document reader view (com.tencent.smtt.sdk.TbsReaderView), whose rendering
 * core comes from its maker's network at run time. It renders nothing: it shows the opened
 * file's name and size.
 */
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.File;

public class TbsReaderView extends FrameLayout {

    private final TextView text;

    public TbsReaderView(Context context, ReaderCallback callback) {
        super(context);
        text = new TextView(context);
        addView(text);
    }

    /**
     * Whether a file of this type can be opened.
     */
    public boolean preOpen(String type, boolean download) {
        return type != null && !type.isEmpty();
    }

    /**
     * Opens the file at the bundle's "filePath".
     */
    public void openFile(Bundle bundle) {
        File file = new File(bundle.getString("filePath"));
        text.setText(file.getName() + " (" + file.length() + " bytes)");
    }

    public void onStop() {
        text.setText("");
    }

    public interface ReaderCallback {
        void onCallBackAction(Integer action, Object args, Object result);
    }
}
