/*
 * Gates two SideActivity methods behind runtime permissions: READ_EXTERNAL_STORAGE through one
 * entry point and READ_MEDIA_AUDIO through the other. Each entry calls the target's success method
 * at once when the permission is already held, and otherwise asks the system with its own request
 * code. The answer comes back through SideActivity.onRequestPermissionsResult into the router
 * below, which picks the success or denied method by that code.
 */
package com.obbetia.connect.lightup.activity.base;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class SideActivityPermissionsDispatcher {
    private static final String[] PERMISSION_READSTORAGESUCCESS = new String[]{"android.permission.READ_EXTERNAL_STORAGE"};

    /**
     * Codes 6 and 7 must differ so the router can tell which permission a result answers.
     */
    private static final int REQUEST_READSTORAGESUCCESS = 6;

    private SideActivityPermissionsDispatcher() {
    }

    static void readStorageSuccessWithPermissionCheck(SideActivity target) {
        if(PermissionUtils.hasSelfPermissions(target, PERMISSION_READSTORAGESUCCESS)) {
            target.readStorageSuccess();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_READSTORAGESUCCESS, REQUEST_READSTORAGESUCCESS);
        }
    }

    private static final String[] PERMISSION_READSTORAGESUCCESSAPI33 = new String[]{"android.permission.READ_MEDIA_AUDIO"};

    private static final int REQUEST_READSTORAGESUCCESSAPI33 = 7;

    static void readStorageSuccessAPI33WithPermissionCheck(SideActivity target) {
        if(PermissionUtils.hasSelfPermissions(target, PERMISSION_READSTORAGESUCCESSAPI33)) {
            target.readStorageSuccessAPI33();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_READSTORAGESUCCESSAPI33, REQUEST_READSTORAGESUCCESSAPI33);
        }
    }

    static void onRequestPermissionsResult(SideActivity target, int requestCode, int[] grantResults) {
        // Codes other than 6 and 7 belong to other requests and are ignored here.
        switch(requestCode) {
        case REQUEST_READSTORAGESUCCESS:
            if(PermissionUtils.verifyPermissions(grantResults)) {
                target.readStorageSuccess();
            } else {
                target.readStorageDenied();
            }
            break;
        case REQUEST_READSTORAGESUCCESSAPI33:
            if(PermissionUtils.verifyPermissions(grantResults)) {
                target.readStorageSuccessAPI33();
            } else {
                target.readStorageSuccessAPI33Denied();
            }
            break;
        default:
            break;
        }
    }
}
