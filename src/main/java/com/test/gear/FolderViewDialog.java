/*
 * Gear dialog that lists image folders, or shows a "No Image To Show" label when FileProvider
 * finds none. A background AsyncTask fills in row names and 80x80 thumbnails, adding one row per
 * folder and refreshing the dialog after each. A tap on a row opens an ImageGridViewDialog for
 * that folder's path. The dialog's id is recorded in Globals on construction and cleared to -1 on
 * destroy, which GalleryGearControlService checks before opening another one.
 */
package com.test.gear;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.FrameLayout;

import com.bumptech.glide.Glide;
import com.samsung.android.sdk.cup.ScupButton;
import com.samsung.android.sdk.cup.ScupDialog;
import com.samsung.android.sdk.cup.ScupLabel;
import com.samsung.android.sdk.cup.ScupListBox;
import com.sun.studios.gear_fit_gallery.R;
import com.test.gallery.FileProvider;

import java.io.File;
import java.util.ArrayList;

public class FolderViewDialog extends ScupDialog {

    private FileProvider mFileProvider;

    private ScupButton mBackBtn;
    private ScupButton mSettingBtn;
    private ScupListBox mListFolder;
    private ArrayList<String> mFolder;

    private GearImageLoader mGearImageLoader;

    private ImageGridViewDialog mImageGridViewDialog;

    /**
     * Caps how many folders the loader adds rows for.
     */
    private final int LIST_MAX_ITEM = 50;

    private final Context mContext;

    public FolderViewDialog(Context mContext) {
        super(mContext);
        this.mContext = mContext;
        // Registered so the service can tell that a folder dialog is already open.
        Globals.getInstance().setFolderViewDialogId(this.getId());
    }

    @Override
    protected void onDestroy() {
        Globals.getInstance().setFolderViewDialogId(-1);
        super.onDestroy();
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        mFileProvider = new FileProvider(mContext);
        mFolder = mFileProvider.getFolderList();
        // With no folders, only the label is shown and no loader starts, so mGearImageLoader stays
        // null.
        if (mFolder == null || mFolder.size() == 0) {
            ScupLabel noImageLabel = new ScupLabel(this);
            noImageLabel.setWidth(FrameLayout.LayoutParams.MATCH_PARENT);
            noImageLabel.setHeight(FrameLayout.LayoutParams.MATCH_PARENT);
            noImageLabel.setText("No Image To Show");
            noImageLabel.show();
        } else {
            mListFolder = new ScupListBox(this);
            mListFolder.setWidth(FrameLayout.LayoutParams.MATCH_PARENT);
            mListFolder.setHeight(FrameLayout.LayoutParams.WRAP_CONTENT);
            mListFolder.setMargin(2, 0, 0, 0);
            mListFolder.setItemMainTextSize(6.3f);
            mListFolder.setItemClickListener(new ScupListBox.ItemClickListener() {

                @Override
                public void onClick(ScupListBox arg0, int id, int arg2,
                                    boolean arg3) {
                    // Row ids are the folder indexes passed to the loader's addItem, so id selects
                    // the matching path in mFolder.
                    mImageGridViewDialog = new ImageGridViewDialog(
                            FolderViewDialog.this.mContext,
                            mFolder.get(id));
                }
            });
            mListFolder.show();

            mGearImageLoader = new GearImageLoader();
            mGearImageLoader.execute();
        }

        // Back cancels the thumbnail loader before closing; its loop checks isCancelled before
        // each row and stops adding rows.
        setBackPressedListener(new BackPressedListener() {

            @Override
            public void onBackPressed(ScupDialog arg0) {

                cancelTask();

                finish();

            }
        });
    }

    private class GearImageLoader extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            // Re-reads the folder list on the worker thread, replacing the list the click listener
            // indexes into.
            mFolder = mFileProvider.getFolderList();
            if (mFolder != null) {
                int listSize = Math.min(mFolder.size(), LIST_MAX_ITEM);

                String thumbDir;

                String mFname;
                for (int i = 0; i < listSize && !isCancelled(); i++) {
                    thumbDir = mFileProvider.getThumbDir(mFolder.get(i));
                    mFname = mFileProvider.getFileName(mFolder.get(i));
                    // A folder with neither a thumbnail nor a name gets no row, and its index is
                    // left unused.
                    if (thumbDir.equals("") && mFname.equals(""))
                        continue;
                    // Long names are cut to 15 characters plus "...", e.g. "Holiday_Pictures_All"
                    // becomes "Holiday_Picture...".
                    if (mFname.length() > 15)
                        mFname = mFname.substring(0, 15) + "...";
                    mListFolder.addItem(i, mFname);
                    if (thumbDir != "") {
                        try {

                            // get() blocks this worker thread until Glide has decoded the
                            // centre-cropped 80x80 bitmap; any failure is caught, so the row stays
                            // without an icon and the loop goes on.
                            Bitmap bitmap = Glide.with(mContext)
                                    .load(new File(thumbDir)).asBitmap()
                                    .centerCrop().into(80, 80).get();
                            if (bitmap != null) {
                                mListFolder.setItemIcon(i, bitmap);
                            } else {
                                mListFolder.setItemIcon(i,
                                        R.drawable.ic_launcher);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    // Triggers onProgressUpdate on the UI thread, which redraws the dialog after
                    // each added row.
                    publishProgress();
                }
            }
            return null;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // One final refresh after the loop ends without being cancelled.
            update();
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            update();
        }
    }

    private void cancelTask() {
        // No loader is started when there are no folders to show
        if (mGearImageLoader != null) {
            mGearImageLoader.cancel(true);
        }
    }
}
