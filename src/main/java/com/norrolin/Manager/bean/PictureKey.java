/*
 * Groups the picture tabs into sections. Each section has a heading string and a list of
 * PictureInfo, both fixed in the constructor. PictureInfo is a plain holder for a picture's URL,
 * import time and tag, filled through its setters. The list is kept as passed, so the caller's
 * later changes show through getPicList.
 */
package com.norrolin.Manager.bean;

import java.util.Date;
import java.util.List;

/**
 * One section of the picture tabs: its heading (a day or a tag) and the pictures under it.
 */
public class PictureKey {

    private String key;
    private List<PictureInfo> picList;

    public PictureKey(String key, List<PictureInfo> picList) {
        this.key = key;
        this.picList = picList;
    }

    public String getKey() {
        return key;
    }

    public List<PictureInfo> getPicList() {
        return picList;
    }

    public static class PictureInfo {
        private String url;
        private Date importTime;
        private String tag;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public Date getImportTime() {
            return importTime;
        }

        public void setImportTime(Date importTime) {
            this.importTime = importTime;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }
    }
}
