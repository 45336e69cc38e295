/*
 * Moves the user's pedometer history between the local Realm store and a private S3 file, in the
 * direction named by the start intent. A download registers fileDownloadBR and starts
 * AmazonS3FileDownloadService; on success, jsonToRealm decrypts the file, replaces every StepRealm
 * row and restarts LockScreenService with today's totals. An upload serializes the steps through
 * StepMigration, queues an AmazonS3FileRealm record and starts AmazonS3FileUploadService, with
 * fileUploadBR watching the result. Each receiver is registered just before its transfer starts
 * and is unregistered when that transfer ends or the service is destroyed.
 */
package com.sv.svl.l.business.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;

import androidbase.crypt.CryptLib;
import androidbase.log.LOG;

import com.sv.svl.l.appbase.amazon.s3.AmaonS3FileDownlaodDT;
import com.sv.svl.l.appbase.amazon.s3.AmazonS3FileDownloadBroadcastReceiver;
import com.sv.svl.l.appbase.amazon.s3.AmazonS3FileDownloadService;
import com.sv.svl.l.appbase.amazon.s3.AmazonS3FileRealm;
import com.sv.svl.l.appbase.amazon.s3.AmazonS3FileUploadBroadcastReceiver;
import com.sv.svl.l.appbase.amazon.s3.AmazonS3FileUploadService;
import com.sv.svl.l.appbase.service.AppbaseService;
import com.sv.svl.l.appbase.storage.SP;
import com.sv.svl.l.appcommon.realm.GetSignedMember;

import io.realm.Realm;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StepRegistService extends AppbaseService {

  public enum STEP_MIGRATION {upload, download}
  public static final String restartServiceWhenPedometerFileNotFound = "`";
  /**
   * Used both as the extra key and its value, as a marker on intents sent to the download service
   * and to LockScreenService.
   */
  public static final String backUPPedometerFromHomeActivity = "backUPPedometerFromHomeActivity";

  @Override
  public void onCreate() {
    super.onCreate();
  }

  @Override
  public void onDestroy() {
    // Each receiver may already be unregistered, or never registered, so each call sits in its own
    // try and one failure does not skip the other.
    try {
      unregisterReceiver(fileDownloadBR);
    } catch (Exception e) {
    }
    try {
      unregisterReceiver(fileUploadBR);
    } catch (Exception e) {
    }
    super.onDestroy();
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    downloadOrUploadPedometer(intent);
    // START_STICKY asks the system to recreate the service if it is killed.
    return START_STICKY;
  }

  /**
   * Runs from downloadSuccess once the downloaded file is on disk. userID is the key given to
   * decryptSimple. Any failure is rethrown as a RuntimeException, so the caller skips its
   * follow-up step.
   */
  public void jsonToRealm(final AmaonS3FileDownlaodDT amaonS3FileDownlaodDT, byte[] encKey, String userID) {
    try {
      String json = "";
      CryptLib cryptLib = new CryptLib();

      File file = new File(amaonS3FileDownlaodDT.getDownloadPathName() + "/" + amaonS3FileDownlaodDT.getDownloadFileName());
      if (file.exists()) {
        // openFileInput takes a bare name and opens it in the app's private files directory, which
        // matches here because the download path is set to getFilesDir().
        InputStream inputStream = openFileInput(file.getName());
        if (inputStream != null) {
          InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
          BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
          StringBuilder stringBuilder = new StringBuilder();
          String receiveString = "";
          while ((receiveString = bufferedReader.readLine()) != null)
            stringBuilder.append(receiveString);
          inputStream.close();
          json = stringBuilder.toString();
        }
      }
      // The local copy is deleted whether or not it was read, so a failed import cannot be retried
      // from the same file.
      if( file.exists()) {
        file.delete();
      }
      json = cryptLib.decryptSimple(json, userID);
      final JSONArray jsonArray = new JSONArray(json);
      try (Realm realm = Realm.getInstance(Realm.getDefaultConfiguration())) {
        realm.executeTransaction(new Realm.Transaction() {
          @Override
          public void execute(Realm inRealm) {
            // All existing step rows are cleared synchronously before the new list is built, so
            // the store ends up holding only the downloaded history.
            inRealm.where(StepRealm.class).findAll().deleteAllFromRealm();
          }
        });
        List<StepRealm> steplist = new ArrayList<>();
        StepRealm today = new StepRealm();
        for (int i = 0; i < jsonArray.length(); i++) {
          JSONObject jsonObject = new JSONObject(jsonArray.get(i).toString());
          StepRealm stepRealm = new StepRealm();
          stepRealm.setDateYmd(jsonObject.getInt("dateYmd"));
          stepRealm.setCount(jsonObject.getInt("count"));
          stepRealm.setTime(jsonObject.getInt("time"));
          steplist.add(stepRealm);
          // get today data
          if (Integer.parseInt(getTodayYMD()) == jsonObject.getInt("dateYmd")) {
            today.setDateYmd(jsonObject.getInt("dateYmd"));
            today.setCount(jsonObject.getInt("count"));
            today.setTime(jsonObject.getInt("time"));
          }
        }

        // The write runs asynchronously, so it may still be in progress when LockScreenService is
        // restarted below.
        if (steplist != null && steplist.size() > 0) {
          realm.executeTransactionAsync(inRealm -> {
            inRealm.copyToRealmOrUpdate(steplist);
          });
        }

        // send today's count and time to LockScreenService
        if (GetSignedMember.getMemberSignedIn() != null) {
          Intent intent = new Intent(this, LockScreenService.class);
          intent.putExtra(backUPPedometerFromHomeActivity, backUPPedometerFromHomeActivity);
          // A zero count leaves out both extras, so LockScreenService gets only the marker.
          if (today.getCount() != 0) {
            intent.putExtra("todayCount", today.getCount());
            intent.putExtra("todayTime", today.getTime());
          }

          // Stopping first makes the following start create the service again and pass it these
          // extras.
          stopService(intent);
          startService(intent);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
      throw new RuntimeException(e);
    }
  }

  /**
   * Formats the current time in the device's default time zone as yyyyMMdd, so "today" follows the
   * local calendar.
   */
  private String getTodayYMD(){
    Calendar now = GregorianCalendar.getInstance();
    return new SimpleDateFormat("yyyyMMdd").format(now.getTimeInMillis());
  }

  public void downloadOrUploadPedometer(Intent intent) {
    try {
      if (intent.getExtras() != null) {
        // The mode is read from an extra keyed by this class's canonical name. A missing key
        // yields an empty string, which matches neither mode, so nothing happens.
        if (STEP_MIGRATION.download.name().equals(intent.getExtras().getString(StepRegistService.class.getCanonicalName(), ""))) {
          LOG.d("pedometer downloading..");
          ArrayList<AmaonS3FileDownlaodDT> dtList = new ArrayList<>();
          AmaonS3FileDownlaodDT dt = new AmaonS3FileDownlaodDT();
          dt.setDownloadType(StepRegistService.class.getCanonicalName());
          dt.setBucketName("storage.example");
          dt.setBucketFolderName("users/private/");
          dt.setBucketFileName("pedometer");
          dt.setDownloadPathName(getFilesDir().getPath());
          dt.setDownloadFileName("pedometer");
          dt.setIsWithIdentity(true);
          dt.setIsRegistReceive(true);
          dtList.add(dt);
          // Unregistering first keeps a repeated download request from registering the same
          // receiver twice. The exception when it is not yet registered is ignored.
          try {
            unregisterReceiver(fileDownloadBR);
          } catch (Exception e) {
          }
          registerAppReceiver(fileDownloadBR, new IntentFilter("S3_FILE_TRANSFER_DOWNLOAD_INTENT_FILTER"));
          startService(new Intent(this, AmazonS3FileDownloadService.class)
            .putParcelableArrayListExtra(AmaonS3FileDownlaodDT.class.getCanonicalName(), dtList)
            .putExtra(backUPPedometerFromHomeActivity, backUPPedometerFromHomeActivity)
          );
        }
        if (STEP_MIGRATION.upload.name().equals(intent.getExtras().getString(StepRegistService.class.getCanonicalName(), ""))) {
          LOG.d("pedometer uploading..");
          // Serializes the Realm step rows to a file and returns its Uri. The signed member's uuid
          // is passed as the key, matching what jsonToRealm decrypts with.
          Uri uri = StepMigration.RealmToJson( this, getSignedMember().getUuid());
          AmazonS3FileRealm amazonS3FileRealm = new AmazonS3FileRealm();
          amazonS3FileRealm.setPrimaryKey("pedometer");
          amazonS3FileRealm.setUri(uri);
          amazonS3FileRealm.setServerBucketName("storage.example");
          amazonS3FileRealm.setServerBucketDir("users/private/");
          amazonS3FileRealm.setServerFileName("pedometer");
          amazonS3FileRealm.setDeleteRealmFromRealmWhenTransferSuccess(true);
          amazonS3FileRealm.setUsingIdentityId(true);
          amazonS3FileRealm.setAwsCognitoIdToken(getSignedMember().getAwsCognitoIdToken());
          amazonS3FileRealm.setTempFileDir(getFilesDir().getAbsolutePath());
          amazonS3FileRealm.setTempFileName("pedometer");
          // The fixed primary key means insertOrUpdate replaces any pending pedometer upload
          // record instead of adding a second one. The record is committed before the upload
          // service is started.
          try (Realm realm = Realm.getDefaultInstance()) {
            realm.beginTransaction();
            realm.insertOrUpdate(amazonS3FileRealm);
            realm.commitTransaction();
          }
          try {
            unregisterReceiver(fileUploadBR);
          } catch (Exception e) {
          }
          registerAppReceiver(fileUploadBR, new IntentFilter("S3_FILE_TRANSFER_UPLOAD_INTENT_FILTER"));
          startService(new Intent(this, AmazonS3FileUploadService.class));
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * From Tiramisu on, the receiver is registered with RECEIVER_NOT_EXPORTED so broadcasts from
   * other apps do not reach it. Older versions use the two-argument form.
   */
  private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
    } else {
      registerReceiver(receiver, filter);
    }
  }

  // 파일 업로드 관련...
  private AmazonS3FileUploadBroadcastReceiver fileUploadBR
    = new  AmazonS3FileUploadBroadcastReceiver(){
    @Override
    public void uploadInProgress(String primaryKey, int percent) {
      LOG.d("uploadInProgress : " + primaryKey + " , percent : " + percent);
    }
    @Override
    public void uploadUnknown(String primaryKey) {
      LOG.d("uploadUnknown : " + primaryKey);
    }

    @Override
    public void uploadFail(String primaryKey, Exception e) {
      LOG.e("uploadFail : "+primaryKey, e);
      // This call is not wrapped in a try, unlike the download side. The temp file and the queued
      // record for this key are then removed so the next upload starts fresh.
      unregisterReceiver(fileUploadBR);
      try(Realm realm = Realm.getDefaultInstance()) {
        AmazonS3FileRealm amazonS3FileRealm = realm.where(AmazonS3FileRealm.class).equalTo("primaryKey",primaryKey).findFirst();
        if( amazonS3FileRealm != null ) {
          amazonS3FileRealm.getTempFile().delete();
          realm.beginTransaction();
          amazonS3FileRealm.deleteFromRealm();
          realm.commitTransaction();
        }
      }
    }
    @Override
    public void uploadSuccess(String primaryKey) {
      LOG.d("uploadSuccess : " + primaryKey);
      // Only unregisters here. Removing the record on success is left to the flag set when it was
      // queued.
      unregisterReceiver(fileUploadBR);
    }
  };

  // 파일 다운로드 관련...
  private AmazonS3FileDownloadBroadcastReceiver fileDownloadBR
    = new AmazonS3FileDownloadBroadcastReceiver(){
    @Override
    public void downloadInProgress(AmaonS3FileDownlaodDT amaonS3FileDownlaodDT, String downloadType, int percent) {
      LOG.d("downloadInProgress : "+amaonS3FileDownlaodDT.getDownloadFileName()+" , percent : "+percent);
    }
    @Override
    public void downloadUnknown(AmaonS3FileDownlaodDT amaonS3FileDownlaodDT) {
      LOG.d("downloadUnknown : "+amaonS3FileDownlaodDT.getDownloadFileName());
    }
    @Override
    public void downloadFail(AmaonS3FileDownlaodDT amaonS3FileDownlaodDT,String downloadType) {
      LOG.d("downloadFail : "+amaonS3FileDownlaodDT.getDownloadFileName());
      try {
        unregisterReceiver(fileDownloadBR);
      } catch (Exception e) {
      }
    }
    @Override
    public void downloadSuccess(AmaonS3FileDownlaodDT amaonS3FileDownlaodDT, String downloadType) {
      LOG.d("downloadSuccess : "+amaonS3FileDownlaodDT.getDownloadFileName());
      try{
        // The receiver is dropped before the import, so a slow or failing import cannot receive a
        // second callback. If jsonToRealm throws, the catch skips the SharedPreferences update,
        // and the member is not recorded as having a first backup.
        unregisterReceiver(fileDownloadBR);
        jsonToRealm(amaonS3FileDownlaodDT, getEncryptKey(), getSignedMember().getUuid());
        SP.instance.setPedometer_isFirstBackUpID(StepRegistService.this, getSignedMember().getUuid());
      } catch (Exception e) {
      }
    }
  };

}
