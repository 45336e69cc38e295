/*
 * Shows one default lock screen background full screen and, when the user confirms, makes it the
 * lock screen background. The image number arrives in the BACKGROUND_IMG extra, and both the
 * preview and the download build the same zero-padded URL from it. Confirming stores the number in
 * SP at once, starts an ImageDownload, returns RESULT_OK and finishes, so the result reaches the
 * caller while the download may still be running. The background task copies the image into the
 * app's private file lockScreenBackground and only then records that name in SP.
 */
package com.sv.svl.l.business.lockscreensetting;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidbase.log.LOG;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sv.svl.l.R;
import com.sv.svl.l.appbase.activity.AppbaseActivity;
import com.sv.svl.l.appbase.fragmentholder.FragmentHolderActivity;
import com.sv.svl.l.appbase.storage.SP;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FullImageActivity extends AppbaseActivity {
    /** The pictures' public address (sv.cdn.public where the backend replacement serves them). */
    private static final String BG_URL = System.getProperty("sv.cdn.public", "https://cdn.example/public") + "/lockscreen-bg/";
    /**
     * Number of the default background being shown, as sent by GalleryActivity (1 to 64 there).
     */
    private int imageNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When opened from the lock screen, the window shows over the keyguard and dismisses it,
        // so the preview is visible without unlocking.
        if(getIntent().getBooleanExtra(FragmentHolderActivity.REQUEST_PARAM_IS_LOCKSCREEN_MODE, false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        }
        setContentView(R.layout.activity_full_image);

        defineHead();
        setHeadLeftImage(R.drawable.arrow_back_w);
        setHeadTitle(R.string.STAB0352);
        setHeadLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        setHeadRightText(R.string.STAB0353);
        setHeadRightEvent(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //로컬 파일에 비트맵 저장후 셋 백그라운드
                imageNumber = getIntent().getExtras().getInt("BACKGROUND_IMG", 1);
                // The stored number is written before the download starts, so the gallery
                // checkmark follows the choice even if the download later fails.
                SP.instance.setLockscreenBG_no(FullImageActivity.this, imageNumber);
                String url;
                // Pads one-digit numbers to two digits: 7 gives 07.png and 12 gives 12.png.
                if(imageNumber < 10) {
                    url = BG_URL+"0"+imageNumber+".png";
                } else {
                    url = BG_URL+imageNumber+".png";
                }
                new ImageDownload().execute(url);
                setResult(RESULT_OK);
                finish();
            }
        });

        // Without extras imageNumber keeps its initial 0 and the URL ends in 00.png.
        if(getIntent().getExtras() != null) {
            imageNumber = getIntent().getExtras().getInt("BACKGROUND_IMG", 1);
            getIntent().getExtras().clear();
        }

        String url;
        if(imageNumber < 10) {
            url = BG_URL+"0"+imageNumber+".png";
        } else {
            url = BG_URL+imageNumber+".png";
        }

        // Glide loads the remote image into the full-screen view and shows a bundled drawable if
        // loading fails.
        Glide.with(this)
                .load(Uri.parse(url))
                .apply(new RequestOptions().error(R.drawable.lock_back_main_31))
                .into((ImageView)findViewById(R.id.content_img));
    }

    @Override
    public void onBackPressed()
    {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Copies the image at the given URL into private storage and records the file name in SP; any
     * exception is logged and leaves the stored name unchanged.
     */
    private class ImageDownload extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... urls) {
            String url = urls[0]; // url 정보
            try{
                URL imgurl = new URL(url);

                HttpURLConnection conn = (HttpURLConnection) imgurl.openConnection(); // 접속
                try {
                    int contentLength = conn.getContentLength();
                    // Sizes the buffer to the reported length, or 8192 bytes when the server
                    // reports none (-1) or zero.
                    byte[] buffer = new byte[contentLength > 0 ? contentLength : 8192]; // 바이트 배열 크기를 이미지 파일 크기로 초기화
                    InputStream inputStream = conn.getInputStream(); // inputStream
                    FileOutputStream fileOutputStream = null;
                    try {

                        // MODE_PRIVATE replaces any earlier file with the same name.
                        fileOutputStream = openFileOutput("lockScreenBackground" , Context.MODE_PRIVATE);

                        while (true) {
                            int readCount = inputStream.read(buffer);
                            // read returns -1 at end of stream; a zero-length read also ends the
                            // copy.
                            if (readCount <= 0) {
                                break;
                            }
                            fileOutputStream.write(buffer, 0, readCount);
                        }

                    } finally {
                        // Nested finally blocks close the output stream even if closing the input
                        // throws.
                        try {
                            inputStream.close();
                        } finally {
                            if (fileOutputStream != null) {
                                fileOutputStream.close();
                            }
                        }
                    }
                    // Reached only when the copy and both closes finished without an exception.
                    SP.instance.setLockscreen_background(FullImageActivity.this, "lockScreenBackground");
                } finally {
                    // The connection is released whether or not the copy succeeded.
                    conn.disconnect();
                }
            }catch(Exception e){
                LOG.e(e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }
}
