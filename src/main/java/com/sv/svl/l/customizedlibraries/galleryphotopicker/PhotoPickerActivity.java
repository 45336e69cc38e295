/*
 * Runs a two-page image picker, with the camera page at index 0 and the gallery page at index 1,
 * each tied to a tab, and returns the chosen image to the caller. onCreate binds the views and
 * calls initViews, which builds the fragments and the tabs. onResume then picks the starting page
 * from the MODE extra. Tapping the next button captures the current page's preview view as a JPEG
 * at a fixed path on external storage and replaces that path's MediaStore row with a new one. It
 * returns the new row's URI with RESULT_OK, or RESULT_CANCELED when an exception is thrown.
 */
package com.sv.svl.l.customizedlibraries.galleryphotopicker;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidbase.log.LOG;

import com.sv.svl.l.R;
import com.sv.svl.l.appbase.activity.AppbaseActivity;
import com.sv.svl.l.appbase.stringresource.SRMapper;
import com.sv.svl.l.appbase.view.AutoSetText;
import com.sv.svl.l.customizedlibraries.galleryphotopicker.commons.adapters.ViewPagerAdapter;
import com.sv.svl.l.customizedlibraries.galleryphotopicker.commons.models.enums.SourceType;
import com.sv.svl.l.customizedlibraries.galleryphotopicker.commons.ui.CustomViewPager;
import com.sv.svl.l.customizedlibraries.galleryphotopicker.components.gallery.GalleryPickerFragment;
import com.sv.svl.l.customizedlibraries.galleryphotopicker.components.photo.CapturePhotoFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;

public class PhotoPickerActivity extends AppbaseActivity {

    /**
     * Values of the MODE extra. onResume maps the gallery value to page 1, and the camera value,
     * any other value or a missing one to page 0.
     */
    public static final String PHOTOPICK_FROM_GALLERY = "PHOTOPICK_FROM_GALLERY";
    public static final String PHOTOPICK_FROM_CAMERA = "PHOTOPICK_FROM_CAMERA";
    /**
     * Key of the String extra that onResume reads to choose the starting page.
     */
    public static final String MODE = "MODE";
    /**
     * Key of the int extra that screenshot passes to Bitmap.compress as the JPEG quality.
     */
    public static final String QUALITY = "QUALITY";

    public static final int REQUEST_CODE = 2390;
    View customCameraTabView;
    AutoSetText tabViewTextCamera;
    View customGalleryTabView;
    AutoSetText tabViewTextGallery;
    public TabLayout mMainTabLayout;
    public CustomViewPager mMainViewPager;
    public LinearLayout toolbarImageLayout;
    public LinearLayout goToNextLayout;
    public ImageView toolbarImage;
    public TextView goToFilter;
    public RelativeLayout spinnerLayout;
    public AutoSetText spinnerText;
    public ImageView spinnerButton;
    public LinearLayout spinnerItemList;
    CapturePhotoFragment capturePhotoFragment;
    GalleryPickerFragment galleryPickerFragment;
    View screenShotView;
    /**
     * Starts as the fixed output path so deleteExistingProfileImage can find the previous image,
     * then holds the path that screenshot returns.
     */
    String croppedImageName;

    private HashSet<SourceType> mSourceTypeSet = new HashSet<>();


    /**
     * Filled by getListFragment. Index 0 is the camera fragment and index 1 the gallery fragment,
     * matching the tab and page positions tested elsewhere in this class.
     */
    ArrayList<Fragment> fragments = new ArrayList<>();

    int maxSize = 200;

    private void initViews() {

        // getListFragment runs here, before the tab lookups below, because it adds both tabs and
        // fills fragments. getTabAt(0), getTabAt(1) and the two casts further down depend on that.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager(), getListFragment());
        mMainViewPager.setAdapter(adapter);
        // Tab taps move the pager, and page swipes select the matching tab, so the two stay in
        // step in both directions.
        mMainTabLayout.addOnTabSelectedListener(getViewPagerOnTabSelectedListener());
        mMainViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mMainTabLayout));


        customCameraTabView = LayoutInflater.from(this).inflate(R.layout.photopicker_tablayout_custom_view_camera, null);
        customGalleryTabView = LayoutInflater.from(this).inflate(R.layout.photopicker_tablayout_custom_view_gallery, null);

        tabViewTextCamera = (AutoSetText) customCameraTabView.findViewById(R.id.tabViewTextCamera);
        tabViewTextGallery = (AutoSetText) customGalleryTabView.findViewById(R.id.tabViewTextGallery);

        mMainTabLayout.getTabAt(0).setCustomView(customCameraTabView);
        SRMapper.instance.set(tabViewTextCamera, R.string.STAB0327);

        mMainTabLayout.getTabAt(1).setCustomView(customGalleryTabView);
        SRMapper.instance.set(tabViewTextGallery, R.string.STAB0328);




        capturePhotoFragment = (CapturePhotoFragment) fragments.get(0);
        galleryPickerFragment = (GalleryPickerFragment) fragments.get(1);


        // Tapping the spinner header switches its item list between shown and gone.
        spinnerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (spinnerItemList.getVisibility() == View.VISIBLE) {
                    spinnerItemList.setVisibility(View.GONE);
                } else {
                    spinnerItemList.setVisibility(View.VISIBLE);
                }
            }
        });

        toolbarImage.setImageResource(R.drawable.cancel_g);


    }

    /**
     * Besides switching the pager page through super, updates the toolbar for the chosen page.
     * Position 1 is the gallery, and every other position is treated as the camera.
     */
    private TabLayout.ViewPagerOnTabSelectedListener getViewPagerOnTabSelectedListener() {
        return new TabLayout.ViewPagerOnTabSelectedListener(mMainViewPager) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                super.onTabSelected(tab);

                if (1 == tab.getPosition()) {

                    toolbarImage.setImageResource(R.drawable.cancel_g);


                    // The next button is shown only when the gallery grid exists and holds at
                    // least one file. Otherwise its visibility is left unchanged.
                    if (galleryPickerFragment.galleryGridViewLayout != null && galleryPickerFragment.galleryGridViewLayout.mFiles != null) {
                        if (galleryPickerFragment.galleryGridViewLayout.mFiles.size() > 0) {
                            goToNextLayout.setVisibility(View.VISIBLE);
                        }
                    }

                    spinnerLayout.setVisibility(View.VISIBLE);

                    tabViewTextGallery.setTextColor(Color.parseColor("#242424"));
                    tabViewTextCamera.setTextColor(Color.parseColor("#989898"));

                    // A photo taken on the camera page sets isPhotoTaken. The gallery is then
                    // reinitialized once and the flag is cleared, so later switches to this tab
                    // skip the rebuild.
                    if (capturePhotoFragment.isPhotoTaken) {
                        galleryPickerFragment.initialize();
                        capturePhotoFragment.isPhotoTaken = false;
                    }


                    // Binds the close button again to finish the activity, the same action that
                    // onCreate sets.
                    toolbarImageLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });

                } else {


                    // frameSetting is called only when the camera photo view exists and is not
                    // visible.
                    if (capturePhotoFragment != null) {
                        if (capturePhotoFragment.mCameraPhotoView != null) {
                            if (capturePhotoFragment.mCameraPhotoView.getVisibility() != View.VISIBLE) {
                                capturePhotoFragment.frameSetting();
                            }
                        }
                    }

                    // Leaving the gallery hides the next button, the spinner header and its open
                    // list.
                    goToNextLayout.setVisibility(View.GONE);
                    spinnerLayout.setVisibility(View.GONE);
                    spinnerItemList.setVisibility(View.GONE);
                    tabViewTextGallery.setTextColor(Color.parseColor("#989898"));
                    tabViewTextCamera.setTextColor(Color.parseColor("#242424"));

                }
            }
        };
    }

    private ArrayList<Fragment> getListFragment() {
        // Replaces the field with a new list on each call and adds one tab per fragment, so a
        // fragment's index equals its tab position.
        fragments = new ArrayList<>();

        fragments.add(CapturePhotoFragment.newInstance());
        mMainTabLayout.addTab(mMainTabLayout.newTab());
        fragments.add(GalleryPickerFragment.newInstance());
        mMainTabLayout.addTab(mMainTabLayout.newTab());

        return fragments;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.photopicker_main_view);


        spinnerLayout = (RelativeLayout) findViewById(R.id.spinnerLayout);
        spinnerText = (AutoSetText) findViewById(R.id.spinnerText);
        spinnerButton = (ImageView) findViewById(R.id.spinnerButton);
        spinnerItemList = (LinearLayout) findViewById(R.id.spinnerItemList);


        mMainTabLayout = (TabLayout) findViewById(R.id.mMainTabLayout);
        mMainViewPager = (CustomViewPager) findViewById(R.id.mMainViewPager);

        toolbarImageLayout = (LinearLayout) findViewById(R.id.toolbarImageLayout);
        toolbarImage = (ImageView) findViewById(R.id.toolbarImage);

        goToNextLayout = (LinearLayout) findViewById(R.id.goToNextLayout);

        goToFilter = (TextView) findViewById(R.id.goToFilter);


        mSourceTypeSet.add(SourceType.Gallery);
        mSourceTypeSet.add(SourceType.Photo);


        // Must follow the findViewById calls above, since initViews uses the pager, the tab
        // layout, the spinner views and the toolbar views.
        initViews();


        toolbarImageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        goToNextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The save runs synchronously on this thread. It also finishes the activity,
                // whether the save succeeds or fails.
                showLoading();

                saveScreenshotToFile();

                hideLoading();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            // A missing extras bundle throws from getExtras(), and a null MODE makes the String
            // switch throw NullPointerException; the catch turns both into page 0. For example,
            // MODE set to PHOTOPICK_FROM_GALLERY selects page 1.
            String from = getIntent().getExtras().getString(MODE);
            switch (from) {
                case PHOTOPICK_FROM_CAMERA:
                    mMainViewPager.setCurrentItem(0);
                    break;
                case PHOTOPICK_FROM_GALLERY:
                    mMainViewPager.setCurrentItem(1);
                    break;
                default:
                    mMainViewPager.setCurrentItem(0);
                    break;
            }
        } catch (Exception e) {
            mMainViewPager.setCurrentItem(0);
        }


        // The tab listener may not fire when page 0 is already current, so the label colors are
        // set here from the current page.
        if (1 == mMainViewPager.getCurrentItem()) {
            tabViewTextGallery.setTextColor(Color.parseColor("#242424"));
            tabViewTextCamera.setTextColor(Color.parseColor("#989898"));
        } else {
            tabViewTextGallery.setTextColor(Color.parseColor("#989898"));
            tabViewTextCamera.setTextColor(Color.parseColor("#242424"));
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Renders the view through its drawing cache, writes it as a JPEG under a fixed file name in a
     * supervank folder on external storage, and returns that path. Each call overwrites the file
     * written by the previous one.
     */
    public String screenshot(View view) {

        view.setDrawingCacheEnabled(true);
        Bitmap returnedBitmap = view.getDrawingCache();

        // create a bitmap screen capture
        File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "/supervank");
        File tempOutputFile = null;

        if (folder.exists()) {
            tempOutputFile = new File(folder, "profileImage_cropped.jpg");
        } else {
            // mkdir creates only this last folder level. If it fails, tempOutputFile stays null
            // and the write below is skipped.
            boolean success = folder.mkdir();

            if (success) {
                tempOutputFile = new File(folder, "profileImage_cropped.jpg");
            }
        }

        if (tempOutputFile != null) {
            OutputStream os = null;
            try {
                os = new FileOutputStream(tempOutputFile);
                try {
                    // Missing extras throw here and are caught. Bitmap.compress also rejects a
                    // quality outside 0 to 100, such as the -1 default, and in these cases the
                    // bitmap is compressed at quality 100 instead.
                    int quality = getIntent().getExtras().getInt(QUALITY, -1);
                    returnedBitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
                } catch (Exception e) {
                    returnedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
                }
                os.close();

                LOG.d(tempOutputFile.getPath());

            } catch (IOException e) {
                e.printStackTrace();
                // Wrapping the IOException lets the catch in saveProfileImageFromPhoto report
                // RESULT_CANCELED.
                throw new RuntimeException(e);
            } finally {
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // The cache is turned off only after the bitmap has been compressed, since that bitmap
        // belongs to the view's drawing cache.
        view.setDrawingCacheEnabled(false);

        return tempOutputFile.getPath();
    }

    /**
     * Needs croppedImageName to be set first. When that file is on disk, looks up the MediaStore
     * rows whose DATA path equals it and deletes only the first match.
     */
    public void deleteExistingProfileImage() {

        File tempFile = new File(croppedImageName);

        if (tempFile.exists()) {
            File file = new File(croppedImageName);

            String[] projection = {MediaStore.Images.Media._ID};

            // Match on the file path
            String selection = MediaStore.Images.Media.DATA + " = ?";
            String[] selectionArgs = {file.getAbsolutePath()};

            // Query for the ID of the media matching the file path
            Uri queryUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            ContentResolver contentResolver = getContentResolver();
            Cursor c = contentResolver.query(queryUri, projection, selection, selectionArgs, null);
            if (c.moveToFirst()) {
                // We found the ID. Deleting the item via the content provider will also remove the file
                long id = c.getLong(c.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                Uri deleteUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                contentResolver.delete(deleteUri, null, null);
            }
            c.close();
        }
    }

    /**
     * Inserts a MediaStore row pointing at file and returns the new row's URI. DATA holds the path
     * that deleteExistingProfileImage matches on during the next save.
     */
    public Uri addImageToGallery(final ContentResolver cr, final String extension, File file) {

        final ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, file.getName());
        values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Images.Media.DESCRIPTION, "");
        // With the caller's "jpeg" argument this gives image/jpeg.
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/" + extension);
        // DATE_ADDED is stored in seconds and DATE_TAKEN in milliseconds. A clock value of
        // 5,000,123 ms gives 5,000 and 5,000,123.
        values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.Images.Media.DATA, file.toString());

        return cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

    }

    /**
     * Called from the next button. All of the work happens in saveProfileImageFromPhoto.
     */
    public void saveScreenshotToFile() {
        saveProfileImageFromPhoto();
    }

    @Override
    protected void onStop() {
        // Finishing on every stop ends the picker whenever it leaves the foreground, instead of
        // keeping it to resume later.
        super.onStop();
        finish();
    }

    private int getDivider(int filesize) {
        int divider = 1;
        while ((filesize / divider) > 1024 * 1000) {
            divider += 1;
        }
        return divider;
    }

    private int getResizedWidth(int width, int height) {
        if (width > height) {
            return maxSize;
        } else {
            return maxSize * width / height;
        }
    }

    private int getResizedHeight(int width, int height) {
        if (width > height) {
            return maxSize * height / width;
        } else {
            return maxSize;
        }
    }

    /**
     * Captures the preview of the current page (page 1 is the gallery, any other page the camera)
     * and returns its MediaStore URI as the activity result. Both success and failure finish the
     * activity.
     */
    private void saveProfileImageFromPhoto() {
        if (1 == mMainViewPager.getCurrentItem()) {
            screenShotView = galleryPickerFragment.mPreview;
        } else {
            screenShotView = capturePhotoFragment.mCameraTakenView;
        }

        // The fixed path is set before the delete because deleteExistingProfileImage reads
        // croppedImageName, and this path equals the one screenshot writes.
        croppedImageName = Environment.getExternalStorageDirectory().getAbsolutePath();
        croppedImageName += "/supervank/profileImage_cropped.jpg";

        try {


            // Order matters: the old entry is deleted before screenshot writes the same path,
            // because deleting it afterwards would remove the new file along with it.
            deleteExistingProfileImage();

            croppedImageName = screenshot(screenShotView);

            ContentResolver cr = getContentResolver();

            // add the image to the gallery
            Uri imageUri = addImageToGallery(cr, "jpeg", new File(croppedImageName));

            Intent intent = new Intent();
            intent.setData(imageUri);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } catch (Exception ex) {
            ex.printStackTrace();

            LOG.e(ex);
            // Any caught exception, including the wrapped IOException from screenshot, gives
            // RESULT_CANCELED with no data.
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

}
