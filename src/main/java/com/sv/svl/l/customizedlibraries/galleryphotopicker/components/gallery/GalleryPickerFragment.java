/*
 * Shows a grid of gallery images with a zoomable preview of the selected one, and fills the host
 * activity's dropdown with an "all images" entry plus one entry per image directory.
 * onActivityCreated and onResume both call initialize, which checks storage permissions, loads the
 * grid, rebuilds the dropdown, previews the first image and installs the grid's tap listener.
 * Tapping a grid item or a dropdown entry updates targetFile and the selection state, then calls
 * displayPreview. displayPreview decodes a downsampled copy to derive the zoom bounds, then loads
 * the image itself through Glide. The host must be a PhotoPickerActivity that provides
 * spinnerText, spinnerItemList and goToNextLayout.
 */
package com.sv.svl.l.customizedlibraries.galleryphotopicker.components.gallery;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidbase.log.LOG;
import androidbase.unit.UnitConvertor;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.sv.svl.l.R;
import com.sv.svl.l.appbase.stringresource.SRMapper;
import com.sv.svl.l.appbase.view.AutoSetText;
import com.sv.svl.l.customizedlibraries.galleryphotopicker.GalleryGridViewLayout.GalleryGridViewLayout;
import com.sv.svl.l.customizedlibraries.galleryphotopicker.PhotoPickerActivity;
import com.sv.svl.l.customizedlibraries.galleryphotopicker.RecyclerItemClickListener;

import java.io.File;
import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

public class GalleryPickerFragment extends Fragment {

    public PhotoPickerActivity mainActivity;
    public GalleryGridViewLayout galleryGridViewLayout;
    /**
     * Index in galleryGridViewLayout.mFiles of the selected item; the next tap clears the selected
     * flag at this index before it moves to the new one.
     */
    public int preSelectedImagePosition;

    /**
     * Set only at the end of displayPreview, after the Glide load has started, so it keeps its old
     * value when decoding or the URI lookup fails.
     */
    public File fileToUpload;
    LinearLayout shutterLayout;
    Uri previewUri;
    public PhotoView mPreview;
    RequestOptions requestOptions;
    BitmapFactory.Options tmpDownSizeOptions;
    Bitmap previewBitmap;
    ImageView line5_logo;
    /**
     * Ratio of the longer side to the shorter side of the last decoded image; it is used both as
     * the minimum zoom and as the starting zoom.
     */
    float previewScale;
    public Activity baseActivity;
    ArrayList<String> directoryList;
    AppBarLayout mAppBarContainer;
    FrameLayout scrollableLayout;
    CoordinatorLayout baseCoordinatorLayout;
    public File targetFile;
    DisplayMetrics mDisplay;

    /**
     * requestOptions and tmpDownSizeOptions are created once here and reused for every preview.
     */
    public GalleryPickerFragment() {
        directoryList = new ArrayList<String>();
        requestOptions = new RequestOptions();
        // dontAnimate returns the options to use, so the result is assigned back.
        requestOptions = requestOptions.dontAnimate();
        tmpDownSizeOptions = new BitmapFactory.Options();
    }

    public static GalleryPickerFragment newInstance() {
        GalleryPickerFragment fragment = new GalleryPickerFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.photopicker_gallery_picker_view, container, false);
        galleryGridViewLayout = (GalleryGridViewLayout) rootView.findViewById(R.id.galleryGridViewLayout);
        shutterLayout = (LinearLayout) rootView.findViewById(R.id.shutterLayout);
        mPreview = (PhotoView) rootView.findViewById(R.id.mPreview);
        line5_logo = (ImageView) rootView.findViewById(R.id.line5_logo);
        mAppBarContainer = (AppBarLayout)rootView.findViewById(R.id.mAppBarContainer);
        scrollableLayout = (FrameLayout)rootView.findViewById(R.id.scrollableLayout);
        baseCoordinatorLayout = (CoordinatorLayout) rootView.findViewById(R.id.baseCoordinatorLayout);
        // initialize runs its permission check on baseActivity, so this must be set before
        // initialize runs.
        baseActivity = getActivity();
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Throws ClassCastException if the host activity is not a PhotoPickerActivity.
        mainActivity = (PhotoPickerActivity) getActivity();
        initialize();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onActivityCreated as well, so on first display initialize runs twice, and the
        // grid and dropdown are rebuilt on every resume.
        initialize();
    }

    /**
     * Previews the first grid file. With an empty grid, get(0) throws, and the catch hides the
     * host's next button instead.
     */
    public void displayFirst() {
        try {
            //default setting
            targetFile = galleryGridViewLayout.mFiles.get(0).getFile();
            displayPreview(targetFile);

            // The next tap clears the selected flag at index 0.
            preSelectedImagePosition = 0;
            mainActivity.goToNextLayout.setVisibility(View.VISIBLE);
        }catch (Exception e){
            LOG.e(e);
            mainActivity.goToNextLayout.setVisibility(View.GONE);
        }
    }
    public void initialize(){

        // From API 23, read and write storage must both be granted; if either is missing, the
        // activity is finished and nothing below runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (baseActivity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || baseActivity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            {
                if (!mainActivity.isFinishing())
                    mainActivity.finish();
                return;
            }

        }
        // The medium scale of 3.5 also caps the minimum scale that displayPreview sets.
        mPreview.setMaximumScale(4);
        mPreview.setMediumScale(3.5f);


        SRMapper.instance.set(mainActivity.spinnerText, R.string.STAB0328);

        // "ALL" goes where a dropdown click passes the chosen directory name, matching the tag-0
        // entry.
        galleryGridViewLayout.initView(0, 4, "ALL", 24);
        galleryGridViewLayout.addMargin(2);
        mDisplay = getActivity().getResources().getDisplayMetrics();


        if (directoryList == null) {
            directoryList = new ArrayList<String>();
        }
        directoryList.clear();
        // Directory names come from the grid after initView; the dropdown loop maps entry i to
        // index i - 1 of this list.
        directoryList = galleryGridViewLayout.getAllDirectories();
        // Clearing the old entries keeps repeated initialize calls from stacking duplicate
        // dropdown items.
        mainActivity.spinnerItemList.removeAllViews();


        // the first entry (tag 0) shows all images, the others one directory each
        for (int i = 0; i < directoryList.size() + 1; i++) {
            final AutoSetText spinnerItemAutoSetText = new AutoSetText(getContext());
            spinnerItemAutoSetText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            spinnerItemAutoSetText.setTextColor(Color.parseColor("#242424"));
            spinnerItemAutoSetText.setMaxLines(1);
            spinnerItemAutoSetText.setMaxWidth(UnitConvertor.DpToPx(180, getContext()));
            spinnerItemAutoSetText.setEllipsize(TextUtils.TruncateAt.END);
            spinnerItemAutoSetText.setPadding(UnitConvertor.DpToPx(16.5f, getContext()), UnitConvertor.DpToPx(16.5f, getContext()),
                    UnitConvertor.DpToPx(16.5f, getContext()), UnitConvertor.DpToPx(16.5f, getContext()));
            // The click handler reads this tag. For directories [Camera, Download] the tags are 0,
            // 1 and 2, and tag 2 shows "Download".
            spinnerItemAutoSetText.setTag(i);
            if (i == 0) {
                SRMapper.instance.set(spinnerItemAutoSetText, R.string.STAB0328);
                // The all-images entry starts with the highlight color #606569; the other entries
                // use #242424.
                spinnerItemAutoSetText.setTextColor(Color.parseColor("#606569"));
                mainActivity.spinnerItemList.addView(spinnerItemAutoSetText);
            } else {
                spinnerItemAutoSetText.setText(directoryList.get(i - 1));
                mainActivity.spinnerItemList.addView(spinnerItemAutoSetText);
            }
            spinnerItemAutoSetText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Every entry is reset to the normal color first, so only the clicked one ends
                    // up highlighted.
                    for (int i = 0; i < mainActivity.spinnerItemList.getChildCount(); i++) {
                        ((AutoSetText) mainActivity.spinnerItemList.getChildAt(i)).setTextColor(Color.parseColor("#242424"));
                    }
                    mainActivity.spinnerText.setText(spinnerItemAutoSetText.getText().toString());
                    spinnerItemAutoSetText.setTextColor(Color.parseColor("#606569"));
                    mainActivity.spinnerItemList.setVisibility(View.GONE);

                    // For a directory entry, the shown text is the directory name, so the label
                    // itself is passed to initView as the filter.
                    if ((int) spinnerItemAutoSetText.getTag() == 0) {
                        mAppBarContainer.setExpanded(true,true);
                        galleryGridViewLayout.initView(0, 4, "ALL", 24);
                        galleryGridViewLayout.addMargin(2);
                    } else {
                        mAppBarContainer.setExpanded(true,true);
                        galleryGridViewLayout.initView(0, 4, spinnerItemAutoSetText.getText().toString(), 24);
                        galleryGridViewLayout.addMargin(2);
                    }
                    // The grid was reinitialized, so the first image is previewed and the tap
                    // listener is installed again.
                    displayFirst();
                    settingRecyclerViewItemClickListener();
                }
            });
        }
        // consume all touches on the coordinator layout
        baseCoordinatorLayout.setOnTouchListener(new View.OnTouchListener() {
            // Views receive touches only when no child consumed them, and returning true stops the
            // coordinator's own onTouchEvent from running.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        displayFirst();
        settingRecyclerViewItemClickListener();




    }

    RecyclerItemClickListener recyclerItemClickListener;
    /**
     * Each call replaces the previous touch listener on the recycler view.
     */
    public void settingRecyclerViewItemClickListener() {
        // initialize and every dropdown click call this method, so removing the old listener stops
        // one tap from firing several handlers.
        if (recyclerItemClickListener != null)
            galleryGridViewLayout.galleryGridRecyclerView.removeOnItemTouchListener(recyclerItemClickListener);
        galleryGridViewLayout.galleryGridRecyclerView.addOnItemTouchListener(
                recyclerItemClickListener = new RecyclerItemClickListener(getActivity(), galleryGridViewLayout.galleryGridRecyclerView, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(final View view, final int position) {
                        try{
                            // An out-of-range position throws here and is only logged by the catch
                            // below.
                            targetFile = galleryGridViewLayout.mFiles.get(position).file;
                            displayPreview(targetFile);
                            // The old flag is cleared before the new one is set, so re-tapping the
                            // selected item leaves it selected; both rows are then redrawn.
                            galleryGridViewLayout.mFiles.get(preSelectedImagePosition).setSelected(false);
                            galleryGridViewLayout.mFiles.get(position).setSelected(true);
                            galleryGridViewLayout.mGalleryAdapter.notifyItemChanged(preSelectedImagePosition);
                            galleryGridViewLayout.mGalleryAdapter.notifyItemChanged(position);
                            preSelectedImagePosition = position;
                            mAppBarContainer.setExpanded(true,true);
                        }catch (Exception e){
                            e.printStackTrace();
                            LOG.e(e);
                        }
                    }

                    @Override
                    public void onLongItemClick(View view, int position) {

                    }
                })
        );
    }
    /**
     * Shows the shutter at the start. The shutter is hidden when Glide delivers the image or when
     * decoding returns null; if the content URI lookup throws, the preview is cleared and the
     * shutter stays visible.
     */
    private void displayPreview(final File fileToUpload) {
        shutterLayout.setVisibility(View.VISIBLE);

        try {
            previewUri = GalleryGridViewLayout.getImageContentUriFromFile(getContext(), fileToUpload);
        } catch (Exception e) {
            mPreview.setImageDrawable(null);
            return;
        }

        try {
            // decode a small copy only to compute the aspect ratio
            tmpDownSizeOptions.inSampleSize = 16;

            previewBitmap = BitmapFactory.decodeFile(fileToUpload.getPath(), tmpDownSizeOptions);
            // decodeFile returns null when the file cannot be decoded; the preview is cleared and
            // the shutter hidden.
            if (previewBitmap == null) {
                mPreview.setImageDrawable(null);
                shutterLayout.setVisibility(View.GONE);
                return;
            }

            // Example: a 3000x4000 photo decodes to about 188x250, so previewScale = 250 / 188 ≈
            // 1.33.
            if (previewBitmap.getWidth() > previewBitmap.getHeight())
                previewScale = (float) previewBitmap.getWidth() / (float) previewBitmap.getHeight();
            else
                previewScale = (float) previewBitmap.getHeight() / (float) previewBitmap.getWidth();

            // The minimum stays below the medium scale of 3.5 so the zoom levels stay in order; a
            // 5:1 panorama gets a minimum of 3.49.
            if (mPreview.getMediumScale() > previewScale)
                mPreview.setMinimumScale(previewScale);
            else
                mPreview.setMinimumScale(mPreview.getMediumScale() - 0.01f);

            // Only the dimensions were needed, so the small bitmap is released right away.
            previewBitmap.recycle();

        // Glide loads the content URI at its own size; the downsampled bitmap is not shown.
        Glide.with(mainActivity).load(previewUri).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // Returning false lets Glide handle the failure as usual; the shutter is not
                // hidden on this path.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // Posted so that setScale runs after Glide has put the drawable in the view.
                mPreview.post(new Runnable() {
                    @Override
                    public void run() {
                        mPreview.setScale(previewScale);
                        shutterLayout.setVisibility(View.GONE);
                    }
                });
                // Returning false lets Glide set the drawable on mPreview itself.
                return false;
            }

        }).apply(requestOptions).into(mPreview);

        // Keeps the logo drawn above the preview image.
        line5_logo.bringToFront();
        // The parameter has the same name as the field, so this. is needed to store it.
        this.fileToUpload = fileToUpload;

    }catch (Exception e){
            // Decode and load errors are only logged; the shutter and preview are left as they
            // were.
            LOG.e(e);
    }

}

}
