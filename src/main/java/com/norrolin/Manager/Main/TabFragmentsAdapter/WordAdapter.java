package com.norrolin.Manager.Main.TabFragmentsAdapter;

/**
 * Lists the user's documents.
 */
public class WordAdapter extends FileListAdapter {
}
