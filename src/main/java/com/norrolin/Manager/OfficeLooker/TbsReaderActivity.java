/*
 * Opens a document in an embedded reader. onCreate adds a TbsReaderView to reader_frame. A worker
 * thread then downloads the intent's URL into the cache folder and returns to the UI thread to
 * open the file with the intent's TYPE. A failed download shows a toast instead. open checks
 * preOpen before openFile, and onDestroy stops the reader view.
 */
package com.norrolin.Manager.OfficeLooker;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.FrameLayout;

import com.norrolin.Manager.R;
import com.norrolin.Manager.Utils.DataUtils;
import com.norrolin.Manager.Utils.ToastUtil;
import com.tencent.smtt.sdk.TbsReaderView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;

/**
 * Downloads the document at "URL" and opens it as "TYPE" in the reader view.
 */
public class TbsReaderActivity extends AppCompatActivity implements TbsReaderView.ReaderCallback {

    private TbsReaderView readerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tbs_reader);
        readerView = new TbsReaderView(this, this);
        ((FrameLayout) findViewById(R.id.reader_frame)).addView(readerView);
        final String url = getIntent().getStringExtra("URL");
        final String type = getIntent().getStringExtra("TYPE");
        // The file is named by the text after the URL's last '/': a URL ending in /docs/report.pdf
        // gives report.pdf. A later download with the same name overwrites the earlier file.
        final File file = new File(getCacheDir(), url.substring(url.lastIndexOf('/') + 1));
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    FileOutputStream out = new FileOutputStream(file);
                    // The whole download is read into memory before it is written to the file.
                    out.write(DataUtils.readAll(new URL(url).openStream()));
                    out.close();
                    // Opening goes back to the UI thread because the reader view is a view.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            open(file, type);
                        }
                    });
                } catch (IOException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showToast(TbsReaderActivity.this, getString(R.string.download_failed));
                        }
                    });
                }
            }
        }).start();
    }

    private void open(File file, String type) {
        Bundle bundle = new Bundle();
        bundle.putString("filePath", file.getAbsolutePath());
        bundle.putString("tempPath", getCacheDir().getAbsolutePath());
        // When preOpen answers false for this type, nothing is opened and no message is shown.
        if (readerView.preOpen(type, false)) {
            readerView.openFile(bundle);
        }
    }

    /**
     * The callback interface requires this method; every reader action is ignored.
     */
    @Override
    public void onCallBackAction(Integer action, Object args, Object result) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the reader view when the activity is destroyed.
        readerView.onStop();
    }
}
