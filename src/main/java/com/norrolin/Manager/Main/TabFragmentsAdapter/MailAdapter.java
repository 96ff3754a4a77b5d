package com.norrolin.Manager.Main.TabFragmentsAdapter;

import org.json.JSONObject;

/**
 * Lists mails: title, then sender and send time.
 */
public class MailAdapter extends FileListAdapter {

    @Override
    protected String rowText(JSONObject mail) {
        return mail.optString("title") + "\n" + mail.optString("sender") + "  " + mail.optString("sendTime");
    }
}
