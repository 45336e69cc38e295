/*
 * Lets the user pick a lock screen background from a three-column grid of 65 tiles: tile 0 is the
 * user's own photo and tiles 1 to 64 are bundled default images. Tapping tile 0 asks for storage
 * permissions if needed, then opens the system image picker; any other tile opens
 * FullImageActivity for that number. Both return through onActivityResult, which on RESULT_OK
 * saves the picked photo or confirms the default choice, shows an overlay whose button passes
 * RESULT_OK to this screen's caller, and rebuilds the grid. The grid is also rebuilt on every
 * onResume so the checkmark follows the number stored in SP.
 */
package com.sv.svl.l.business.lockscreensetting;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import androidbase.constant.OVERLAY;
import androidbase.log.LOG;

import com.sv.svl.l.R;
import com.sv.svl.l.appbase.activity.AppbaseActivity;
import com.sv.svl.l.appbase.fragmentholder.FragmentHolderActivity;
import com.sv.svl.l.appbase.storage.SP;
import com.sv.svl.l.appbase.toast.TOAST;
import com.sv.svl.l.business.lockscreen.LockScreenBGUtil;

import java.util.ArrayList;

public class GalleryActivity extends AppbaseActivity {

    /**
     * Request code for the storage permission request, matched in onRequestPermissionsResult.
     */
    public static  int REQUEST_CODE = 9175;
    private GalleryAdapter adapter;
    /**
     * Set while a permission dialog is pending so repeated taps on tile 0 do not stack requests;
     * cleared when the result arrives.
     */
    private boolean isRequestingPermission = false;

    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);

        defineHead();
        setHeadLeftImage(R.drawable.arrow_back_w);
        setHeadTitle(R.string.STAB0351);
        setHeadLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        recyclerView = (RecyclerView)findViewById(R.id.rv_gallery);
        // onResume runs after onCreate and calls refreshList, which replaces this adapter with a
        // new one.
        adapter = new GalleryAdapter(this, setArrayList(), onClick_image);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
    }

    private View.OnClickListener onClick_image = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The adapter tags each thumbnail with its GalleryDT; untagged views are ignored.
            if (view != null && view.getTag(R.string.tag_key_dft) != null) {
                GalleryDT galleryDT = (GalleryDT)view.getTag(R.string.tag_key_dft);
                if (galleryDT.getImageNumber() == 0) { //자기 사진

                    // Both read and write permission are required; when either is missing the tap
                    // only starts a request, and the picker opens later from
                    // onRequestPermissionsResult.
                    if (ActivityCompat.checkSelfPermission(GalleryActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(GalleryActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        if (!isRequestingPermission) {
                            ActivityCompat.requestPermissions(GalleryActivity.this, new String[] { Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE }, REQUEST_CODE);
                            isRequestingPermission = true;
                        }
                        return;
                    }
                    GalleryAdapter.PICK_FROM PICK_FROM_ALBUM = GalleryAdapter.PICK_FROM.ALBUM;
                    // The picker's result comes back with request code ALBUM (1).
                    Intent pickIntent = new Intent(Intent.ACTION_PICK).setType("image/*");
                    startActivityForResult(pickIntent, PICK_FROM_ALBUM.CODE);
                } else {
                    GalleryAdapter.PICK_FROM PICK_FROM_DEFAULT = GalleryAdapter.PICK_FROM.DEFAULT;
                    // Forwards the lock-screen-mode flag so the preview can also show over the
                    // keyguard.
                    Intent intent = new Intent(GalleryActivity.this, FullImageActivity.class)
                            .putExtra("BACKGROUND_IMG", galleryDT.getImageNumber())
                            .putExtra(FragmentHolderActivity.REQUEST_PARAM_IS_LOCKSCREEN_MODE, getIntent().getBooleanExtra(FragmentHolderActivity.REQUEST_PARAM_IS_LOCKSCREEN_MODE, false));
                    startActivityForResult(intent, PICK_FROM_DEFAULT.CODE);
                }
            }
        }
    };

    @Override
    public void  onBackPressed()
    {
        finish();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed screens change nothing.
        if(resultCode != RESULT_OK){
            return;
        }
        if(GalleryAdapter.PICK_FROM.ALBUM.CODE == requestCode){
            onActivityResult_resultOk_pickFromAlbum(data);
        }
        if(GalleryAdapter.PICK_FROM.DEFAULT.CODE == requestCode){
            onActivityResult_resultOk_pickFromDefault(data);
        }
        // Rebuilds the grid so the checkmark and tile 0 reflect what was just saved.
        refreshList();
    }

    /**
     * Turns the picked content URI into a file path through the MediaStore DATA column and hands
     * it to LockScreenBGUtil.saveFile; a null URI or any exception shows a Failed toast and no
     * overlay.
     */
    private void onActivityResult_resultOk_pickFromAlbum(Intent data) {
        try {

            Uri albumUri = data.getData();
            String[] fileColumn = {MediaStore.Images.Media.DATA};

            if(albumUri != null) {

                Cursor cursor = this.getContentResolver().query(albumUri, fileColumn, null, null, null);
                String imagePath;
                try {
                    // The path is taken from the first row, and the cursor is closed even if
                    // reading it fails.
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(fileColumn[0]);

                    imagePath = cursor.getString(columnIndex);
                } finally {
                    cursor.close();
                }

                LockScreenBGUtil.saveFile(imagePath, GalleryActivity.this);

                // The overlay's button sets RESULT_OK and closes this screen, passing the success
                // on to whoever opened the gallery.
                showOverlay(OVERLAY.NO_801111, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setResult(RESULT_OK);
                        finish();
                    }
                });
            }else{
                TOAST.show("Failed");
                return;
            }
        } catch (Exception e){
            LOG.e(e);
            TOAST.show("Failed");
        }
        refreshList();
    }

    // 기본 설정값 선택 시
    private void onActivityResult_resultOk_pickFromDefault(Intent data){

        // FullImageActivity has already stored the chosen number, so refreshing moves the
        // checkmark before the confirmation overlay appears.
        refreshList();

        showOverlay(OVERLAY.NO_801111, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * Empties the old adapter, then builds a new one from a fresh list; initLockScreenNo re-reads
     * the stored number, and setArrayItems swaps in another fresh list before the final notify and
     * scroll to the top.
     */
    private void refreshList(){
        adapter.setArrayItems(new ArrayList<GalleryDT>());
        adapter.notifyDataSetChanged();

        adapter = new GalleryAdapter(this, setArrayList(), onClick_image);
        recyclerView.setAdapter(adapter);

        adapter.initLockScreenNo(this);
        adapter.setArrayItems(setArrayList());
        adapter.notifyDataSetChanged();
        recyclerView.scrollToPosition(0);
    }

    /**
     * Builds tiles 0 to 64 in order; tile 0 gets the saved photo path only when the stored number
     * is 0, and an unset number reads as 1.
     */
    private ArrayList<GalleryDT> setArrayList(){
        ArrayList<GalleryDT> arrayList= new ArrayList<GalleryDT>();
        for(int i = 0; i < 65; i++){
            GalleryDT galleryDT = new GalleryDT();
            galleryDT.setImageNumber(i);
            if(i == 0 && SP.instance.getLockscreenBG_no(this, 1) == 0){
                galleryDT.setUserGallery(true);
                galleryDT.setThumbnailPath(LockScreenBGUtil.getBgPath(this));
                galleryDT.setMainPath(LockScreenBGUtil.getBgPath(this));
            }
            arrayList.add(galleryDT);
        }
        return arrayList;
    }

    @Override
    public void onResume(){
        super.onResume();
        refreshList();
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Cleared first so a later tap can ask again, whatever the outcome.
        isRequestingPermission = false;

        boolean approve = true;
        for (int val : grantResults)
            if (val != PackageManager.PERMISSION_GRANTED)
                approve = false;

        if (!(requestCode == REQUEST_CODE && approve))
            return;
        // Replays the tap on the first laid-out tile's thumbnail, which re-enters onClick_image
        // now that the permissions are granted.
        recyclerView.getChildAt(0).findViewById(R.id.thumbnail).performClick();

    }
}
