package com.norrolin.Manager.Main.TabFragmentsAdapter;

/**
 * Lists the user's videos.
 */
public class VideoAdapter extends FileListAdapter {
}
