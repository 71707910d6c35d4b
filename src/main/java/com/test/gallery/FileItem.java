/*
 * Holds one grid tile's path, display name and file-or-folder flag, all fixed when built; only the
 * checked flag can change, and it starts false.
 */
package com.test.gallery;

/**
 * One grid tile: a folder (mDir is the path of its first image) or an image file (mDir is its
 * path).
 */
public class FileItem {
    /**
     * Empty for a folder without images, as FileProvider.getThumbDir gives.
     */
    private final String mDir;
    private final String mName;
    private final boolean mFile;
    private boolean mChecked = false;

    public FileItem(String dir, String name, boolean file) {
        this.mDir = dir;
        this.mName = name;
        this.mFile = file;
    }

    public boolean isFile() {
        return mFile;
    }

    public String getmDir() {
        return mDir;
    }

    public String getmName() {
        return mName;
    }

    public boolean getChecked() {
        return mChecked;
    }
}
