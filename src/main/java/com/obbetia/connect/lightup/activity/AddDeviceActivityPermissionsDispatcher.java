/*
 * Gates three AddDeviceActivity actions behind Android runtime permissions. Each
 * WithPermissionCheck method calls the activity's success method at once when every listed
 * permission is already held; otherwise it asks the system, using a request code of its own. The
 * activity must pass its onRequestPermissionsResult arguments to onRequestPermissionsResult here,
 * which maps the code back to the matching success or denied method. Codes 0, 1 and 2 each tie one
 * request to its pair of callbacks, so they must stay distinct.
 */
package com.obbetia.connect.lightup.activity;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class AddDeviceActivityPermissionsDispatcher {

  private static final int REQUEST_BLUETOOTHINTENTPERMISSIONSUCCESS12 = 0;

  private static final String[] PERMISSION_BLUETOOTHINTENTPERMISSIONSUCCESS12 = new String[]{"android.permission.BLUETOOTH_CONNECT"};

  private AddDeviceActivityPermissionsDispatcher() {
  }

  /**
   * Checks BLUETOOTH_CONNECT only, and a refusal reaches bluetoothIntentPermissionDenied12 rather
   * than the success method.
   */
  static void bluetoothIntentPermissionSuccess12WithPermissionCheck(
      AddDeviceActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_BLUETOOTHINTENTPERMISSIONSUCCESS12)) {
      target.bluetoothIntentPermissionSuccess12();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_BLUETOOTHINTENTPERMISSIONSUCCESS12, REQUEST_BLUETOOTHINTENTPERMISSIONSUCCESS12);
    }
  }

  private static final int REQUEST_BLUETOOTHPERMISSIONSUCCESS = 1;

  /**
   * The older-platform path checks fine location alone.
   */
  private static final String[] PERMISSION_BLUETOOTHPERMISSIONSUCCESS = new String[]{"android.permission.ACCESS_FINE_LOCATION"};

  static void bluetoothPermissionSuccessWithPermissionCheck(AddDeviceActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_BLUETOOTHPERMISSIONSUCCESS)) {
      target.bluetoothPermissionSuccess();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_BLUETOOTHPERMISSIONSUCCESS, REQUEST_BLUETOOTHPERMISSIONSUCCESS);
    }
  }

  private static final int REQUEST_BLUETOOTHPERMISSIONSUCCESS12 = 2;

  /**
   * Both permissions must be held to skip the dialog. If either is missing, both are requested
   * together, and one refusal counts as a denial.
   */
  private static final String[] PERMISSION_BLUETOOTHPERMISSIONSUCCESS12 = new String[]{"android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT"};

  static void bluetoothPermissionSuccess12WithPermissionCheck(AddDeviceActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_BLUETOOTHPERMISSIONSUCCESS12)) {
      target.bluetoothPermissionSuccess12();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_BLUETOOTHPERMISSIONSUCCESS12, REQUEST_BLUETOOTHPERMISSIONSUCCESS12);
    }
  }

  static void onRequestPermissionsResult(AddDeviceActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_BLUETOOTHINTENTPERMISSIONSUCCESS12:
      // verifyPermissions is true only when every grant result is granted, so a partial grant
      // takes the denied branch.
      if (PermissionUtils.verifyPermissions(grantResults)) {
          target.bluetoothIntentPermissionSuccess12();
        } else {
          target.bluetoothIntentPermissionDenied12();
        }
        break;
      case REQUEST_BLUETOOTHPERMISSIONSUCCESS:
      if (PermissionUtils.verifyPermissions(grantResults)) {
          target.bluetoothPermissionSuccess();
        } else {
          target.bluetoothPermissionDenied();
        }
        break;
      case REQUEST_BLUETOOTHPERMISSIONSUCCESS12:
      if (PermissionUtils.verifyPermissions(grantResults)) {
          target.bluetoothPermissionSuccess12();
        } else {
          target.bluetoothPermissionDenied12();
        }
        break;
      // Codes this class never issued are ignored, and no callback runs for them.
      default:
        break;
    }
  }
}
