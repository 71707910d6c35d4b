/*
 * Process-wide holder for the ids of the open folder and image-grid dialogs, created lazily behind
 * a synchronized getter; -1 means no such dialog is open.
 */
package com.test.gear;

public class Globals {
    private static Globals mInstance = null;

    /**
     * Set by each dialog's constructor and reset to -1 in its onDestroy.
     */
    private int mFolderViewDialogId = -1;
    private int mImageGridViewDialogId = -1;

    public static synchronized Globals getInstance() {
        if (mInstance == null) {
            mInstance = new Globals();
        }
        return mInstance;
    }

    public int getFolderViewDialogId() {
        return mFolderViewDialogId;
    }

    public void setFolderViewDialogId(int id) {
        this.mFolderViewDialogId = id;
    }

    public int getImageGridViewDialogId() {
        return mImageGridViewDialogId;
    }

    public void setImageGridViewDialogId(int id) {
        this.mImageGridViewDialogId = id;
    }
}
