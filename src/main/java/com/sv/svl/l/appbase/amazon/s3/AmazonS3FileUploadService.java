/*
 * Uploads file records queued in Realm to S3, one at a time. onStartCommand calls
 * fileTransfer_uploadTrigger, which picks the first pending record and asks
 * CognitoCredentialsHelper for session credentials. The helper's reply reaches CredentialsHandler,
 * which starts the upload with fileTransfer_uploadStart. The transfer listener broadcasts progress
 * and ends in fileTransfer_uploadSuccess or fileTransfer_uploadFail; each clears transferObserver,
 * calls the trigger again for the next record and broadcasts the result. The non-null
 * transferObserver and credentialsHandler fields make the trigger return, so a new trigger does
 * not start a second request or upload while one is running.
 */
package com.sv.svl.l.appbase.amazon.s3;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import androidbase.log.LOG;
import androidbase.network.NetworkConnectChecker;

import com.amazonaws.auth.AWSSessionCredentials;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.sv.svl.l.appbase.amazon.cognito.CognitoCredentialsHelper;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

/**
 * 파일을 S3 로 업로드 해주는 역할을 합니다.
 */
public class AmazonS3FileUploadService extends Service {

    /**
     * Built once from the first credentials that arrive, then reused for every later upload in
     * this service instance.
     */
    private AmazonS3 amazonS3;
    private CredentialsHandler credentialsHandler;
    private TransferObserver transferObserver;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        fileTransfer_uploadTrigger();
        // 1 is Service.START_STICKY, so the system may restart the service after killing it, which
        // runs the trigger again.
        return 1 ;
    }

    private void fileTransfer_uploadTrigger() {

        // With no network nothing starts; pending records stay in Realm until a later start
        // command.
        if(NetworkConnectChecker.instance.isNetworkEnable(this, 0) == false) {
            return;
        }

        // An upload is running; its success or fail path calls the trigger again when it ends.
        if(transferObserver != null) {
            return;
        }

        // A credentials request is running; its handler either starts the upload or reports the
        // failure.
        if(credentialsHandler != null) {
            return;
        }

        List<AmazonS3FileRealm> amazonS3FileRealmArrayList;
        try (Realm realm = Realm.getDefaultInstance()) {
            // A transferSuccessTime of 0 marks a record as not yet uploaded. copyFromRealm
            // detaches the results so they can still be read after the Realm closes.
            RealmResults<AmazonS3FileRealm> amazonS3FileRealms = realm.where(AmazonS3FileRealm.class).equalTo("transferSuccessTime", 0).findAll();
            amazonS3FileRealmArrayList = realm.copyFromRealm(amazonS3FileRealms);
        }

        for(AmazonS3FileRealm amazonS3FileRealm : amazonS3FileRealmArrayList) {
            // Only records never tried are started, because fileTransfer_uploadStart raises the
            // count before uploading. Records with a count of 1 or more are only logged.
            if(0 == amazonS3FileRealm.getTransferTryCount()) {
                credentialsHandler = new CredentialsHandler(amazonS3FileRealm);
                (new CognitoCredentialsHelper()).getAWSSessionCredentials(this,
                        amazonS3FileRealm.getAwsCognitoIdToken(),
                        credentialsHandler,
                        amazonS3FileRealm.isUsingIdentityId());
                // One record per trigger. The next one is picked when this upload succeeds or
                // fails, or at the next start after its credentials failed.
                break;
            } else {
                LOG.d("FAIL : " + amazonS3FileRealm.toString());
            }
        }
    }

    @SuppressLint("HandlerLeak")
    private class CredentialsHandler extends Handler {

        private final AmazonS3FileRealm amazonS3FileRealm;

        private CredentialsHandler(final AmazonS3FileRealm amazonS3FileRealm) {
            this.amazonS3FileRealm = amazonS3FileRealm;
        }

        /**
         * message.obj carries either the session credentials or the exception that stopped them. The
         * identityId comes in the message bundle.
         */
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);

            // Without a result object or a record, no upload can start for this reply.
            if(message.obj == null || amazonS3FileRealm == null) {
                fileTransfer_uploadTrigger();
                credentialsHandler =  null;
            } else {
                if(message.obj instanceof Exception) {
                    fileTransfer_uploadFail(amazonS3FileRealm.getPrimaryKey(), ((Exception) message.obj));
                    credentialsHandler = null;
                } else {
                    // The client exists only after the first successful credentials.
                    if(amazonS3 == null) {
                        amazonS3 = new AmazonS3Client((AWSSessionCredentials) message.obj);
                        amazonS3.setRegion(Region.getRegion(Regions.AP_NORTHEAST_2));
                        amazonS3.setEndpoint("s3.us-east-1.amazonaws.com");
                    }
                    //만일 업로드 경로가 users/signature* 이면 identityId가 사용되지 않는다. (identityId 별 업로드 폴더를 만들 필요가 없다.)
                    String identityId = message.getData().getString("identityId", "");
                    LOG.e("identityId : " + identityId);
                    // Cleared before starting, because the start may fail at once and call the
                    // trigger, which returns while this field is set.
                    credentialsHandler = null;
                    fileTransfer_uploadStart(amazonS3FileRealm.getPrimaryKey(), identityId);
                }
            }
        }
    }

    private void fileTransfer_uploadStart(@NonNull String primaryKey, String identityId) {
        if(transferObserver != null) {
            return;
        }

        final AmazonS3FileRealm amazonS3FileRealm;
        try (Realm realm = Realm.getDefaultInstance()) {
            AmazonS3FileRealm _amazonS3FileRealm = realm.where(AmazonS3FileRealm.class).equalTo("primaryKey", primaryKey).findFirst();
            if(_amazonS3FileRealm == null) {
                fileTransfer_uploadTrigger();
                return;
            }

            // The try count is raised and committed before the upload begins. If the process dies
            // mid-upload, later triggers still see a count of at least 1 and skip this record.
            realm.beginTransaction();
            _amazonS3FileRealm.setTransferTryCount(_amazonS3FileRealm.getTransferTryCount() + 1);
            realm.commitTransaction();

            // The detached copy is read after the Realm is closed.
            amazonS3FileRealm = realm.copyFromRealm(_amazonS3FileRealm);

            LOG.d("fileTransfer_start : " + amazonS3FileRealm.toString());
        }

        // A missing temp file fails the record without contacting S3.
        if(amazonS3FileRealm.getTempFile().exists() == false) {
            fileTransfer_uploadFail(primaryKey, new FileNotFoundException());
            return;
        }

        String bucketName = amazonS3FileRealm.getServerBucketName();
        String s3DirectoryName = amazonS3FileRealm.getServerBucketDir();
        // Builds the object key. For example, dir "users/signature" with name "a.jpg" gives
        // "users/signature/a.jpg". Dir "photos/" with identity "abc" gives "photos/abc/a.jpg". The
        // changed dir is set only on the detached copy, so it reaches the metadata built below but
        // is never saved to Realm.
        if(amazonS3FileRealm.getServerBucketDir().startsWith("users/signature")) {
            s3DirectoryName += "/";
            amazonS3FileRealm.setServerBucketDir(s3DirectoryName);
        } else if(amazonS3FileRealm.isUsingIdentityId()) {
            s3DirectoryName += identityId + "/";
        }
        s3DirectoryName += amazonS3FileRealm.getServerFileName();
        LOG.d("upload info\n" +
                        "identityId : " + identityId + "\n" +
                        "final directory name : "+ s3DirectoryName +"\n" +
                        "bucketDir : " + amazonS3FileRealm.getServerBucketDir() + "\n" +
                        "primary key :" + amazonS3FileRealm.getPrimaryKey() + "\n" +
                        "name : " + amazonS3FileRealm.getServerFileName());
        final File file = amazonS3FileRealm.getTempFile();
        ObjectMetadata met = AmazonS3ObjectMetadataFactory.instance.getObjectMetadata(amazonS3FileRealm);

        // Assigning the observer marks the service as busy until success or fail clears it.
        transferObserver = TransferUtility.builder().s3Client(amazonS3).context(this).build().upload(bucketName, s3DirectoryName, file, met);
        transferObserver.setTransferListener(new TransferListener() {
            @Override
            public void onStateChanged(int id, TransferState state) {
                LOG.d("onStateChanged( id : " + id + " , TransferState : " + state + " ) ");

                if(TransferState.FAILED == state) {
                    // The id check ignores events for any transfer other than the current one.
                    if(transferObserver != null && transferObserver.getId() == id) {
                        fileTransfer_uploadFail(primaryKey, new Exception());
                    }
                } else if(TransferState.COMPLETED == state){
                    // Completion is not checked against the current observer's id.
                    fileTransfer_uploadSuccess(primaryKey);
                }
            }

            @Override
            public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                int percent = -1;
                try {
                    // For example, 512 of 2048 bytes gives 25. When bytesTotal is 0, the division
                    // throws ArithmeticException, which is caught and logged, so the broadcast
                    // carries -1.
                    percent = (int) (100 * bytesCurrent / bytesTotal) ;
                } catch (Exception e) {
                    LOG.e(e);
                }
                LOG.d("onProgressChanged( id : " + id +
                        " , bytesCurrent : " + bytesCurrent +
                        " , bytesTotal : " + bytesTotal +
                        " ) percent : " + percent
                );
                // Listeners filter on this action and match the upload by primaryKey.
                Intent intent = new Intent("S3_FILE_TRANSFER_UPLOAD_INTENT_FILTER")
                        .putExtra("primaryKey", primaryKey)
                        .putExtra(TransferState.class.getSimpleName(), TransferState.IN_PROGRESS.name())
                        .putExtra("percent", percent);
                sendBroadcast(intent);
            }

            @Override
            public void onError(int id, Exception e) {
                LOG.e("onError( id : " + id + " )", e);
                if(transferObserver != null && transferObserver.getId() == id) {
                    fileTransfer_uploadFail(primaryKey, e);
                }
            }
        });
        // Refreshes the observer's state, which can deliver the current state to the listener that
        // was just set.
        transferObserver.refresh();
    }

    private void fileTransfer_uploadSuccess(@NonNull String primaryKey) {
        try (Realm realm = Realm.getDefaultInstance()) {
            AmazonS3FileRealm amazonS3FileRealm = realm.where(AmazonS3FileRealm.class).equalTo("primaryKey", primaryKey).findFirst();
            // The record was removed while uploading; the upload is still treated as completed and
            // the queue moves on.
            if(amazonS3FileRealm == null) {
                transferObserver = null;
                fileTransfer_uploadTrigger();
                Intent intent = new Intent("S3_FILE_TRANSFER_UPLOAD_INTENT_FILTER")
                        .putExtra("primaryKey", primaryKey)
                        .putExtra(TransferState.class.getSimpleName(), TransferState.COMPLETED.name());
                sendBroadcast(intent);
                return;
            }

            realm.beginTransaction();
            // A non-zero success time drops the record from the trigger's pending query. If the
            // record is also deleted, it leaves Realm entirely.
            amazonS3FileRealm.setTransferSuccessTime(System.currentTimeMillis());
            if(amazonS3FileRealm.isDeleteTempFileFromStorageWhenTransferSuccess()) {
                amazonS3FileRealm.getTempFile().delete();
            }

            if(amazonS3FileRealm.isDeleteRealmFromRealmWhenTransferSuccess()) {
                amazonS3FileRealm.deleteFromRealm();
            }
            realm.commitTransaction();
        }

        // Cleared before the trigger, which otherwise would return at once.
        transferObserver = null;
        fileTransfer_uploadTrigger();
        Intent intent = new Intent("S3_FILE_TRANSFER_UPLOAD_INTENT_FILTER")
                .putExtra("primaryKey", primaryKey)
                .putExtra(TransferState.class.getSimpleName(), TransferState.COMPLETED.name());
        sendBroadcast(intent);
    }

    /**
     * The record keeps transferSuccessTime 0. After a failed upload its try count is at least 1, so
     * later triggers skip it; after a credentials failure the count is still 0 and a later start
     * tries it again.
     */
    private void fileTransfer_uploadFail(@NonNull String primaryKey, Exception e) {
        // The try count was already raised when the upload started, so the trigger called here
        // picks a different record.
        transferObserver = null;
        fileTransfer_uploadTrigger();
        LOG.e("fileTransfer_uploadFail : ", e);
        Intent intent = new Intent("S3_FILE_TRANSFER_UPLOAD_INTENT_FILTER")
                .putExtra("primaryKey", primaryKey)
                .putExtra(TransferState.class.getSimpleName(), TransferState.FAILED.name())
                .putExtra(Exception.class.getSimpleName(), e);
        sendBroadcast(intent);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is used only through start commands.
        return null;
    }
}
