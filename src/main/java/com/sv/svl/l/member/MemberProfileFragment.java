/*
 * Shows and edits the signed-in member's profile. It fetches the current Cognito user's attributes
 * in the background, copies name, tag id, country code and gender into the cached MemberRealm row,
 * and fills the screen from the refreshed signed member. Tapping a field row opens a
 * FragmentHolderActivity hosting the matching change screen; on an OK result the profile is
 * re-fetched, or for the country screen the app restarts. For the photo, a picked image is copied
 * to a temp file, stored as an AmazonS3FileRealm row and uploaded by AmazonS3FileUploadService,
 * whose broadcasts drive fileUploadBR, while deletion reports back through a Handler. The retry
 * counter and the receiver registration are shared between updateProfile, the receiver callbacks
 * and onDestroy.
 */
package com.sv.svl.l.member;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidbase.constant.PERMISSION;
import androidbase.log.LOG;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserDetails;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.GetDetailsHandler;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.sv.svl.l.R;
import com.sv.svl.l.appbase.activity.AppbaseActivity;
import com.sv.svl.l.appbase.amazon.s3.AmazonS3FileDeleteService;
import com.sv.svl.l.appbase.amazon.s3.AmazonS3FileRealm;
import com.sv.svl.l.appbase.amazon.s3.AmazonS3FileRealmFactory;
import com.sv.svl.l.appbase.amazon.s3.AmazonS3FileTempFileCopier;
import com.sv.svl.l.appbase.amazon.s3.AmazonS3FileUploadBroadcastReceiver;
import com.sv.svl.l.appbase.amazon.s3.AmazonS3FileUploadService;
import com.sv.svl.l.appbase.fragment.AppbaseFragment;
import com.sv.svl.l.appbase.fragmentholder.FragmentHolderActivity;
import com.sv.svl.l.appbase.stringresource.SRMapper;
import com.sv.svl.l.appcommon.realm.GetSignedMember;
import com.sv.svl.l.business.menu.MenuActivity;
import com.sv.svl.l.customizedlibraries.galleryphotopicker.PhotoPickerActivity;

import io.realm.Realm;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Map;
import java.util.Set;

/**
 * Uses the inherited appbaseActivity and rootView throughout; every callback looks views up
 * through rootView, so they all depend on onCreateView having run first.
 */
public class MemberProfileFragment extends AppbaseFragment {

    public static final int REQUEST_CODE = 8893;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root's XML layout parameters are not resolved against
        // container; the lint warning for that is suppressed on the method.
        rootView = inflater.inflate(R.layout.member_profile_fragment, null);
        defineHeadDefault();
        initHeadDefaultValue(R.drawable.arrow_back_w, R.string.STAB0296, 0);
        // The header's back arrow finishes the whole host activity, and the second listener slot
        // is left null.
        initHeadDefaultEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appbaseActivity.finish();
            }
        },  null);
        
        // The photo selector gets no click listener here; setProfileImage's load callbacks attach
        // one that depends on whether the image loaded.
        mpf_ll_photo_selector  = ((LinearLayout)rootView.findViewById(R.id.mpf_ll_photo_selector));
        // The options panel stays hidden until showProfileOptionOverlay shows it; onBackPressed
        // and the panel's own taps hide it again.
        spfpoo_ll_profileImageOptions = ((LinearLayout)rootView.findViewById(R.id.mpoo_ll));
        // All five rows share onClick_goChange, which picks the target screen and request code
        // from the clicked view's id.
        rootView.findViewById(R.id.mpf_ll_name_outer).setOnClickListener(onClick_goChange);
        rootView.findViewById(R.id.mpf_ll_tagid_outer).setOnClickListener(onClick_goChange);
        rootView.findViewById(R.id.mpf_ll_email_outer).setOnClickListener(onClick_goChange);
        rootView.findViewById(R.id.mpf_ll_mobile_outer).setOnClickListener(onClick_goChange);
        rootView.findViewById(R.id.mpf_ll_country_outer).setOnClickListener(onClick_goChange);
        mpf_tv_mobile = ((TextView)rootView.findViewById(R.id.mpf_tv_mobile));
        
        return rootView;
    }
    /**
     * Refuses to open the picker when checkRemainingSpace returns less than 10 and shows a
     * one-button overlay that only dismisses itself. Otherwise it opens PhotoPickerActivity in
     * gallery mode at quality 75 under request code 2390, which onActivityResult routes to
     * updateProfile.
     */
    public void startPhotoPickerActivity() {
        long remaining = appbaseActivity.checkRemainingSpace();
        if ( remaining < 10) {
            appbaseActivity.showOverlayButtonOne(R.string.STAB0622, R.string.SUPR0007, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    appbaseActivity.hideOverlayButtonOne();
                }
            });
            return;
        }

        startActivityForResult(
                new Intent(appbaseActivity, PhotoPickerActivity.class)
                        .putExtra("MODE", "PHOTOPICK_FROM_GALLERY")
                        .putExtra("QUALITY", 75)
                ,2390);

    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Started once the host activity exists; the answer arrives in getDetailsHandler, and the
        // loading indicator shown by reqProfile is hidden later by the image-load callbacks or by
        // onFailure.
        reqProfile();
    }

    /**
     * Reacts to upload broadcasts for the row that updateProfile stores. updateProfile registers
     * it, and it is unregistered on success, on a non-expire failure and in onDestroy.
     */
    private AmazonS3FileUploadBroadcastReceiver fileUploadBR = new AmazonS3FileUploadBroadcastReceiver() {
        @Override
        public void uploadInProgress(String primaryKey, int percent) {
            // Progress and unknown states are only logged; the loading indicator stays up until
            // success or failure.
            LOG.d("uploadInProgress : " + primaryKey + " , percent : " + percent);
        }

        @Override
        public void uploadUnknown(String primaryKey) {
            LOG.d("uploadUnknown : " + primaryKey);
        }

        @Override
        public void uploadFail(final String primaryKey, Exception fail) {
            LOG.e("uploadFail : " + primaryKey, fail);

            // A failure whose message contains "expire" is retried: the stored row's source Uri is
            // read back, the row and temp file are dropped, and updateProfile uploads the same Uri
            // again. The counter is incremented first, so expire failures 1 to 5 retry and the
            // sixth (5 < 6) stops the service and gives up.
            if (null != fail && fail.getMessage() != null && fail.getMessage().contains("expire")) {
                fileUploadTryCount_byExpire++;
                if (5 < fileUploadTryCount_byExpire) {
                    try {
                        appbaseActivity.stopService(new Intent(appbaseActivity, AmazonS3FileUploadService.class));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    appbaseActivity.showNetworkError(rootView);
                    setProfileImage(false);
                    return;
                }
                // The upload row is looked up again by the primary key from the broadcast; if it
                // is gone there is no Uri to retry with, so the attempt ends with a network error
                // and the old image.
                Realm realm = Realm.getDefaultInstance();
                AmazonS3FileRealm fileRealm = realm.where(AmazonS3FileRealm.class).equalTo("primaryKey", primaryKey).findFirst();
                if (fileRealm == null) {
                    realm.close();
                    appbaseActivity.showNetworkError(rootView);
                    setProfileImage(false);
                    return;
                }

                // The Uri is read before realm.close(), because a managed Realm object can no
                // longer be read once its Realm is closed.
                final Uri uri = Uri.parse(fileRealm.getUri());
                realm.close();
                // The old row and its temp file are removed before updateProfile builds and stores
                // a fresh row from the same Uri.
                delete_AmazonS3FileRealm(primaryKey);

                updateProfile(uri);
                return;
            }

            // Any other failure ends the attempt: loading hides, the receiver is unregistered, the
            // row and temp file are discarded, the current image reloads without a new signature,
            // and the counter resets for the next upload.
            hideLoading(rootView);
            appbaseActivity.unregisterReceiver(fileUploadBR);
            delete_AmazonS3FileRealm(primaryKey);
            appbaseActivity.showNetworkError(rootView);
            setProfileImage(false);
            fileUploadTryCount_byExpire = 0;
        }

        @Override
        public void uploadSuccess(String primaryKey) {
            LOG.d("uploadSuccess : " + primaryKey);
            // stopService failures are only printed, so the success handling below runs
            // regardless.
            try {
                appbaseActivity.stopService(new Intent(appbaseActivity, AmazonS3FileUploadService.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
            fileUploadTryCount_byExpire = 0;
            appbaseActivity.unregisterReceiver(fileUploadBR);
            // Passing true blanks the image and bumps profileSignature before reloading, so the
            // new photo is requested rather than the earlier one.
            setProfileImage(true);
            hideLoading(rootView);
            MenuActivity.refreshProfile = true;
        } //end func
    };
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled, each branch keyed on the request code set when the
        // screen or picker was launched; 2390 also needs a Uri in the returned data.
        if (Activity.RESULT_OK == resultCode && 2390 == requestCode && null != data.getData()) {
            // 중복 클릭 방지
            mpf_ll_photo_selector.setOnClickListener(appbaseActivity.dummyClick);

            // updateProfile is passed as the first runnable of reSiginin_when401 and
            // showNetworkError as the second.
            appbaseActivity.reSiginin_when401(new Runnable() {
                @Override
                public void run() {
                    updateProfile(data.getData());
                }
            }, new Runnable() {
                @Override
                public void run() {
                    appbaseActivity.showNetworkError();
                }
            });

        } else if (Activity.RESULT_OK == resultCode && 8813 == requestCode) {
            // The name (8813), tag id (8833), email and mobile (8843) screens all re-fetch the
            // profile and set the host activity's result to OK, which reaches whatever started
            // that activity.
            reqProfile();
            appbaseActivity.setResult(Activity.RESULT_OK);
        } else if(Activity.RESULT_OK == resultCode && 8833 == requestCode)
        {
            reqProfile();
            appbaseActivity.setResult(Activity.RESULT_OK);
        } else if (Activity.RESULT_OK == resultCode && MemberChangeEmailFragment.REQUEST_CODE == requestCode) {
            reqProfile();
            appbaseActivity.setResult(Activity.RESULT_OK);
        } else if (Activity.RESULT_OK == resultCode && 8843 == requestCode) {
            reqProfile();
            appbaseActivity.setResult(Activity.RESULT_OK);
        } else if (Activity.RESULT_OK == resultCode && MemberChangeCountryFragment.REQUEST_CODE == requestCode) {
            // A changed country restarts the app instead of re-fetching the profile.
            restartApp();
        }
    }

    /**
     * Removes the upload row with this primary key together with its temp file; a missing row is a
     * no-op. The temp file is deleted before deleteFromRealm because the managed object can't be
     * read after it is deleted, and the Realm is closed in every case.
     */
    private void delete_AmazonS3FileRealm(String primaryKey)
    {
        Realm realm = Realm.getDefaultInstance();
        try {
            AmazonS3FileRealm fileRealm = realm.where(AmazonS3FileRealm.class).equalTo("primaryKey", primaryKey).findFirst();
            if (fileRealm != null) {
                fileRealm.getTempFile().delete();
                realm.beginTransaction();
                fileRealm.deleteFromRealm();
                realm.commitTransaction();
            }
        } finally {
            if(realm != null) {
                realm.close();
            }
        } //end try.finally
    } //end func

    /**
     * With clearCache the image view is emptied and AppbaseActivity.profileSignature is set to the
     * current time before the reload. The load callbacks then decide what tapping the photo does:
     * if the file is not found it opens the picker, if the image loaded it opens the options
     * panel, and on any other failure it does nothing.
     */
    private void setProfileImage(boolean clearCache) {
        if(clearCache) {
            ((ImageView)rootView.findViewById(R.id.mpf_iv_profile)).setImageResource(0);
            AppbaseActivity.profileSignature = System.currentTimeMillis();
        }
        appbaseActivity.setProfileImage(
                ((ImageView)rootView.findViewById(R.id.mpf_iv_profile))
                , R.drawable.profile_ic_160
                , R.drawable.profile_ic_160
                , new RequestListener() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                        hideLoading();
                        // A GlideException whose message names FileNotFoundException means no
                        // profile image exists, so there is nothing to delete and the tap goes
                        // straight to the picker instead of the options panel.
                        if(e != null && e.getMessage().contains(FileNotFoundException.class.getCanonicalName()))
                        {
                            isProfileFileNotFoundException = true;
                            mpf_ll_photo_selector.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (Build.VERSION.SDK_INT < 23) {
                                        startPhotoPickerActivity();
                                    } else { //23 버전이상
                                        // Each check is chained on the one before, so storage
                                        // checks run only if the earlier permission is granted;
                                        // all three are required before the picker opens.
                                        boolean isCameraOk = PackageManager.PERMISSION_GRANTED == ActivityCompat.checkSelfPermission(appbaseActivity, "android.permission.CAMERA");
                                        boolean isWriteExternalStorageOk = isCameraOk && PackageManager.PERMISSION_GRANTED == ActivityCompat.checkSelfPermission(appbaseActivity, "android.permission.WRITE_EXTERNAL_STORAGE");
                                        boolean isReadExternalStorageOk = isWriteExternalStorageOk && PackageManager.PERMISSION_GRANTED == ActivityCompat.checkSelfPermission(appbaseActivity, "android.permission.READ_EXTERNAL_STORAGE");
                                        if (isCameraOk && isWriteExternalStorageOk && isReadExternalStorageOk) {
                                            startPhotoPickerActivity();
                                        } else { // 퍼미션이 없다면
                                            // The request is made on the host activity, so its
                                            // result goes to that activity's permission callback,
                                            // not to this fragment's onActivityResult; the picker
                                            // is not opened on this tap.
                                            ActivityCompat.requestPermissions(appbaseActivity, new String[]{
                                                    PERMISSION.CAMERA.name, PERMISSION.READ_EXTERNAL_STORAGE.name, PERMISSION.WRITE_EXTERNAL_STORAGE.name} , 2390);
                                        }
                                    }//end if
                                }
                            });
                        } else {
                            // Any other load failure removes the listener, so tapping the photo
                            // does nothing.
                            mpf_ll_photo_selector.setOnClickListener(null);
                        }
                        // Returning false lets Glide go on with its normal failure handling, such
                        // as showing the error drawable.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                        hideLoading();
                        // A loaded image means a photo exists, so the tap shows the options panel
                        // (new photo or delete), behind the same permission checks and the same
                        // request code 2390.
                        mpf_ll_photo_selector.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (Build.VERSION.SDK_INT < 23) {
                                    showProfileOptionOverlay();
                                } else { //23 버전이상
                                    boolean isCameraOk = PackageManager.PERMISSION_GRANTED == ActivityCompat.checkSelfPermission(appbaseActivity, "android.permission.CAMERA");
                                    boolean isWriteExternalStorageOk = isCameraOk && PackageManager.PERMISSION_GRANTED == ActivityCompat.checkSelfPermission(appbaseActivity, "android.permission.WRITE_EXTERNAL_STORAGE");
                                    boolean isReadExternalStorageOk = isWriteExternalStorageOk && PackageManager.PERMISSION_GRANTED == ActivityCompat.checkSelfPermission(appbaseActivity, "android.permission.READ_EXTERNAL_STORAGE");
                                    if (isCameraOk && isWriteExternalStorageOk && isReadExternalStorageOk) {
                                        showProfileOptionOverlay();
                                    } else { // 퍼미션이 없다면
                                        ActivityCompat.requestPermissions(appbaseActivity, new String[]{
                                                PERMISSION.CAMERA.name, PERMISSION.READ_EXTERNAL_STORAGE.name, PERMISSION.WRITE_EXTERNAL_STORAGE.name} , 2390);
                                    }
                                }
                            }
                        });
                        // Returning false lets Glide set the loaded image on the view itself.
                        return false;
                    }
                });


    }


    /**
     * Counts consecutive upload failures with "expire" in the message; success and any other
     * failure reset it to 0.
     */
    int fileUploadTryCount_byExpire = 0;
    @Override
    public void onBackPressed() {
        // Back first closes the options panel if it is showing, and only closes the activity when
        // it is already hidden.
        if (spfpoo_ll_profileImageOptions.getVisibility() == View.VISIBLE) {
            spfpoo_ll_profileImageOptions.setVisibility(View.GONE);
        } else {
            appbaseActivity.finish();
        }
    }

    boolean isProfileFileNotFoundException;
    private LinearLayout mpf_ll_photo_selector;
    private LinearLayout spfpoo_ll_profileImageOptions;

    public TextView mpf_tv_mobile;

    /**
     * Handles the attribute fetch started by reqProfile. On success the cached member is found by
     * the returned email inside an open transaction; name, tag id and country code are overwritten
     * from given_name, custom:tag_id and custom:user_country_code, and the row is saved. The text
     * views are then filled from appbaseActivity.getSignedMember(), while the mobile number comes
     * straight from the attribute map.
     */
    GetDetailsHandler getDetailsHandler = new GetDetailsHandler() {
        @Override
        public void onSuccess(CognitoUserDetails details) {
            Map<String, String> signedInAttr = details.getAttributes().getAttributes();

            // Every attribute key and value is logged at error level.
            Set<String> keySet1 = signedInAttr.keySet();
            for(String key : keySet1) {
                LOG.e(key + " : " + details.getAttributes().getAttributes().get(key));
            }

            Realm realm = Realm.getDefaultInstance();
            try{
                realm.beginTransaction();

                MemberRealm member = realm.where(MemberRealm.class)
                        .equalTo("email", signedInAttr.get("email"))
                        .findFirst();

                // If no cached member has the returned email, the app restarts and the screen is
                // not filled.
                if(member == null) {
                    appbaseActivity.restartApp();
                    return;
                }

                // 가능한 정보를 업데이트 해준다. 수정 가능한 어트리뷰트를 업데이트 해 준다.
                member.setUser_name(signedInAttr.get("given_name"));
                member.setTag_id(signedInAttr.get("custom:tag_id"));
                member.setCountryCode(signedInAttr.get("custom:user_country_code"));

                // 화면에서 필요한 정보는 아니지만, 캐쉬 하고 있는 정보에 추가 해준다.
                Set<String> keySet = signedInAttr.keySet();
                // Only the gender key is used: a missing key leaves gender unchanged, "female"
                // stores 1 and any other value stores 0.
                for(String key : keySet) {
                    if("gender".equals(key)) {
                        member.setGender("female".equals(details.getAttributes().getAttributes().get(key)) ? 1 : 0);
                    }
                }

                realm.insertOrUpdate(member);
                realm.commitTransaction();
                realm.close();
                // Called after the commit and before the reads below, so getSignedMember is
                // refreshed once the new values are written.
                AppbaseActivity.refreshSignedMember();
            }
            finally {
                if(realm != null) {
                    realm.close();
                }
            } //end try.finally

            ((TextView)rootView.findViewById(R.id.mpf_tv_name)).setText(appbaseActivity.getSignedMember().getUser_name());

            ((TextView)rootView.findViewById(R.id.mpf_tv_tagid)).setText(appbaseActivity.getSignedMember().getTag_id());

            ((TextView)rootView.findViewById(R.id.mpf_tv_email)).setText(appbaseActivity.getSignedMember().getEmail());

            ((TextView)rootView.findViewById(R.id.mpf_country_name)).setText(appbaseActivity.getCountryName(appbaseActivity.getSignedMember().getCountryCode()));


            String telephone_number = signedInAttr.get("custom:phone_number");
            // A non-empty custom:phone_number is shown in dark text; a missing or empty one shows
            // the SUMO0001 string in light gray, and that placeholder is what the mobile row later
            // passes as the current number.
            if(null != telephone_number && 1 <= telephone_number.length()) {
                ((TextView) rootView.findViewById(R.id.mpf_tv_mobile)).setTextColor(Color.parseColor("#242424"));
                ((TextView) rootView.findViewById(R.id.mpf_tv_mobile)).setText(telephone_number);
            } else {
                ((TextView) rootView.findViewById(R.id.mpf_tv_mobile)).setTextColor(Color.parseColor("#C7C7C7"));
                SRMapper.instance.set(rootView.findViewById(R.id.mpf_tv_mobile), R.string.SUMO0001);
            }

            // Reloads the photo without a new signature; this also attaches the selector's click
            // behaviour and hides the loading shown by reqProfile.
            setProfileImage(false);

            AppbaseActivity.refreshSignedMember();
        }
        @Override
        public void onFailure(Exception exception) {
            LOG.e("detailsHandler onFailure", exception);
            hideLoading(rootView);
            // A failed fetch leaves nothing to edit, so the error overlay's button closes the
            // activity.
            appbaseActivity.showNetworkError(rootView, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    appbaseActivity.finish();
                }
            });
        }
    }; //end field

    /**
     * Stores the user pool and current user on the host activity and fetches that user's details
     * in the background, reporting to getDetailsHandler.
     */
    private void reqProfile() {
        appbaseActivity.showLoading();
        appbaseActivity.cognitoUserPool = GetSignedMember.getCognitoUserPool();
        appbaseActivity.cognitoUser = appbaseActivity.cognitoUserPool.getCurrentUser();
        appbaseActivity.cognitoUser.getDetailsInBackground(getDetailsHandler);
    }//end func

    /**
     * Shows the options panel; tapping its backdrop hides it. The text row gets dummyClick so taps
     * on it are consumed there instead of closing the panel. "New" hides the panel and opens the
     * picker, and "delete" leaves the panel up until delete_myProfileInS3's Handler hides it.
     */
    private void showProfileOptionOverlay() {
        spfpoo_ll_profileImageOptions.setVisibility(View.VISIBLE);
        spfpoo_ll_profileImageOptions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spfpoo_ll_profileImageOptions.setVisibility(View.GONE);
            }
        });

        rootView.findViewById(R.id.mpoo_ll_photo_text).setOnClickListener(appbaseActivity.dummyClick);
        rootView.findViewById(R.id.mpoo_ll_photo_new).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spfpoo_ll_profileImageOptions.setVisibility(View.GONE);
                LOG.d("showProfileOptionOverlay mpoo_ll_photo_new onClick");
                startPhotoPickerActivity();
            }
        });
        rootView.findViewById(R.id.mpoo_ll_photo_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delete_myProfileInS3();
            }
        });
    }//end func

    /**
     * Each row opens FragmentHolderActivity with the target fragment's class name and its own
     * request code; OK results come back through onActivityResult.
     */
    private View.OnClickListener onClick_goChange = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            Intent intent = new Intent(appbaseActivity, FragmentHolderActivity.class);

            if(R.id.mpf_ll_name_outer == v.getId())
            {
                intent.putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, MemberChangeNameFragment.class.getCanonicalName());
                startActivityForResult(intent, 8813);
            }
            else if(R.id.mpf_ll_tagid_outer == v.getId())
            {
                intent.putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, MemberChangeTagIdFragment.class.getCanonicalName());
                startActivityForResult(intent, 8833);
            }
            else if(R.id.mpf_ll_email_outer == v.getId())
            {
                intent.putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, MemberChangeEmailFragment.class.getCanonicalName());
                startActivityForResult(intent, MemberChangeEmailFragment.REQUEST_CODE);
            }
            else if(R.id.mpf_ll_mobile_outer == v.getId())
            {
                // Passes the mobile text currently on screen, which is the placeholder string when
                // the member has no number.
                intent.putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, MemberChangeMobileFragment.class.getCanonicalName())
                        .putExtra("REQUEST_PARAM_CURRENT_MOBILE_NO", ((TextView)rootView.findViewById(R.id.mpf_tv_mobile)).getText());

                // 폰 번호를 가져오기 위한 퍼미션 오케이 해야함.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    // On Android 6 and later without READ_PHONE_STATE, this tap only requests the
                    // permission with code 8843 and the change screen is not opened.
                    if (ActivityCompat.checkSelfPermission(appbaseActivity, android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                        // Permission is not granted. Request them
                        ActivityCompat.requestPermissions(
                                appbaseActivity
                                , new String[]{android.Manifest.permission.READ_PHONE_STATE}, 8843);
                    } else {
                        startActivityForResult(intent, 8843);
                    }
                }
                else { // ver 6 미만
                    startActivityForResult(intent, 8843);
                } // end if
            }
            else if(R.id.mpf_ll_country_outer == v.getId())
            {
                intent.putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, MemberChangeCountryFragment.class.getCanonicalName());
                startActivityForResult(intent, MemberChangeCountryFragment.REQUEST_CODE);
            }

        }
    };

    /**
     * unregisterReceiver throws when the receiver is not registered, for example if no upload was
     * started or it already finished, so the exception is only logged.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            appbaseActivity.unregisterReceiver(fileUploadBR);
        } catch(Exception e){
            LOG.w(e);
        }
    } //end func

    @SuppressLint("HandlerLeak")
    private void delete_myProfileInS3() {
        showLoading(rootView);

        // 중복 클릭 방지
        mpf_ll_photo_selector.setOnClickListener(appbaseActivity.dummyClick);

        MemberRealm signedMember = appbaseActivity.getSignedMember();

        // The object key is users/profile/<user_code>/<profile file name>, the same directory
        // updateProfile uploads into.
        String serverBucketDir = "users/profile/" + signedMember.getUser_code() + "/";
        String realName = serverBucketDir + signedMember.getProfileImage_fileName_inS3();

        // The Handler is bound to the looper of the thread that creates it, here the click's
        // thread, so handleMessage runs there. A what of 200 reloads with a fresh signature; any
        // other value shows a network error and reloads the current image. The panel is hidden in
        // both cases.
        AmazonS3FileDeleteService.delete(
                appbaseActivity
                , appbaseActivity.getSignedMember().getAwsCognitoIdToken()
                , "file.example"
                , realName
                , new Handler(){
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        hideLoading();
                        if(200 == msg.what)
                        {
                            setProfileImage(true);
                        }
                        else
                        {
                            appbaseActivity.showNetworkError(rootView);
                            setProfileImage(false);
                        }
                        spfpoo_ll_profileImageOptions.setVisibility(View.GONE);
                    }//end func
                }
        );

    }//end func

    /**
     * Uploads the image at uri as the member's profile photo. With no signed member the app
     * restarts and nothing is uploaded. The row gets the member's current profile file name and
     * the same users/profile/<user_code>/ directory that delete_myProfileInS3 uses, and the result
     * arrives later through fileUploadBR.
     */
    private void updateProfile(final Uri uri) {
        MemberRealm signedMember = appbaseActivity.getSignedMember();
        if(signedMember == null)
        {
            appbaseActivity.restartApp();
            return;
        }

        showLoading(rootView);

        AmazonS3FileRealm fileRealm = AmazonS3FileRealmFactory.instance.getFileRealm(
                appbaseActivity
                , uri
                , signedMember.getProfileImage_fileName_inS3()
        )
                .setServerBucketDir("users/profile/" + signedMember.getUser_code() + "/")
                .setUploader(signedMember.getEmail())
                .setAwsCognitoIdToken(signedMember.getAwsCognitoIdToken())
                .setPreparedResult("preparedResult");

        LOG.d(fileRealm.toString());

        // If the temp copy fails, the attempt stops before any row is stored, the receiver is
        // registered or the service is started.
        try {
            new AmazonS3FileTempFileCopier().copy(appbaseActivity, fileRealm);
        } catch (IOException e) {
            LOG.e(e);
            hideLoading(rootView);
            setProfileImage(false);
            return;
        } //end try.catch
        // The row is saved before the service starts; the expire-retry path in fileUploadBR reads
        // it back by primaryKey.
        Realm realm = Realm.getDefaultInstance();
        try{
            realm.beginTransaction();
            realm.insertOrUpdate(fileRealm);
            realm.commitTransaction();
        }finally {
            if(realm != null) {
                realm.close();
            }
        } //end try.finally

        // Retries from uploadFail re-enter here while fileUploadBR is still registered, so
        // removeBR runs before registering again; registration errors are only logged.
        appbaseActivity.removeBR(fileUploadBR);
        try {
            appbaseActivity.registerReceiver(fileUploadBR, new IntentFilter("S3_FILE_TRANSFER_UPLOAD_INTENT_FILTER"));
        } catch (Exception e) {
            LOG.e(e);
        }

        // Started last, once the temp file, the stored row and the receiver are all in place.
        appbaseActivity.startService(new Intent(appbaseActivity, AmazonS3FileUploadService.class));

        // 업로드 결과 처리는 Receiver에서 진행한다.
    }


} //end class
