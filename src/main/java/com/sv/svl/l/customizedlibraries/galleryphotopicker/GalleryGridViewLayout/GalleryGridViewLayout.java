/*
 * Lists image file paths from MediaStore and shows them in a RecyclerView that the constructor
 * creates and stretches over the whole layout. initView runs the query, wraps each path in a
 * GalleryFile inside mFiles, and then installs a new grid layout manager and an adapter that reads
 * mFiles by position. Until initView runs, the grid has no adapter and shows nothing. mFiles is
 * the state shared between the adapter and outside callers. addMargin and getAllDirectories work
 * on the same grid and resolver, and getImageContentUriFromFile maps a file path back to its
 * MediaStore row.
 */
package com.sv.svl.l.customizedlibraries.galleryphotopicker.GalleryGridViewLayout;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidbase.unit.UnitConvertor;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;

/**
 * Grid of the device's images (MediaStore), newest first, of every folder ("ALL") or of one
 * folder (its bucket display name). The selected image is shown dimmed.
 */
public class GalleryGridViewLayout extends FrameLayout {

    /**
     * When the requested directory equals this value, the query gets no selection, so a folder
     * whose bucket name is itself "ALL" cannot be loaded on its own.
     */
    private static final String ALL = "ALL";

    /**
     * initView replaces this list on every call, and the adapter reads it at bind time, so its
     * order and size are the grid's; changing it afterwards needs a notify on mGalleryAdapter.
     */
    public ArrayList<GalleryFile> mFiles;
    public RecyclerView galleryGridRecyclerView;
    public RecyclerView.Adapter<GalleryViewHolder> mGalleryAdapter;
    /**
     * Held so the next addMargin can remove this decoration first; otherwise each call would add
     * another offset and the gaps would grow.
     */
    private RecyclerView.ItemDecoration marginDecoration;

    public GalleryGridViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        galleryGridRecyclerView = new RecyclerView(context);
        addView(galleryGridRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Loads the images of directory (ALL for every folder) into a grid of spanCount columns, marks
     * the one at selectedPosition as selected and keeps up to cacheSize cells bound off screen.
     */
    public void initView(int selectedPosition, int spanCount, String directory, int cacheSize) {
        // A new list on each call, so images from an earlier folder never mix into the new one.
        mFiles = new ArrayList<>();
        // The folder name goes in as a bound argument to the "?" placeholder instead of being
        // pasted into the SQL text; for ALL both the selection and its arguments are null, which
        // matches every image.
        String selection = ALL.equals(directory) ? null : MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ?";
        String[] selectionArgs = ALL.equals(directory) ? null : new String[]{directory};
        // Only the DATA column is projected, so column 0 is the file path; DATE_ADDED DESC puts
        // the newest image first.
        Cursor c = getContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, selection, selectionArgs,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        // ContentResolver.query may return null, and in that case mFiles stays empty and the grid
        // is blank.
        if (c != null) {
            while (c.moveToNext()) {
                mFiles.add(new GalleryFile(new File(c.getString(0))));
            }
            c.close();
        }
        // Only the upper end is checked: a selectedPosition of 5 with 3 images marks nothing.
        if (selectedPosition < mFiles.size()) {
            mFiles.get(selectedPosition).setSelected(true);
        }

        galleryGridRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), spanCount));
        // Keeps that many scrolled-off cells bound, so scrolling back to them does not bind them
        // again and start another Glide load.
        galleryGridRecyclerView.setItemViewCacheSize(cacheSize);
        mGalleryAdapter = new RecyclerView.Adapter<GalleryViewHolder>() {
            @NonNull
            @Override
            public GalleryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new GalleryViewHolder(new ImageView(parent.getContext()) {
                    @Override
                    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                        // The width spec is passed for both dimensions, so each cell is as tall as
                        // its column is wide, which makes it square.
                        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
                    }
                });
            }

            @Override
            public void onBindViewHolder(@NonNull GalleryViewHolder holder, int position) {
                GalleryFile galleryFile = mFiles.get(position);
                // The alpha is set on every bind because recycled views keep whatever alpha their
                // previous item left on them.
                holder.imageView.setAlpha(galleryFile.selected ? 0.4f : 1f);
                // centerCrop fills the square cell and cuts off whatever overflows.
                Glide.with(getContext()).load(galleryFile.file).apply(RequestOptions.centerCropTransform()).into(holder.imageView);
            }

            @Override
            public int getItemCount() {
                return mFiles.size();
            }
        };
        galleryGridRecyclerView.setAdapter(mGalleryAdapter);
    }

    /** Space of marginDp around every cell; replaces the margin set before. */
    public void addMargin(int marginDp) {
        if (marginDecoration != null) {
            galleryGridRecyclerView.removeItemDecoration(marginDecoration);
        }
        // Converted once and captured by the decoration, so later density lookups are not needed.
        final int px = UnitConvertor.DpToPx(marginDp, getContext());
        marginDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Every side of every cell gets px, so two neighbours end up 2 × px apart while
                // the outer edge gets px; for example 4 dp at density 2 gives 8 px at the edges
                // and 16 px between cells.
                outRect.set(px, px, px, px);
            }
        };
        galleryGridRecyclerView.addItemDecoration(marginDecoration);
    }

    /** Names of the folders holding images, in name order; each can be given to initView. */
    public ArrayList<String> getAllDirectories() {
        // The cursor has one row per image, so a folder name repeats once for each image in it;
        // the set keeps one copy of each name in the cursor's ascending order.
        LinkedHashSet<String> directories = new LinkedHashSet<>();
        Cursor c = getContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.BUCKET_DISPLAY_NAME}, null, null,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " ASC");
        if (c != null) {
            while (c.moveToNext()) {
                // Images without a bucket name are skipped, so null never reaches the list.
                if (c.getString(0) != null) {
                    directories.add(c.getString(0));
                }
            }
            c.close();
        }
        return new ArrayList<>(directories);
    }

    /** content:// Uri of the MediaStore image stored at file, or null when it is not registered. */
    public static Uri getImageContentUriFromFile(Context context, File file) {
        // Matches the row whose DATA equals the absolute path and projects only _ID.
        Cursor c = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + " = ?",
                new String[]{file.getAbsolutePath()}, null);
        Uri uri = null;
        if (c != null) {
            // Only the first matching row is used; with no match the Uri stays null.
            if (c.moveToFirst()) {
                uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, c.getLong(0));
            }
            c.close();
        }
        return uri;
    }

    /**
     * A path plus a selection flag that onBindViewHolder reads; flipping the flag after binding
     * changes nothing on screen until the adapter is notified.
     */
    public static class GalleryFile {
        public File file;
        boolean selected;

        GalleryFile(File file) {
            this.file = file;
        }

        public File getFile() {
            return file;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }

    /**
     * The ImageView is the whole item view, so the holder's itemView and imageView are the same
     * object.
     */
    static class GalleryViewHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;

        GalleryViewHolder(ImageView imageView) {
            super(imageView);
            this.imageView = imageView;
        }
    }
}
