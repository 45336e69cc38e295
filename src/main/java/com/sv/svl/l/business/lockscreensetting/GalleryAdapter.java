/*
 * Binds GalleryDT tiles to thumbnail views for GalleryActivity's grid and marks the tile whose
 * number matches the lock screen background number in SP. Tile 0 shows the user's saved photo,
 * decoded from private storage, when that number is 0, and otherwise shows a pick-from-gallery
 * marker; other tiles show bundled thumbnail drawables looked up by name. Each thumbnail carries
 * its GalleryDT as a tag along with the activity's click listener, which is how taps reach the
 * activity.
 */
package com.sv.svl.l.business.lockscreensetting;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.sv.svl.l.R;
import com.sv.svl.l.appbase.application.App;
import com.sv.svl.l.appbase.storage.SP;
import com.sv.svl.l.appcommon.common.Utiles;
import com.sv.svl.l.business.lockscreen.LockScreenBGUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.GalleryViewHolder> {

    private ArrayList<GalleryDT> items;
    private View.OnClickListener onClick_image;

    private final LayoutInflater inflater;
    /**
     * Stored background number, read from SP with 13 as the default when none is set; refreshed by
     * initLockScreenNo and setArrayItems.
     */
    private int lockscreenNo;
    private String filePath_byUser;


    GalleryAdapter(Context context, ArrayList<GalleryDT> dts, View.OnClickListener onClick_image){
        this.items = dts;
        this.onClick_image = onClick_image;
        this.inflater = LayoutInflater.from(context);
        this.lockscreenNo = SP.instance.getLockscreenBG_no(context, 13);
        this.filePath_byUser = Utiles.getLockScreenImage(SP.instance.getLockscreen_background(context));

    }

    public void initLockScreenNo(Context context){
        this.lockscreenNo = SP.instance.getLockscreenBG_no(context, 13);
    }

    @Override
    public GalleryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        View view = inflater.inflate(R.layout.item_gallery, parent, false);
        return new GalleryViewHolder(view);
    }
    @Override
    public void onBindViewHolder(GalleryViewHolder holder, int position) {
        // getAdapterPosition returns -1 (NO_POSITION) for a holder without a valid position; such
        // binds are skipped.
        if(-1 == holder.getAdapterPosition()) return;

        GalleryDT dt = items.get(position);
        // Views are recycled, so the marker is hidden first and shown only on tile 0 when the own
        // photo is not the current background.
        holder.iv_pic_gallery.setVisibility(View.GONE);
        if(dt.getImageNumber() == 0 && lockscreenNo != 0) {
            holder.iv_pic_gallery.setVisibility(View.VISIBLE);
        }

        Object resId = null;
        // Decodes the saved photo from the app's private files; on IOException or OutOfMemoryError
        // resId stays null.
        if(dt.getImageNumber() == 0 && lockscreenNo == 0){
            ContextWrapper cw = new ContextWrapper(App.getAppContext());
            Bitmap thumbnailBitmap_banner;
            try(FileInputStream in = cw.openFileInput(LockScreenBGUtil.getBgPath(App.getAppContext()))){
                thumbnailBitmap_banner = BitmapFactory.decodeStream(in);
                resId = thumbnailBitmap_banner;
            }
            catch (OutOfMemoryError | IOException error){
                error.printStackTrace();
            }


        }
        else if(dt.getImageNumber() < 10){
            // Looks up drawables by name with a two-digit number, e.g. tile 7 gives
            // lock_back_thumb_07 and tile 23 gives lock_back_thumb_23; getIdentifier returns 0
            // when no such drawable exists.
            resId = holder.thumbnail.getContext().getResources().getIdentifier("lock_back_thumb_"+"0"+dt.getImageNumber(), "drawable", holder.thumbnail.getContext().getPackageName());
        }
        else {
            resId = holder.thumbnail.getContext().getResources().getIdentifier("lock_back_thumb_"+dt.getImageNumber(), "drawable", holder.thumbnail.getContext().getPackageName());
        }

        // With the default 13 and nothing stored, tile 13 gets the checkmark.
        if(lockscreenNo == dt.getImageNumber()) {
            holder.iv_selected_img.setVisibility(View.VISIBLE);
        } else {
            holder.iv_selected_img.setVisibility(View.GONE);
        }

        if(resId instanceof File) {
            Glide.with(holder.thumbnail.getContext()).load((File) resId).into(holder.thumbnail);
        } else {
            // Glide receives whichever was found: a Bitmap for the own photo or an Integer
            // resource id.
            Glide.with(holder.thumbnail.getContext()).load(resId).into(holder.thumbnail);
        }

        holder.thumbnail.setTag(R.string.tag_key_dft, dt);
        holder.thumbnail.setOnClickListener(onClick_image);

    }

    @Override
    public int getItemCount() {
        if(items == null)
            return 0;
        return items.size();
    }
    static class GalleryViewHolder extends RecyclerView.ViewHolder{

        ImageView thumbnail;
        ImageView iv_selected_img;
        ImageView iv_pic_gallery;

        public GalleryViewHolder(View itemView) {
            super(itemView);
            thumbnail =  itemView.findViewById(R.id.thumbnail);
            iv_selected_img = itemView.findViewById(R.id.iv_selected_img);
            iv_pic_gallery =  itemView.findViewById(R.id.ll_pic_gallery);
        }
    }

    /**
     * Re-reads the stored number, then clears the current list object before pointing at the new
     * one, so any other holder of the old list sees it emptied.
     */
    public void setArrayItems(ArrayList<GalleryDT> arr){
        this.lockscreenNo = SP.instance.getLockscreenBG_no(inflater.getContext(),13);
        this.items.clear();
        this.items = arr;
    }

    /**
     * Request codes for startActivityForResult: ALBUM (1) for the system image picker, DEFAULT (3)
     * for FullImageActivity.
     */
    enum PICK_FROM {
        ALBUM( 1)
        ,   DEFAULT(3);

        public final int CODE;
        PICK_FROM(int code) {
            this.CODE = code;
        }
    }
}
