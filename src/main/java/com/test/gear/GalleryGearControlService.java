/*
 * Service that sets up the Scup SDK. On each start command it opens the folder-list dialog on the
 * Gear, unless the command carries the GALLERY_GEAR_CONTROL action or Globals shows that a folder
 * dialog is already open.
 */
package com.test.gear;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.cup.Scup;

public class GalleryGearControlService extends Service {
    private Context mContext;
    private FolderViewDialog mFolderViewDialog;

    public static final String GALLERY_GEAR_CONTROL_KEY = "gallery gear control";
    public static final String GALLERY_GEAR_CONTROL = "gallery gear service";
    public static final String GALLERY_GEAR_FOLDER_DIALOG = "gallery folder dialog";

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Scup mScup = new Scup();
        try {
            // An SsdkUnsupportedException is caught and nothing else is done with it, so the
            // service keeps running either way.
            mScup.initialize(getApplicationContext());
        } catch (SsdkUnsupportedException e) {
            if (e.getType() == SsdkUnsupportedException.VENDOR_NOT_SUPPORTED) {

            }
        }
        mContext = getApplicationContext();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            String action = intent
                    .getStringExtra(GALLERY_GEAR_CONTROL_KEY);
            Globals g = Globals.getInstance();

            // A folder dialog id of 0 or more means one is open; -1 means none is.
            if (GALLERY_GEAR_CONTROL.equals(action)
                    || g.getFolderViewDialogId() >= 0) {
            } else {
                mFolderViewDialog = new FolderViewDialog(mContext);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
