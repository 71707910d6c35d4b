/*
 * Shows a dialog with a 410 by 410 thumbnail of the image path given to the constructor, plus a
 * button that opens that file in an image viewer app. The constructor stores the path before
 * onCreate runs, because both the thumbnail and the intent built by call read it. The back action
 * is disabled, and a double tap closes the dialog.
 */
package com.test.gear;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.ViewGroup;

import com.samsung.android.sdk.cup.ScupButton;
import com.samsung.android.sdk.cup.ScupDialog;
import com.samsung.android.sdk.cup.ScupLabel;
import com.test.gallery.FileProvider;
import com.test.gallery.ShowImageActivity;

import java.io.File;

public class ImageViewDialog extends ScupDialog {

	private ScupLabel mCaptionLabel;
	private final Context mContext;
	/**
	 * Image path read by onCreate and call; the constructor replaces the empty default.
	 */
	String mFile = "";

	public ImageViewDialog(Context context, int actionBar, String fileName) {
		super(context);
		mContext = context;
		mFile = fileName;
	}

	@Override
	protected void onCreate() {
		super.onCreate();
		setBackEnabled(false);
		setWidgetAlignment(3);
		FileProvider mFileProvider = new FileProvider(getContext());

		mCaptionLabel = new ScupLabel(this);
		mCaptionLabel.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		mCaptionLabel.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		mCaptionLabel.setIcon(mFileProvider.getThumbImage(410, 410, mFile));
		mCaptionLabel.setIconPosition(3);
		mCaptionLabel.show();
		final int BACKGROUND_COLOR = Color.rgb(0xA9, 0xA9,
				0xA9);

		final int BACKGROUND_COLOR_FOCUSED = Color.rgb(0xCD,
				0x85, 0x3F);

		final int BACKGROUND_COLOR_PRESSED = Color.rgb(0xCD,
				0x85, 0x3F);

		// Button background states, taken from the constant names, are normal, focused and
		// pressed; focused and pressed use the same color.
		int colors[] = { BACKGROUND_COLOR, BACKGROUND_COLOR_FOCUSED,
				BACKGROUND_COLOR_PRESSED };

		ScupButton mShowOnMobile = new ScupButton(this);
		mShowOnMobile.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		mShowOnMobile.setHeight(15);
		mShowOnMobile.setTextSize(6.0F);
		mShowOnMobile.setText("Show On Device");
		mShowOnMobile.setBackgroundColor(colors);
		mShowOnMobile.show();
		mShowOnMobile.setClickListener(new ScupButton.ClickListener() {
			@Override
			public void onClick(ScupButton button) {
				 call();
			}
		});
		// Single taps do nothing, so a double tap is the only gesture that closes the dialog.
		setGestureListener(new GestureListener() {

			@Override
			public void onSingleTap(ScupDialog dialog, float x, float y) {

			}

			@Override
			public void onDoubleTap(ScupDialog dialog, float x, float y) {
				finish();
			}
		});
	}

	private void ShowOnDevice(String mFile) {
		Intent i = new Intent(mContext, ShowImageActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.putExtra("image path", mFile);
		mContext.startActivity(i);
	}
	/**
	 * Lets any app that handles ACTION_VIEW for images open mFile. NEW_TASK is needed when
	 * mContext is not an Activity, and CLEAR_TASK only works together with NEW_TASK; it clears the
	 * target task before the viewer starts.
	 */
	private void call(){
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK 
		              | Intent.FLAG_ACTIVITY_SINGLE_TOP
		              | Intent.FLAG_ACTIVITY_CLEAR_TASK
		); 
		intent.setAction(Intent.ACTION_VIEW); 
		Uri urilink = Uri.fromFile(new File(mFile)); 
		intent.setDataAndType(urilink, "image/*");
		mContext.startActivity(intent);
	}
}
