/*
 * Walks external storage depth first and keeps each folder that directly holds an image file, then
 * turns folders and their images into FileItem tiles. getFileList serves the walk, the tile lists
 * and getThumbDir alike, so a folder is listed afresh on each call. Thumbnails are decoded
 * downsampled through ShowImageActivity and then cropped to size.
 */
package com.test.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * Reads the images on the device's external storage. A folder counts when it holds an image
 * itself; folders come in path order and the images of a folder in name order.
 */
public class FileProvider {

    /**
     * The whole name must match, in any case: "c.PNG" and "b.jpg" pass, but "notes.txt" and a bare
     * ".png" do not, since .+ needs one character before the dot.
     */
    private static final String IMAGE_NAME = "(?i).+\\.(jpe?g|png|gif|bmp|webp)";

    public FileProvider(Context context) {
    }

    public ArrayList<FileItem> getRootFolderList() {
        ArrayList<FileItem> items = new ArrayList<FileItem>();
        for (String folder : getFolderList()) {
            items.add(new FileItem(getThumbDir(folder), getFileName(folder), false));
        }
        return items;
    }

    public ArrayList<FileItem> getFileItemList(String folder) {
        ArrayList<FileItem> items = new ArrayList<FileItem>();
        for (String file : getFileList(folder)) {
            items.add(new FileItem(file, getFileName(file), true));
        }
        return items;
    }

    public ArrayList<String> getFolderList() {
        ArrayList<String> folders = new ArrayList<String>();
        addFolders(Environment.getExternalStorageDirectory(), folders);
        // Plain, case-sensitive string order of full paths, so "/root/DCIM/Camera" comes before
        // "/root/Pictures/...".
        Collections.sort(folders);
        return folders;
    }

    private void addFolders(File dir, ArrayList<String> folders) {
        File[] children = dir.listFiles();
        // Null when dir cannot be listed, which ends that branch of the walk.
        if (children == null) {
            return;
        }
        if (!getFileList(dir.getPath()).isEmpty()) {
            folders.add(dir.getPath());
        }
        for (File child : children) {
            if (child.isDirectory()) {
                addFolders(child, folders);
            }
        }
    }

    public ArrayList<String> getFileList(String folder) {
        ArrayList<String> files = new ArrayList<String>();
        File[] children = new File(folder).listFiles();
        if (children != null) {
            // Files sort by pathname, so a.png comes before b.jpg.
            Arrays.sort(children);
            for (File child : children) {
                if (child.isFile() && child.getName().matches(IMAGE_NAME)) {
                    files.add(child.getPath());
                }
            }
        }
        return files;
    }

    public String getThumbDir(String folder) {
        ArrayList<String> files = getFileList(folder);
        return files.isEmpty() ? "" : files.get(0);
    }

    public String getFileName(String path) {
        // With no slash, -1 + 1 = 0 gives the whole path; "/x/DCIM/Camera" gives "Camera".
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public Bitmap getThumbImage(int width, int height, String path) {
        Bitmap bitmap = ShowImageActivity.decodeSampledBitmapFromResource(path, width, height);
        // extractThumbnail scales and centre-crops the decoded bitmap to exactly width by height.
        return ThumbnailUtils.extractThumbnail(bitmap, width, height);
    }
}
