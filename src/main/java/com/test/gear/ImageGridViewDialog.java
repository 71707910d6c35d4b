/*
 * Gear dialog that shows a folder's images as thumbnails, 25 per page. A background task fills the
 * list box with files from start up to end, putting a back item first when the page does not begin
 * at file 0 and a next item last when more files follow. nextImages and backImages move that
 * window and start a new task. The click listener maps item ids back to files using delta, which
 * the task sets, and opens an ImageViewDialog for the chosen image.
 */
package com.test.gear;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Log;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.samsung.android.sdk.cup.ScupDialog;
import com.samsung.android.sdk.cup.ScupThumbnailListBox;
import com.sun.studios.gear_fit_gallery.R;
import com.test.gallery.FileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

public class ImageGridViewDialog extends ScupDialog {

	private FileProvider mFileProvider;
	private ArrayList<String> mFileList;
	private String mFolder = "";
	private static final int MAX_ITEMS = 25;
	private ScupThumbnailListBox mScupThumbnailListBox;
	private GearImageLoader mGearImageLoader;
	private final int MAX_ITEM = 5;
	private final int mCurrentIndex = 0;
	
	private final Context mContext;
	
	private ImageViewDialog mImageViewDialog;
	
	public ImageGridViewDialog(Context mContext, String mFolder) {
		super(mContext);
		this.mContext = mContext;
		this.mFolder = mFolder;
		// Registers the id in Globals; onDestroy resets it to -1.
		Globals.getInstance().setImageGridViewDialogId(this.getId());
	}
	
	/**
	 * The current page covers file indexes from start up to but not including end; delta is 1 when
	 * a back item occupies id 0, else 0.
	 */
	int end = MAX_ITEMS;
	int start = 0;
	private int delta = 0;
	@Override
	protected void onCreate() {
		super.onCreate();
		mFileProvider = new FileProvider(mContext);
		setWidgetAlignment(2);
		setTitle(mFileProvider.getFileName(this.mFolder));
		mScupThumbnailListBox = new ScupThumbnailListBox(this);
		mScupThumbnailListBox
				.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		mScupThumbnailListBox
				.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		mScupThumbnailListBox.setBackgroundColor(Color.TRANSPARENT);
		mScupThumbnailListBox.setFocusBorderColor(Color.rgb(205, 133, 63));
		mFileList = mFileProvider.getFileList(mFolder);
		mScupThumbnailListBox.show();
		// Folders with fewer than 25 files show them all on one page; e.g. 10 files give end = 10
		// and no next item.
		if (mFileList.size() < MAX_ITEMS) {
			end = mFileList.size();
		}
		mGearImageLoader = new GearImageLoader();
		mGearImageLoader.execute();

		mScupThumbnailListBox.setClickListener(new ScupThumbnailListBox.ClickListener() {
			
			@Override
			public void onClick(ScupThumbnailListBox arg0, int id) {
				// Item 0 is the back button when delta is set, item end + 1 is the next button
				if (id >= 0)
					try {
						// Item ids are file indexes plus delta, so subtracting delta recovers the
						// file; e.g. on the page 25 to 50 the back item is id 0, file 25 is id 26
						// and next is id 51.
						if (id == 0 && delta != 0) {
							backImages();
						} else if (id == end + 1) {
							nextImages();
						} else {
							mImageViewDialog = new ImageViewDialog(mContext, 0, mFileList.get(id-delta));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
			}
		});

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
			// Clears the previous page and resets delta before the back item can set it again.
			mScupThumbnailListBox.removeItemAll();
			delta = 0;
			for (int i = start; i < end && !isCancelled(); i++) {
				String f = mFileList.get(i);
				try {
					if (i == start && i != 0) {
						Bitmap back = Glide.with(mContext)
								.load(R.drawable.back_btn).asBitmap().centerCrop()
								.into(80, 80).get();
						mScupThumbnailListBox.addItem(0,
								back);
						delta = 1;
					}
					
					
					// Blocks this worker thread until Glide returns the 80x80 bitmap.
					Bitmap b = Glide.with(mContext).load(new File(f))
							.asBitmap().centerCrop().into(80, 80)
							.get();
					Log.e("ImageGrid", "delta: " + delta);
					mScupThumbnailListBox.addItem(i + delta,
							b);
					// Redraws in batches, at every fifth file index.
					if(i%5 == 0)
						publishProgress("");
					// The next item is added only at the last index of a page, and only when files
					// remain beyond it.
					if (i == end - 1 && i < mFileList.size() - 1) {
						Bitmap endBmp = Glide.with(mContext)
								.load(R.drawable.next_btn).asBitmap().centerCrop()
								.into(80, 80).get();
						mScupThumbnailListBox.addItem(end + 1,
								endBmp);
						update();
					}
							
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (ExecutionException e) {
					e.printStackTrace();
				}
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			update();
		}
		
		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
			update();
		}
	}
	
	/**
	 * Called from the back listener; cancelling lets the loop's isCancelled check end the load.
	 */
	private void cancelTask() {
		mGearImageLoader.cancel(true);
	}
	
	/**
	 * Moves the window forward by up to 25 files; e.g. with 60 files, 0 to 25 becomes 25 to 50,
	 * then 50 to 60, and a further call finds start equal to end and starts no new load.
	 */
	private void nextImages() {
		start = end;
		if (mFileList.size() > end + MAX_ITEMS) {
			end += MAX_ITEMS;
		} else {
			end = mFileList.size();
		}
		if (start == end) {
			return;
		}
		mGearImageLoader = new GearImageLoader();
		mGearImageLoader.execute();
	}
	
	/**
	 * Moves the window back by up to 25 files, clamping start at 0; e.g. 50 to 60 becomes 25 to
	 * 50.
	 */
	private void backImages() {
		end = start;
		if (start - MAX_ITEMS < 0) {
			start = 0;
		} else {
			start -= MAX_ITEMS;
		}
		if (start == end) {
			return;
		}
		mGearImageLoader = new GearImageLoader();
		mGearImageLoader.execute();
	}
	
	@Override
	protected void onDestroy() {
		Globals.getInstance().setImageGridViewDialogId(-1);
		super.onDestroy();
	}

}
