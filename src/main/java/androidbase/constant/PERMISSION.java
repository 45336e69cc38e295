package androidbase.constant;

import android.Manifest;

/**
 * Runtime permissions with the request code that AppbaseActivity.onRequestPermissionsResult
 * answers: 2390 for camera and storage (photo picker), 8843 for the phone state (mobile number).
 */
public enum PERMISSION {
    CAMERA(Manifest.permission.CAMERA, 2390),
    READ_EXTERNAL_STORAGE(Manifest.permission.READ_EXTERNAL_STORAGE, 2390),
    WRITE_EXTERNAL_STORAGE(Manifest.permission.WRITE_EXTERNAL_STORAGE, 2390),
    READ_PHONE_STATE(Manifest.permission.READ_PHONE_STATE, 8843);

    public final String name;
    public final int code;

    PERMISSION(String name, int code) {
        this.name = name;
        this.code = code;
    }
}
