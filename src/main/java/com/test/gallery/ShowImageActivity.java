/*
 * Shows a browsable image gallery: a grid first lists the root album entries from FileProvider.
 * Tapping an album entry swaps the same list's contents for that album's files, and Back restores
 * the root list before it closes the activity. The grid listener, onBackPressed and
 * ImageGridAdapter all share one ArrayList, so every refresh clears and refills it in place and
 * then calls notifyDataSetChanged. When launched with an "image path" extra, a full-screen pager
 * is also made visible over the images of that file's folder, each page sized by setImageResource
 * from the screen metrics read in onCreate.
 */
package com.test.gallery;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.sun.studios.gear_fit_gallery.R;

import java.io.File;
import java.util.ArrayList;

public class ShowImageActivity extends Activity {
    private Context mContext;
    private FileProvider mFileProvider;
    private ArrayList<FileItem> mFileList;
    private ArrayList<FileItem> mFileItems;
    private ImageGridAdapter mImageGridAdapter;

    /**
     * Fallback size used only until onCreate replaces it with the real display size in pixels;
     * setImageResource compares photo dimensions against these two values.
     */
    int screenWidth = 1000;
    int screenHeight = 1000;
    DisplayMetrics mDisplayMetrics;

    private TextView mAlbumName;

    /**
     * True while an album's contents are shown; onBackPressed then restores the root list instead
     * of closing the activity.
     */
    private boolean mBackEnable = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.image_view);

        this.mContext = this;

        // The metrics are read before any pager page is built, because setImageResource reads
        // screenWidth and screenHeight to pick its sample size.
        mDisplayMetrics = getResources().getDisplayMetrics();
        screenWidth = mDisplayMetrics.widthPixels;
        screenHeight = mDisplayMetrics.heightPixels;

        mFileProvider = new FileProvider(this);

        Bundle data = getIntent().getExtras();

        mFileList = mFileProvider.getRootFolderList();

        mAlbumName = (TextView) findViewById(R.id.album_name);

        // The adapter keeps a reference to mFileList itself, so later clear and addAll calls on
        // mFileList change what the grid shows.
        mImageGridAdapter = new ImageGridAdapter(mContext, mFileList);
        GridView mGridView = (GridView) findViewById(R.id.images_grid);
        mGridView.setAdapter(mImageGridAdapter);

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The item is read before the list is cleared below, so its path stays available
                // for the album name and the toast.
                FileItem mFileItem = mFileList.get(position);
                if (!mFileItem.isFile()) {
                    // Cutting the entry's path at its last '/' gives the directory to open; e.g.
                    // "/sdcard/DCIM/Camera/a.jpg" gives "/sdcard/DCIM/Camera", and the title below
                    // becomes "Camera".
                    String folder = mFileItem.getmDir().substring(0,
                            mFileItem.getmDir().lastIndexOf('/'));

                    // The shared list is cleared and refilled in place rather than replaced, so
                    // the adapter and this listener keep seeing the same object; setFileInfoList
                    // reassigns that same reference.
                    mFileList.clear();
                    ArrayList<FileItem> mNewFiles = mFileProvider.getFileItemList(folder);
                    mFileList.addAll(mNewFiles);
                    mImageGridAdapter.setFileInfoList(mFileList);
                    mImageGridAdapter.notifyDataSetChanged();

                    mAlbumName.setText(folder.substring(folder
                            .lastIndexOf('/') + 1, folder.length()));
                    mBackEnable = true;
                }
                // Shown for file and folder taps alike; a tapped file only produces this toast.
                Toast.makeText(mContext, mFileItem.getmDir(),
                        Toast.LENGTH_SHORT).show();
            }

        });

        // Only the folder part of the passed path is used: the pager gets every item of that
        // folder and opens on its first page.
        if (data != null && data.getString("image path") != null) {
            String file = data.getString("image path");
            String folder = file.substring(0, file.lastIndexOf('/'));

            ExtendedViewPager mViewPager = (ExtendedViewPager) findViewById(R.id.view_pager);
            ArrayList<FileItem> mFileItems = mFileProvider
                    .getFileItemList(folder);
            mViewPager.setAdapter(new ImagePageViewAdapter(mFileItems));
            mViewPager.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Builds one zoomable page per file on demand; the view itself is the page key, which is why
     * isViewFromObject compares by identity and destroyItem removes that same view.
     */
    private class ImagePageViewAdapter extends PagerAdapter {
        private ArrayList<FileItem> mFileList = new ArrayList<FileItem>();

        public ImagePageViewAdapter(ArrayList<FileItem> files) {
            this.mFileList = files;
        }

        public void setFileList(ArrayList<FileItem> files) {
            this.mFileList = files;
        }

        @Override
        public int getCount() {
            return mFileList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A fresh view is created for each page; views removed by destroyItem are not reused.
            TouchImageView img = new TouchImageView(container.getContext());
            setImageResource(img, mFileList.get(position).getmDir());
            container.addView(img, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            return img;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * Feeds the grid from the shared file list, recycling cells through a ViewHolder stored in
     * each view's tag; getItem and getItemId return fixed values, so the click listener reads
     * items from mFileList by position instead.
     */
    private class ImageGridAdapter extends BaseAdapter {

        private ArrayList<FileItem> mListFile = new ArrayList<FileItem>();
        private final LayoutInflater inflater;
        private final Context context;

        public ImageGridAdapter(Context context, ArrayList<FileItem> mFiles) {
            this.context = context;
            this.mListFile = mFiles;
            this.inflater = LayoutInflater.from(context);
        }

        public void setFileInfoList(ArrayList<FileItem> files) {
            mListFile = files;
        }

        @Override
        public int getCount() {
            return mListFile.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // Only newly inflated cells look up their child views; recycled cells get the cached
            // holder back from the tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.gridview_item, parent,
                        false);
                holder = new ViewHolder();
                holder.imageview = (ImageView) convertView
                        .findViewById(R.id.item_image);
                holder.checkBox = (CheckBox) convertView
                        .findViewById(R.id.item_checkbox);
                holder.name = (TextView) convertView
                        .findViewById(R.id.item_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            FileItem f = mListFile.get(position);
            // Every entry, folder or file, is loaded as an image from its path; thumbnail(0.1f)
            // lets Glide show a tenth-size preview while the full load finishes.
            Glide.with(context).load(new File(f.getmDir())).thumbnail(0.1f)
                    .into(holder.imageview);
            // Folders show their name under the image and files hide the label; the label is set
            // on every bind because a recycled cell may have shown a folder name before.
            if (!f.isFile()) {
                holder.name.setVisibility(View.VISIBLE);
                holder.name.setText(f.getmName());
            } else
                holder.name.setVisibility(View.GONE);
            // Set on every bind so a recycled cell does not keep the previous item's check state.
            holder.checkBox.setChecked(f.getChecked());

            return convertView;

        }

        class ViewHolder {

            ImageView imageview;
            CheckBox checkBox;
            TextView name;

        }

    }

    private int getPixelDensity(int size) {
        float density = mDisplayMetrics.densityDpi;
        return (int) (density * size);
    }

    /**
     * Reads only the image bounds, then asks Glide for a power-of-two reduced size that fits the
     * screen. E.g. a 4000x3000 photo on a 1080x1920 screen: the halves are 2000x1500, and 2000 >
     * 1080 doubles the factor to 2; then 1000 and 750 fit, so Glide loads at 2000x1500.
     */
    private void setImageResource(TouchImageView mImageView, String path) {
        // Get the dimensions of the bitmap
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile allocates no pixels and only fills outWidth and
        // outHeight.
        bmOptions.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(path, bmOptions);
        int photoH = bmOptions.outHeight;
        int photoW = bmOptions.outWidth;
        // Images already within the screen keep factor 1 and are loaded at their own size.
        int scaleFactor = 1;
        if ((photoH > screenHeight) || (photoW > screenWidth)) {
            int halfHeight = photoH / 2;
            int halfWidth = photoW / 2;

            // Double the sample size until both halved dimensions fit the screen.
            while ((halfHeight / scaleFactor > screenHeight)
                    || (halfWidth / scaleFactor > screenWidth)) {
                scaleFactor *= 2;
            }
        }

        // Load the image scaled down by the sample size
        Glide.with(this).load(new File(path))
                .override(photoW / scaleFactor, photoH / scaleFactor)
                .fitCenter().into(mImageView);
    }

    /**
     * Decodes the file at pathName in two passes: the first only measures, calculateInSampleSize
     * picks the reduction, and the second decodes the pixels at that reduction.
     */
    public static Bitmap decodeSampledBitmapFromResource(String pathName,
                                                         int reqWidth, int reqHeight) {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);
        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth,
                reqHeight);
        // Must be cleared again, otherwise the second decodeFile would also return no bitmap.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(pathName, options);
    }

    /**
     * E.g. a 4000x3000 image with a 1000x1000 request: the halves are 2000x1500, so factor 1
     * doubles to 2; then 1500 / 2 = 750 is not above 1000, so 2 is returned. An image no larger
     * than the request in either direction returns 1 without looping.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            // Double inSampleSize while both halved dimensions are still larger
            // than the requested height and width.
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    @Override
    public void onBackPressed() {
        // Inside an album, Back returns to the root list instead of finishing; at the root it
        // closes the activity as usual.
        if (mBackEnable == false)
            super.onBackPressed();
        else {
            mBackEnable = false;
            mFileList.clear();
            ArrayList<FileItem> mNewFiles = mFileProvider.getRootFolderList();

            mFileList.addAll(mNewFiles);
            mImageGridAdapter.setFileInfoList(mFileList);
            mImageGridAdapter.notifyDataSetChanged();
            // The title is reset to a fixed label rather than to any stored value.
            mAlbumName.setText("Gallery");
        }
    }

}
