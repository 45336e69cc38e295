/*
 * Runs a camera screen that captures a square photo, saves it as a JPEG in a folder under external
 * storage, registers it with the media store and shows it for review. A capture callback grabs the
 * current preview frame, and a worker thread crops, saves and registers it, then posts to
 * ImageLoadingHandler. That handler loads the saved file into the review view with Glide.
 * frameSetting toggles the shared views between live-camera mode and review mode. The lifecycle
 * methods start and stop the camera and re-enable the buttons.
 */
package com.sv.svl.l.customizedlibraries.galleryphotopicker.components.photo;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidbase.log.LOG;
import androidbase.unit.UnitConvertor;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.sv.svl.l.R;
import com.sv.svl.l.appbase.toast.TOAST;
import com.sv.svl.l.customizedlibraries.galleryphotopicker.PhotoPickerActivity;
import com.sv.svl.l.customizedlibraries.galleryphotopicker.commons.cameraview.CameraView;
import com.sv.svl.l.customizedlibraries.galleryphotopicker.commons.ui.TransparentCircleView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import uk.co.senab.photoview.PhotoView;

public class CapturePhotoFragment extends Fragment {
    public static final Interpolator ACCELERATE_INTERPOLATOR = new AccelerateInterpolator();
    public static final Interpolator DECELERATE_INTERPOLATOR = new DecelerateInterpolator();

    /**
     * Flash modes passed to CameraView.setFlash, index-aligned with FLASH_ICONS so one index
     * selects both the mode and its icon.
     */
    private static final int[] FLASH_OPTIONS = {
            0,
            2
    };

    private static final int[] FLASH_ICONS = {
            R.drawable.flash_icon_off,
            R.drawable.flash_icon_on
    };

    /**
     * Index into FLASH_OPTIONS and FLASH_ICONS, wrapped by onChangeFlashState with a modulo so it
     * stays within 0..1.
     */
    private int mCurrentFlash;
    private Handler mBackgroundHandler;
    public static  final  String TAG = "CapturePhotoFragment";

    LinearLayout mContainerBtn ;
    public CameraView mCameraPhotoView;
    public PhotoView mCameraTakenView ;
    FrameLayout mCameraTakenLayout;
    TransparentCircleView  transparentCircleView;
    ImageView mBtnTakePhoto;
    View mShutter ;
    ImageView mFlashPhoto;
    ImageView mSwitchCamera;

    PhotoPickerActivity mainActivity;

    ImageView  line5_logo;


    /**
     * Written by the worker thread and read by ImageLoadingHandler after the message is posted;
     * null when the save failed.
     */
    File savedFile ;
    String takenTime;
    String fileName;
    public static  final  String SuperVank = "/SuperVank";
    /**
     * Set to true once the worker finishes, even if saving failed and savedFile is null.
     */
    public boolean isPhotoTaken ;
    /**
     * Exceptions from takePicture are only logged, so a failed capture leaves the screen in its
     * current state.
     */
    void onTakePhotoClick() {
        try {
            mCameraPhotoView.takePicture();
        }catch (Exception e){

            LOG.e(e);
        }
    }
    void onSwitchCamera(){
        if (mCameraPhotoView != null) {

            int facing = mCameraPhotoView.getFacing();
            // Facing toggles between 1 and 0; any value other than 1 becomes 1.
            mCameraPhotoView.setFacing(facing == 1 ?
                    0 : 1);

            // Reads the facing back after setting it, and hides the flash button while the facing
            // is 1.
            if(1 == mCameraPhotoView.getFacing()){
                mFlashPhoto.setVisibility(View.GONE);
            }else{
                mFlashPhoto.setVisibility(View.VISIBLE);

            }

        }
    }

    void onChangeFlashState(){
        if (mCameraPhotoView != null) {
            // Advances cyclically: with two options, 0 goes to 1 and 1 goes back to 0.
            mCurrentFlash = (mCurrentFlash + 1) % FLASH_OPTIONS.length;

            mFlashPhoto.setImageResource(FLASH_ICONS[mCurrentFlash]);
            mCameraPhotoView.setFlash(FLASH_OPTIONS[mCurrentFlash]);
        }
    }
    /**
     * Receives camera events; only onPictureTaken has an effect, and it starts the save pipeline.
     */
    private CameraView.Callback mCallback
            = new CameraView.Callback() {

                    @Override

                    public void onCameraOpened(CameraView cameraView) {
                        Log.d(TAG, "onCameraOpened");
                    }

                    @Override
                    public void onCameraClosed(CameraView cameraView) {
                        Log.d(TAG, "onCameraClosed");
                    }

                    @Override
                    public void onPictureTaken(CameraView cameraView, final byte[] data) {
                        // The byte array is only checked for null; the saved image comes from the
                        // preview texture, not from these bytes.
                        if(data!= null){
                        mShutter.setVisibility(View.VISIBLE);
                        // The shutter overlay is shown semi-transparent as capture feedback and
                        // stays until ImageLoadingHandler hides it.
                        mShutter.setAlpha(0.4f);
                        // Assumes the CameraView's first child is the TextureView showing the
                        // preview, so getBitmap returns the current preview frame.
                        TextureView   textureView = (TextureView)mCameraPhotoView.getChildAt(0);
                            Bitmap  bitmap = textureView.getBitmap();
                        enableCameraButtons(false);

                            mCameraTakenView.setVisibility(View.VISIBLE);;
                            // The constructor also stops the camera and disables the buttons, so
                            // these run before the worker thread starts.
                            BitmapToFileOnPictureTaken t = new BitmapToFileOnPictureTaken(bitmap);

                            t.start();
                            mCameraPhotoView.stop();

                        }else{
                            TOAST.show("Capture failed");
                        }
                    }

                };

    // Crops the preview bitmap to a square, saves it and registers it in the gallery
    public class BitmapToFileOnPictureTaken extends  Thread {

        /**
         * The preview frame to crop; it is recycled in run once the crop has been made.
         */
        private final Bitmap bitmap;

        public BitmapToFileOnPictureTaken(Bitmap bitmap){
            this.bitmap = bitmap;
            mCameraPhotoView.stop();
            enableCameraButtons(false);
        }

        @Override
        public void run(){
            Bitmap bm = null;
            int w = 0; int h = 0;
            // Uses the shorter side for both sides of a square anchored at the top-left; a
            // 1080x1920 frame yields a 1080x1080 crop at (0,0).
            if(bitmap.getWidth()<bitmap.getHeight()){
                w = bitmap.getWidth();
                h = bitmap.getWidth();
            }else{
                w = bitmap.getHeight();
                h= bitmap.getHeight();
            }

                bm = Bitmap.createBitmap(bitmap,0,0,w,h);
                // The source frame is recycled here, so it must not be used again after the crop.
                bitmap.recycle();

            // Saving and media-store insertion run on this worker thread, off the UI thread.
            savedFile = saveBitmapToFile(bm);
            isPhotoTaken = true;

            if (savedFile != null) {
                addImageToGallery(mainActivity.getContentResolver(), "jpeg", savedFile);
            }

            // Posts to a handler bound to the looper of the thread that constructed the fragment,
            // so the view updates in handleMessage run there.
            ImageLoadingHandler.sendMessage(ImageLoadingHandler.obtainMessage());
        }

    }

    public static CapturePhotoFragment newInstance(){
        return new CapturePhotoFragment();
    }
    /**
     * Requires the views from onCreateView; sets the initial facing to 1, registers the capture
     * callback and hides the review overlays.
     */
    private void initViews(){
        if( mCameraPhotoView !=null) {
            mCameraPhotoView.setFacing(1);
            mCameraPhotoView.addCallback(mCallback);
        }

        transparentCircleView.setVisibility(View.GONE);
        line5_logo.setVisibility(View.GONE);
    }
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The runtime permission check applies only from API 23 up; without the permission the
        // host activity is closed instead of starting the camera.
        if(Build.VERSION.SDK_INT>=23) {
            if(ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)== PackageManager.PERMISSION_GRANTED){
                // A hidden camera view means review mode, so frameSetting switches back to live
                // mode before the camera restarts.
                if (mCameraPhotoView.getVisibility() != View.VISIBLE)
                    frameSetting();
                mCameraPhotoView.start();
                enableCameraButtons(true);
                // Each resume resets the facing to 1 and hides the flash button to match it.
                mCameraPhotoView.setFacing(1);
                mFlashPhoto.setVisibility(View.GONE);
            }
            else{
                if(!mainActivity.isFinishing())
                mainActivity.finish();
            }

        }else{
            if (mCameraPhotoView.getVisibility() != View.VISIBLE)
                frameSetting();
            mCameraPhotoView.start();
            enableCameraButtons(true);
            mCameraPhotoView.setFacing(1);
            mFlashPhoto.setVisibility(View.GONE);
        }
    }
    @Override
    public void onPause() {
        // Stops the camera and disables the buttons so no capture can start while paused.
        mCameraPhotoView.stop();
        enableCameraButtons(false);

        super.onPause();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBackgroundHandler != null) {

                mBackgroundHandler.getLooper().quitSafely();

            mBackgroundHandler = null;
        }
    }
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,Bundle savedInstanceState){

        View view = inflater.inflate(R.layout.photopicker_capture_photo_view, container, false);
        mContainerBtn = (LinearLayout)view.findViewById(R.id.mContainerBtn);
        mCameraPhotoView =  view.findViewById(R.id.mCameraPhotoView);
        mBtnTakePhoto = view.findViewById(R.id.mBtnTakePhoto);
        mShutter =  view.findViewById(R.id.mShutter);
        mFlashPhoto =  view.findViewById(R.id.mFlashPhoto);
        mSwitchCamera =  view.findViewById(R.id.mSwitchCamera);
        mCameraTakenLayout = view.findViewById(R.id.mCameraTakenLayout);
        mCameraTakenView = view.findViewById(R.id.mCameraTakenView);
        line5_logo = (ImageView) view.findViewById(R.id.line5_logo);

        transparentCircleView = (TransparentCircleView)view.findViewById(R.id.transparentCircleView);
        // Casts the host to PhotoPickerActivity; frameSetting relies on its goToNextLayout and
        // toolbarImage fields.
        mainActivity = (PhotoPickerActivity)getActivity();
        mBtnTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // The same button captures in live mode and, in review mode, re-enables the buttons
               // and returns to the camera via frameSetting.
               if(mCameraPhotoView.getVisibility() == View.VISIBLE)
                onTakePhotoClick();
               else {
                   enableCameraButtons(true);
                   frameSetting();
               }
               }
        });
        mSwitchCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSwitchCamera();
            }
        });

        mFlashPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips between flash modes 2 and 0 and updates the icon to match; mCurrentFlash
                // is not changed here.
                if(2!= mCameraPhotoView.getFlash()){
                    mCameraPhotoView.setFlash(2);
                    mFlashPhoto.setImageResource(FLASH_ICONS[1]);

                }else{
                    mCameraPhotoView.setFlash(0);
                    mFlashPhoto.setImageResource(FLASH_ICONS[0]);

                }
            }
        });

        DisplayMetrics displayMetrics = mainActivity.getResources().getDisplayMetrics();

        ViewGroup.LayoutParams params = mShutter.getLayoutParams();

        // Gives the shutter overlay a height equal to the screen width, matching the square crop
        // of the saved photo.
        params.height = displayMetrics.widthPixels;
        mShutter.setLayoutParams(params);
        // An empty listener makes the overlay clickable, so while it is shown it consumes taps
        // that would reach views beneath it.
        mShutter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Deferred with post so the container has been laid out and getHeight returns its real
        // height.
        mContainerBtn.post(new Runnable() {
            @Override
            public void run() {
                // The shutter button is sized to 3/5 of the container height, clamped to between
                // 40dp and 80dp.
                int height = mContainerBtn.getHeight()*3/5;

                // For example, a 200px container gives 120px; at 2.625 px per dp, 80dp is 210px
                // and 40dp is 105px, so the button becomes 120px square.
                if(UnitConvertor.DpToPx(80 ,  getActivity())<height){
                    mBtnTakePhoto.getLayoutParams().width = UnitConvertor.DpToPx(80 ,  getActivity());;
                    mBtnTakePhoto.getLayoutParams().height = UnitConvertor.DpToPx(80 ,  getActivity());;
                }else if(UnitConvertor.DpToPx(40 ,  getActivity())>height){
                    mBtnTakePhoto.getLayoutParams().width = UnitConvertor.DpToPx(40 ,  getActivity());;
                    mBtnTakePhoto.getLayoutParams().height = UnitConvertor.DpToPx(40 ,  getActivity());;
                }else{
                    mBtnTakePhoto.getLayoutParams().width = height;
                    mBtnTakePhoto.getLayoutParams().height = height;

                }
            }
        });
        initViews();

        return  view;
    }

    /**
     * Returns null when the folder is missing and cannot be created, or after an IOException.
     */
    public  File saveBitmapToFile(Bitmap bitmap){
        File file = null;
        try {


            // Only the final folder component is created by mkdir, so this depends on the external
            // storage root already existing.
            File loaction = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "/supervank");

        // The name uses whole seconds since the epoch, so two captures within the same second get
        // the same file name and the second overwrites the first.
        takenTime = String.valueOf(TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()));
        fileName = "SuperVank_"+takenTime+".jpg";

            // file stays null when the folder is missing and mkdir fails, which skips writing and
            // returns null.
            if(loaction.exists()){
                file = new File(loaction, fileName);
            }else if(loaction.mkdir()){
                file = new File(loaction, fileName);
            }


        if(file != null) {
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(file);
                // Writes at JPEG quality 100, the highest setting.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.close();
                LOG.d(file.getPath());
            } catch (IOException e) {
                e.printStackTrace();
                // Nulling the file on a write error makes the caller skip registering it with the
                // media store.
                file = null;
            } finally {
                try {
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }}
        }catch (Throwable t){
            throw t;
        }

        return file;
    }
    /**
     * Inserts a media-store row pointing at the saved file's path and returns the new row's URI;
     * the worker ignores that value.
     */
    public  Uri addImageToGallery(final ContentResolver cr, final String extension, final  File savedFile) {

        final ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, savedFile.getName());
        values.put(MediaStore.Images.Media.DISPLAY_NAME, savedFile.getName());
        values.put(MediaStore.Images.Media.DESCRIPTION, "");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/" + extension);
        // DATE_ADDED is stored in seconds while DATE_TAKEN below is stored in milliseconds, as the
        // media-store columns expect.
        values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.Images.Media.DATA, savedFile.toString());
        return cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }
    /**
     * Toggles between two modes, keyed on whether the camera view is visible, and rebinds the
     * toolbar icon's click action for each mode.
     */
    public  void  frameSetting(){

        // Review mode hides the camera controls and shows the taken photo, the next button, the
        // overlay circle and logo, with flash reset to 0.
        if(mCameraPhotoView.getVisibility() == View.VISIBLE){
            mCameraPhotoView.setVisibility(View.GONE);
            mSwitchCamera.setVisibility(View.GONE);
            mFlashPhoto.setVisibility(View.GONE);
            mCameraTakenView.setVisibility(View.VISIBLE);
            mainActivity.goToNextLayout.setVisibility(View.VISIBLE);
            mainActivity.toolbarImage.setImageResource(R.drawable.arrow_back_bk);
            line5_logo.setVisibility(View.VISIBLE);
            transparentCircleView.setVisibility(View.VISIBLE);
            mBtnTakePhoto.setImageResource(R.drawable.shutter_reset_button);
            mFlashPhoto.setImageResource(FLASH_ICONS[0]);
            mCameraPhotoView.setFlash(0);
            // In review mode the toolbar button calls back here, which returns to live mode.
            mainActivity.toolbarImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    frameSetting();
                }
            });
        }else{
            mCameraPhotoView.setVisibility(View.VISIBLE);
            mSwitchCamera.setVisibility(View.VISIBLE);
            mFlashPhoto.setVisibility(View.VISIBLE);
            mCameraTakenView.setVisibility(View.GONE);
            mainActivity.goToNextLayout.setVisibility(View.GONE);
            mainActivity.toolbarImage.setImageResource(R.drawable.cancel_g);
            line5_logo.setVisibility(View.GONE);
            transparentCircleView.setVisibility(View.GONE);
            mBtnTakePhoto.setImageResource(R.drawable.shutter_button);

            mFlashPhoto.setImageResource(FLASH_ICONS[0]);
            mCameraPhotoView.setFlash(0);
            // Flash is only offered when the facing is not 1, matching onSwitchCamera.
            if(1 == mCameraPhotoView.getFacing()){
                mFlashPhoto.setVisibility(View.GONE);
            }else{
                mFlashPhoto.setVisibility(View.VISIBLE);

            }
            // In live mode the toolbar button closes the host activity.
            mainActivity.toolbarImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            });
            // Clears the previous photo so it does not reappear on the next switch into review
            // mode.
            mCameraTakenView.setImageDrawable(null);
        }
    }
    /**
     * Constructed with the fragment, so its looper is the constructing thread's; it finishes the
     * capture begun in onPictureTaken.
     */
    Handler ImageLoadingHandler = new Handler(
            new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    // If the fragment is no longer attached, the message is dropped and the views
                    // stay in their capture state.
                    if(getContext() == null) return false;
                    if(savedFile != null && savedFile.exists()){
                    // Loads the saved file by file URI into the review view; both outcomes restart
                    // the camera and re-enable the buttons.
                    Glide.with(getContext()).load(Uri.fromFile(savedFile)).listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            mShutter.setVisibility(View.GONE);
                            mCameraTakenView.setVisibility(View.GONE);
                            mCameraPhotoView.start();
                            enableCameraButtons(true);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // The camera view is still visible here, so frameSetting switches to
                            // review mode; the camera restarts while hidden.
                            frameSetting();
                            mShutter.setVisibility(View.GONE);
                            mCameraPhotoView.start();
                            enableCameraButtons(true);

                            // Returning false lets Glide go on to set the drawable into
                            // mCameraTakenView.
                            return false;
                        }
                    }).into(mCameraTakenView);
                    }else{
                        // With no saved file, the capture is abandoned and the screen returns to
                        // live preview.
                        mShutter.setVisibility(View.GONE);
                        mCameraTakenView.setVisibility(View.GONE);
                        mCameraPhotoView.start();
                        enableCameraButtons(true);
                    }
                    return false;
                }
            }
    );
    /**
     * Sets the shutter, switch and flash buttons together, so all three are always enabled or
     * disabled as one.
     */
    private void enableCameraButtons(boolean enable){
        mBtnTakePhoto.setEnabled(enable);
        mSwitchCamera.setEnabled(enable);
        mFlashPhoto.setEnabled(enable);
    }
}
