/*
 * Downloads the S3 objects listed as parcelables in the start intent. For each entry it requests
 * Cognito session credentials and hands them to a CredentialsHandler, which builds the S3 client
 * and TransferUtility and starts the transfer. The transferObserver and credentialsHandler fields
 * act as busy flags: while either is set, a new trigger returns early. The success and failure
 * paths clear the observer, drop the finished entry and trigger the next one. An error mentioning
 * expiry re-signs in and retries the same entry, and a missing key during a pedometer backup
 * restore wipes stored step records and restarts the lock-screen service.
 */
package com.sv.svl.l.appbase.amazon.s3;

import android.annotation.SuppressLint;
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
import com.sv.svl.l.appbase.amazon.cognito.CognitoCredentialsHelper;
import com.sv.svl.l.appbase.service.AppbaseService;
import com.sv.svl.l.appbase.storage.SP;
import com.sv.svl.l.business.lockscreen.LockScreenService;
import com.sv.svl.l.business.lockscreen.StepRealm;

import io.realm.Realm;

import java.io.File;
import java.util.ArrayList;

/**
 * Started service that downloads the S3 objects listed in the start intent, one at a time, and
 * reports each through an optional broadcast. After the last download succeeds or fails, the
 * service stops itself.
 */
public class AmazonS3FileDownloadService extends AppbaseService {

    /**
     * Built from the first credentials a CredentialsHandler receives and reused afterwards; the
     * expiry path nulls it so the next credentials rebuild it.
     */
    private AmazonS3 amazonS3;
    private TransferUtility transferUtility;
    /**
     * Non-null while a transfer runs; both the trigger and fileTransfer_downloadStart return early
     * while it is set, and the success, failure and expiry paths reset it.
     */
    private TransferObserver transferObserver;
    /**
     * Non-null while a credentials request is outstanding, which blocks the trigger; the handler
     * clears it after starting a transfer or when sign-in fails.
     */
    private CredentialsHandler credentialsHandler;
    /**
     * Pending entries, replaced by each start intent's list; an entry leaves the list only through
     * the success or failure path.
     */
    private ArrayList<AmaonS3FileDownlaodDT> fileDownlaodDTArrayList = new ArrayList<>();
    /**
     * Marker from the start intent; only a value equal to "backUPPedometerFromHomeActivity"
     * enables the step-record reset when the object is missing.
     */
    private String fromWhere;

    public AmazonS3FileDownloadService() {}


    @Override
    public void onCreate() {super.onCreate();}

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            fileDownlaodDTArrayList = intent.getParcelableArrayListExtra(AmaonS3FileDownlaodDT.class.getCanonicalName());

            try {
                fromWhere = intent.getStringExtra("backUPPedometerFromHomeActivity");
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            intent.getExtras().clear();
        }

        if (fileDownlaodDTArrayList.size() > 0) {
            fileTransfer_downloadTrigger();
        }

        return START_STICKY;
    }


    /**
     * - 다운로드 조건
     */
    private void fileTransfer_downloadTrigger() {

        // Without network nothing starts and nothing is scheduled here, so the list waits for the
        // next start command.
        if (!NetworkConnectChecker.instance.isNetworkEnable(this, 0)) {
            return;
        }
        // Either flag set means a transfer or a credentials request is in flight, so a second
        // trigger cannot start a parallel download.
        if (transferObserver != null) return;
        if (credentialsHandler != null) return;

        // 파일 다운로드 시작
        refreshSignedMember();
        // Credentials are requested for every listed entry, but the field keeps only the last
        // handler. The handler whose result arrives first starts its transfer, and the others
        // return at the observer guard in fileTransfer_downloadStart.
        for(AmaonS3FileDownlaodDT dt: fileDownlaodDTArrayList) {
            credentialsHandler = new CredentialsHandler(dt);
            new CognitoCredentialsHelper().getAWSSessionCredentials(
                    this,
                    getSignedMember().getAwsCognitoIdToken(),
                    credentialsHandler,
                    dt.getIsWithIdentity());
        }
    }

    /** ================================================================================
     * - 파일 다운로드
     * =============================================================================== */

    private void fileTransfer_downloadStart (
            final @NonNull AmaonS3FileDownlaodDT downlaodDT
            , String cachedIdentityId) {

        // A handler that arrives while another transfer runs does nothing here.
        if (transferObserver != null) return;


        // 다운로드 받을 File 객체
        File file = new File(downlaodDT.getDownloadPathName() + "/" + downlaodDT.getDownloadFileName());
        // Any file already at the target path is removed before the transfer writes to it.
        if (file.exists()) file.delete();


        // BucketName / BucketFolderName / BucketFileName 조합
        final String bucketName = downlaodDT.getBucketName()
                , bucketFolderName  = downlaodDT.getBucketFolderName()
                , bucketFileName    = (downlaodDT.getIsWithIdentity()?
                bucketFolderName + cachedIdentityId + "/":
                bucketFolderName
        ) + downlaodDT.getBucketFileName();
        // The key is the plain concatenation of its parts: folder "a/", identity "id" and file "f"
        // give "a/id/f" for identity entries and "a/f" otherwise, so the folder name needs its own
        // trailing separator. The returned observer marks the service busy.
        transferObserver  =
                transferUtility.download(
                        bucketName,
                        bucketFileName,
                        file,
                        new TransferListener() {
                            public void onStateChanged(int id, TransferState state) {
                                // Only FAILED and COMPLETED end the transfer; every other state is
                                // only logged.
                                if (TransferState.FAILED == state) {
                                    fileTransfer_downloadFail(downlaodDT);
                                } else if (TransferState.COMPLETED == state) {
                                    fileTransfer_downloadSuccess(downlaodDT);
                                }

                                LOG.d("onStateChanged( id : "+ id +" , TransferState : "+ state +" ) ");
                            }

                            public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {

                                // Integer-truncated, e.g. 512 of 2048 bytes gives 25; a total of
                                // zero or below reports 0 instead of dividing by it.
                                int percent = 0 <bytesTotal ? (int)(100 * bytesCurrent / bytesTotal) :0;
                                LOG.d("onProgressChanged( id : "+ id +" , bytesCurrent : "+ bytesCurrent +" , bytesTotal : "+ bytesTotal +" ) percent : "+ percent);

                                // notify progress only you want
                                if (downlaodDT.getIsRegistReceive()) {
                                    // Progress broadcasts share the action string with the final
                                    // ones and are told apart by the IN_PROGRESS state extra.
                                    sendBroadcast(new Intent("S3_FILE_TRANSFER_DOWNLOAD_INTENT_FILTER")
                                            .putExtra(AmaonS3FileDownlaodDT.class.getCanonicalName(), downlaodDT)
                                            .putExtra(TransferState.class.getSimpleName(), TransferState.IN_PROGRESS.name())
                                            .putExtra("percent", percent)
                                    );
                                }
                            }

                            public void onError(int id, Exception ex) {

                                try {
                                    LOG.e("onError( id : "+ id +" ) " + ex.getClass().getCanonicalName(), ex);

                                    // On an expired-credentials message, the observer is cleared
                                    // so the retry gets past the guard in
                                    // fileTransfer_downloadStart. The first Runnable requests fresh
                                    // credentials and restarts this download through
                                    // CredentialsHandler, and the second reports FAILED.
                                    if (ex.getMessage() != null && ex.getMessage().contains("expire")) { // re-signin

                                        transferObserver = null;
                                        reSiginin_when401(
                                                new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        refreshSignedMember();
                                                        amazonS3 = null;
                                                        transferUtility = null;
                                                        credentialsHandler = new CredentialsHandler(downlaodDT);
                                                        new CognitoCredentialsHelper().getAWSSessionCredentials(
                                                                AmazonS3FileDownloadService.this,
                                                                getSignedMember().getAwsCognitoIdToken(),
                                                                credentialsHandler,
                                                                downlaodDT.getIsWithIdentity());
                                                    }
                                                }, new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        fileTransfer_downloadFail(downlaodDT);
                                                    }
                                                });

                                    } else if (ex.getMessage() != null && ex.getMessage().contains("The specified key does not exist")){

                                        // On a missing key neither the success nor the failure
                                        // path runs, so no broadcast is sent and the entry stays
                                        // in the list.
                                        if (fromWhere != null) {
                                            if (fromWhere.equals("backUPPedometerFromHomeActivity")) {
                                                //만보기 기록 삭제 후 서비스 재시작
                                                try (Realm realm = Realm.getInstance(Realm.getDefaultConfiguration())) {
                                                    realm.beginTransaction();
                                                    realm.where(StepRealm.class).findAll().deleteAllFromRealm();
                                                    realm.commitTransaction();
                                                    realm.close();
                                                }
                                                // Stopping and then starting makes LockScreenService
                                                // run again with this intent.
                                                Intent stpeIntent = new Intent(AmazonS3FileDownloadService.this, LockScreenService.class);
                                                stpeIntent.putExtra("`", "`");
                                                stopService(stpeIntent);
                                                startService(stpeIntent);
                                                // Records the signed member's uuid as the first
                                                // backup id once the step records are cleared.
                                                SP.instance.setPedometer_isFirstBackUpID(AmazonS3FileDownloadService.this, getSignedMember().getUuid());
                                            }
                                        }
                                    } else {
                                        fileTransfer_downloadFail(downlaodDT);
                                    }
                                } catch (Throwable ex2) {
                                    // Any throwable raised while handling the error leaves onError
                                    // unchanged instead of being swallowed by this catch.
                                    throw sneakyThrow(ex2);
                                }
                            }

                            // rethrows any throwable unchanged without declaring it
                            @SuppressWarnings("unchecked")
                            private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                                throw (T) thrown;
                            }
                        }
                );
        transferObserver.refresh();
    }

    private void fileTransfer_downloadSuccess(
            @NonNull AmaonS3FileDownlaodDT dt) {

        // Cleared first so the trigger below is not stopped by its own busy guard.
        transferObserver = null;

        if (dt.getIsRegistReceive()) {
            sendBroadcast(new Intent("S3_FILE_TRANSFER_DOWNLOAD_INTENT_FILTER")
                    .putExtra(AmaonS3FileDownlaodDT.class.getCanonicalName(), dt)
                    .putExtra(TransferState.class.getSimpleName(), TransferState.COMPLETED.name())
            );
        }
        // The next listed file starts once this one ends. stopSelf without a start id stops the
        // whole service after the last one, even if other start commands arrived.
        fileDownlaodDTArrayList.remove(dt);
        if (fileDownlaodDTArrayList.isEmpty()) stopSelf(); else fileTransfer_downloadTrigger();
    }
    private void fileTransfer_downloadFail(
            @NonNull AmaonS3FileDownlaodDT dt) {

        // Mirrors the success path with a FAILED broadcast; a failure does not stop the remaining
        // entries.
        transferObserver = null;
        if (dt.getIsRegistReceive()) {
            sendBroadcast(new Intent("S3_FILE_TRANSFER_DOWNLOAD_INTENT_FILTER")
                    .putExtra(AmaonS3FileDownlaodDT.class.getCanonicalName(), dt)
                    .putExtra(TransferState.class.getSimpleName(), TransferState.FAILED.name())
            );
        }
        fileDownlaodDTArrayList.remove(dt);
        if (fileDownlaodDTArrayList.isEmpty()) stopSelf(); else fileTransfer_downloadTrigger();
    }

    @Nullable @Override public IBinder onBind(Intent intent) { return null; }


    /**
     * Carries one entry to the credentials callback. The no-argument Handler binds to the creating
     * thread's Looper, which is the main thread when it is created from onStartCommand.
     */
    @SuppressLint("HandlerLeak")
    private class CredentialsHandler extends Handler {
        private final AmaonS3FileDownlaodDT downlaodDT;

        private CredentialsHandler(AmaonS3FileDownlaodDT downlaodDT) {
            this.downlaodDT = downlaodDT;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // An obj that is not session credentials means sign-in failed. Clearing
            // credentialsHandler lets the next start command request credentials again.
            if (!(msg.obj instanceof AWSSessionCredentials)) {
                /* 로그인 실패시 처리 */
                credentialsHandler = null;
                return;
            }
            // The S3 client and TransferUtility are built from the first credentials received,
            // reused for later downloads, and rebuilt after a re-sign-in.
            if (amazonS3 == null) {
                amazonS3 = new AmazonS3Client((AWSSessionCredentials) msg.obj);
                amazonS3.setRegion(Region.getRegion(Regions.AP_NORTHEAST_2));
                amazonS3.setEndpoint("s3.us-east-1.amazonaws.com");
            }

            // An absent id yields an empty string, so an identity entry's key then holds the
            // folder, an empty segment and "/".
            String cachedIdentityId = msg.getData().getString("identityId", "");
            if (transferUtility == null) {
                transferUtility = TransferUtility.builder().s3Client(amazonS3).context(AmazonS3FileDownloadService.this).build();
            }
            fileTransfer_downloadStart(downlaodDT, cachedIdentityId);
            // Cleared only after the transfer starts, so the trigger stays blocked until this
            // point.
            credentialsHandler = null;
        }
    }
}
