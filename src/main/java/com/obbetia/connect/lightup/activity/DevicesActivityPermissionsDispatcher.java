/*
 * Gates three DevicesActivity actions behind runtime permissions: scanning with fine location,
 * scanning on Android 12 with scan and connect, and opening the enable-Bluetooth screen with
 * connect. When every listed permission is held, a check calls the activity's method at once;
 * otherwise it starts the system dialog. The activity forwards the dialog's answer to
 * onRequestPermissionsResult, which picks the success or denied method by request code. Codes 3, 4
 * and 5 must stay distinct for that mapping to hold.
 */
package com.obbetia.connect.lightup.activity;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class DevicesActivityPermissionsDispatcher {

  private static final int REQUEST_BLUETOOTHPERMISSIONSUCCESS = 4;

  /**
   * Only fine location is needed on the older scan path.
   */
  private static final String[] PERMISSION_BLUETOOTHPERMISSIONSUCCESS = new String[]{"android.permission.ACCESS_FINE_LOCATION"};

  private DevicesActivityPermissionsDispatcher() {
  }

  static void bluetoothPermissionSuccessWithPermissionCheck(DevicesActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_BLUETOOTHPERMISSIONSUCCESS)) {
      target.bluetoothPermissionSuccess();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_BLUETOOTHPERMISSIONSUCCESS, REQUEST_BLUETOOTHPERMISSIONSUCCESS);
    }
  }

  private static final int REQUEST_BLUETOOTHPERMISSIONSUCCESS12 = 5;

  /**
   * Both must be held to skip the dialog. If one is missing, both are requested in one dialog.
   */
  private static final String[] PERMISSION_BLUETOOTHPERMISSIONSUCCESS12 = new String[]{"android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT"};

  static void bluetoothPermissionSuccess12WithPermissionCheck(DevicesActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_BLUETOOTHPERMISSIONSUCCESS12)) {
      target.bluetoothPermissionSuccess12();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_BLUETOOTHPERMISSIONSUCCESS12, REQUEST_BLUETOOTHPERMISSIONSUCCESS12);
    }
  }

  private static final int REQUEST_BLUETOOTHINTENTPERMISSIONSUCCESS12 = 3;

  private static final String[] PERMISSION_BLUETOOTHINTENTPERMISSIONSUCCESS12 = new String[]{"android.permission.BLUETOOTH_CONNECT"};

  /**
   * Runs before the enable screen is opened. A refusal ends in bluetoothIntentPermissionDenied12,
   * which closes the activity.
   */
  static void bluetoothIntentPermissionSuccess12WithPermissionCheck(DevicesActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_BLUETOOTHINTENTPERMISSIONSUCCESS12)) {
      target.bluetoothIntentPermissionSuccess12();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_BLUETOOTHINTENTPERMISSIONSUCCESS12, REQUEST_BLUETOOTHINTENTPERMISSIONSUCCESS12);
    }
  }

  static void onRequestPermissionsResult(DevicesActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_BLUETOOTHINTENTPERMISSIONSUCCESS12:
      // True only if every entry in grantResults is granted, so refusing any one permission takes
      // the denied branch.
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
      // Any code this class did not issue is ignored.
      default:
        break;
    }
  }
}
