package com.android.gallery.models;

import java.io.File;
import java.io.Serializable;

/**
 * One photo or video on disk. The order is picked by the static sorting flags that SortDialog
 * stores: 0x2 date taken, 0x4 size, otherwise name; 0x400 reverses it.
 */
public class MediaItem implements Serializable, Comparable<MediaItem> {
    public static int sorting;

    private final String path;
    private final boolean isVideo;
    private final long dateTaken;
    private final long size;

    public MediaItem(String path, boolean isVideo, long dateTaken, long size) {
        this.path = path;
        this.isVideo = isVideo;
        this.dateTaken = dateTaken;
        this.size = size;
    }

    public String getPath() {
        return path;
    }

    public boolean isVideo() {
        return isVideo;
    }

    public long getDateTaken() {
        return dateTaken;
    }

    @Override
    public int compareTo(MediaItem other) {
        int res;
        if ((sorting & 0x2) != 0) {
            res = Long.compare(dateTaken, other.dateTaken);
        } else if ((sorting & 0x4) != 0) {
            res = Long.compare(size, other.size);
        } else {
            res = new File(path).getName().toLowerCase().compareTo(new File(other.path).getName().toLowerCase());
        }
        return (sorting & 0x400) != 0 ? -res : res;
    }

    @Override
    public String toString() {
        return "MediaItem{path=" + path + ", isVideo=" + isVideo + ", dateTaken=" + dateTaken + ", size=" + size + "}";
    }
}
