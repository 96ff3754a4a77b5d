package com.norrolin.Manager.Main.TabFragmentsAdapter;

/**
 * Lists the user's audio files.
 */
public class MusicAdapter extends FileListAdapter {
}
