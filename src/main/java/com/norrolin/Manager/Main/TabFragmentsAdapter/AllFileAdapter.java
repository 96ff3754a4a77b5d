package com.norrolin.Manager.Main.TabFragmentsAdapter;

/**
 * Lists folders and files of one folder.
 */
public class AllFileAdapter extends FileListAdapter {
}
