package com.norrolin.library;

/**
 * The photo picker's entry: the FileProvider authority its captured pictures are shared under,
 * as the app's manifest declares it.
 */
public class PhotoPick {

    public static String getAuthority() {
        return "com.norrolin.Manager.provider";
    }
}
