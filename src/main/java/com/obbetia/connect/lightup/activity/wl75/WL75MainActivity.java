/*
 * The main screen for a directly connected WL75 device: on the first visit it runs a chained query
 * sequence over the shared BluetoothDataReceiver, and on later resumes it shows the nearest
 * enabled alarm. initView enables notifications and reads the firmware version. Each response that
 * reaches receiveSuccess sends the next request: version, then permission (-16), then settings
 * (-15), then an optional time upload (-13), then alarm 1 and alarm 2 (-12). After alarm 2 the
 * home screen is marked synced, isLoadFinish is set, the alarm text is refreshed and a reminder
 * service is started. A timeout offers a retry or cancel dialog, and cancel, rejection or a
 * missing connection MAC closes the activity.
 */
package com.obbetia.connect.lightup.activity.wl75;

import android.app.Dialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.obbetia.connect.lightup.BluetoothStatusManager;
import com.obbetia.connect.lightup.ClientManager;
import com.obbetia.connect.lightup.R;
import com.obbetia.connect.lightup.activity.MainActivity;
import com.obbetia.connect.lightup.devices.BluetoothDataReceiver;
import com.obbetia.connect.lightup.devices.ReceiveCallback;
import com.obbetia.connect.lightup.devices.wl75.WL75Bytes;
import com.obbetia.connect.lightup.devices.wl75.WL75Devices;
import com.obbetia.connect.lightup.model.AlarmInfo;
import com.obbetia.connect.lightup.model.DeviceInfo;
import com.obbetia.connect.lightup.model.SettingInfo;
import com.obbetia.connect.lightup.services.SleepReminderService;
import com.obbetia.connect.lightup.utils.DbManager;
import com.obbetia.connect.lightup.utils.DialogUtils;
import com.obbetia.connect.lightup.utils.IntentUtils;
import com.obbetia.connect.lightup.utils.TimeUtils;
import com.obbetia.connect.lightup.utils.ToastUtils;
import com.obbetia.connect.lightup.utils.VersionUtils;
import com.obbetia.connect.lightup.utils.rxbus.RxBus;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.utils.ByteUtils;
import com.inuker.bluetooth.library.utils.log.LogUtils;

import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

/**
 * WL75直连 主页
 */
public class WL75MainActivity extends MainActivity implements ReceiveCallback {

  /**
   * Firmware versions that compare above this value set IS_REPAIR_VERSION, while equal or lower
   * versions clear it.
   */
  public static final String REPAIR_VERSION = "1.35";
  public static final byte READ_VERSION_RESPONSE_CODE = 0x01;
  private static final String TAG = WL75MainActivity.class.getSimpleName();
  /**
   * Static, so the result of the last version check stays visible to other classes and instances
   * until the next version response.
   */
  public static boolean IS_REPAIR_VERSION = false;
  protected BluetoothDataReceiver mReceiver;
  public AppCompatTextView tvRecent;
  private Dialog dialog = null;
  /**
   * Becomes true only after the second alarm response, so onResume knows the alarm text can be
   * refreshed from the database.
   */
  private boolean isLoadFinish = false;

  @Override
  public void initView() {
    super.initView();
    // The receiver must exist before notify, because the notify callback immediately issues the
    // version read through it.
    this.mReceiver = new BluetoothDataReceiver(this.mContext, this, -1);
    // When the home screen was already synced, the whole query chain is skipped and onResume shows
    // stored alarms instead.
    if (!BluetoothStatusManager.getInstance().isSyncHome()) {
      mReceiver.startLoadingWait();
      ClientManager.getClient()
          .notify(BluetoothStatusManager.getInstance().getConnectMac(), UUID.fromString(WL75Devices.serviceUUID), UUID.fromString(WL75Devices.notifyUUID),
              new BleNotifyResponse() {
                @Override
                public void onResponse(int code) {
                  // 0 表示通知开启成功
                  if (code == 0) {
                    LogUtils.d(getLogTag(), "initView, onResponse code is success");
                    // The version read starts the query chain, and the data comes back through
                    // receiveSuccess rather than onNotify.
                    queryDeviceVersion();
                  } else {
                    LogUtils.d(getLogTag(), "initView, onResponse code is fail");
                    // Without notifications no response can arrive, so the screen closes.
                    finish();
                  }
                }

                @Override
                public void onNotify(UUID serviceUUID, UUID characterUUID, byte[] value) {
                  // no data
                }
              });
    }
  }

  @Override
  public String getLogTag() {
    return TAG;
  }

  @Override
  public int getLayoutId() {
    return R.layout.activity_main_wl75;
  }

  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.rltAlarm:
        IntentUtils.launcher(mContext, WL75AlarmsActivity.class);
        break;
      case R.id.rltLight:
        IntentUtils.launcher(mContext, WL75LightActivity.class);
        break;
      case R.id.rltMoodLight:
        IntentUtils.launcher(mContext, WL75MoonLightActivity.class);
        break;
      case R.id.rltSleep:
        IntentUtils.launcher(mContext, SleepActivity.class);
        break;
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // 第一次加载完成 更新闹钟时间(好像下面不需要) 第二次启动 更新闹钟时间
    if (isLoadFinish || BluetoothStatusManager.getInstance().isSyncHome()) {
      updateAlarmTime();
    }
  }

  @Override
  protected void onDestroy() {
    // Cancels any timeout dialog before the activity goes away.
    if(dialog != null) {
      dialog.cancel();
      dialog = null;
    }
    if(this.mReceiver != null) {
      mReceiver.destroy();
    }
    Log.d(TAG, "WL75MainActivity is onDestroy()");
    super.onDestroy();
  }

  /**
   * 请求 -16 设备状态
   */
  public void queryDeviceStatus() {
    LogUtils.d(getLogTag(), "queryDeviceStatus");
    // The second argument is the response code that later comes back to receiveSuccess or
    // receiveTimeout, where -16 is handled as the permission reply.
    mReceiver.write(WL75Bytes.requestDevicePermission(), (byte) -16);
  }

  /**
   * 请求 -15 设备设置信息
   */
  public void queryDeviceSetting() {
    LogUtils.d(getLogTag(), "queryDeviceSetting");
    this.mReceiver.write(WL75Bytes.requestDeviceSetting(), (byte) -15);
  }

  /**
   * 请求 -13 上传时间
   */
  public void uploadTime() {
    LogUtils.d(getLogTag(), "updateDeviceTime");
    this.mReceiver.write(WL75Bytes.updateDeviceTime(), (byte) -13);
  }

  /**
   * 请求 -12 单个闹钟
   */
  public void queryAlarm(int index) {
    LogUtils.d(getLogTag(), "requestAlarm");
    this.mReceiver.write(WL75Bytes.requestAlarm(index), (byte) -12);
  }

  /**
   * 请求 1 版本
   */
  public void queryDeviceVersion() {
    LogUtils.d(getLogTag(), "queryDeviceVersion");
    mReceiver.readVersion(READ_VERSION_RESPONSE_CODE, mReceiver.getDialogShowStyle());
  }

  @Override
  public void receiveCancel(byte responseCode) {
    finish();
  }

  @Override
  public void receiveTimeout(final byte responseCode) {
    LogUtils.d(getLogTag(), "receiveTimeout, responseCode = " + responseCode);
    dialog = DialogUtils.showConfirm(mContext, getString(R.string.timeout), getString(R.string.retry), new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Retry only acts on a -16 timeout, and it restarts the chain from the version read; for
        // other codes this listener does nothing.
        if(responseCode == -16) {
          LogUtils.d(getLogTag(), "receiveTimeout retry queryVersion");
          queryDeviceVersion();
        }
      }
    }, getString(R.string.cancel), new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        finish();
      }
    });
  }

  @Override
  public void receiveSuccess(byte responseCode, byte[] value) {
    // 权限
    byte RESPONSE_DEVICE_PERMISSION = -16;
    if (responseCode == RESPONSE_DEVICE_PERMISSION) {
      LogUtils.d(getLogTag(), "receiveSuccess, WL75Bytes.RESPONSE_DEVICE_PERMISSION");
      // The second byte must be 0x75 for the device to be accepted; any other value disconnects
      // the device, stops progress and closes the screen.
      if (value[1] != 0x75) {
        LogUtils.d(getLogTag(), "receiveSuccess, device is not under control");
        ToastUtils.show(R.string.device_is_not_under_control);
        DeviceInfo deviceInfo = BluetoothStatusManager.getInstance().getConnectDevice();
        // 当设备不受App管控时 APP主动断开连接
        if (deviceInfo != null) {
          ClientManager.getClient().disconnect(deviceInfo.getType(), deviceInfo.getMac());
        }

        mReceiver.stopProgress();
        finish();
        return;
      } else {
        // 读闹钟和时间设置
        queryDeviceSetting();
        return;
      }
    }
    // 版本
    byte RESPONSE_READ_VERSION = READ_VERSION_RESPONSE_CODE;
    if (responseCode == RESPONSE_READ_VERSION) {
      String version = ByteUtils.byteToAsciiString(value);
      LogUtils.d(getLogTag(), "receiveSuccess, version = " + version);
      // A leading V is removed before the comparison, for example "V1.36" becomes "1.36", which is
      // compared with "1.35"; a positive result sets the flag, and zero or negative clears it.
      int result = VersionUtils.versionComparison(version.replace("V",""), REPAIR_VERSION);
      if (result <= 0) {
        IS_REPAIR_VERSION = false;
      } else {
        IS_REPAIR_VERSION = true;
      }
      queryDeviceStatus();
      return;
    }
    // 闹钟
    byte RESPONSE_DEVICE_ALARM = -12;
    if (responseCode == RESPONSE_DEVICE_ALARM) {
      LogUtils.d(getLogTag(), "receiveSuccess, WL75Bytes.RESPONSE_DEVICE_ALARM");
      // The second byte carries the alarm index; zero or a negative byte skips saving and closes
      // the screen.
      byte dateType = value[1];
      int number = 0;
      if (dateType > 0) {
        // 读取全部时，标识为0x82
        dateType = (byte) (dateType & 0x7f);
        String connectDeviceMac = BluetoothStatusManager.getInstance().getConnectMac();
        if (!TextUtils.isEmpty(connectDeviceMac)) {
          // Reusing an existing row id makes updateAlarmById overwrite the stored alarm, and the
          // id stays 0 when none exists.
          AlarmInfo existAlarmInfo = DbManager.getInstance().queryAlarmByMac(connectDeviceMac, dateType);
          if (existAlarmInfo != null) {
            number = existAlarmInfo.getId();
          }
          AlarmInfo alarmInfo = new AlarmInfo();
          int temp = number;
          alarmInfo.build1(connectDeviceMac, temp, value);
          LogUtils.d(getLogTag(), alarmInfo.toString());
          DbManager.getInstance().updateAlarmById(alarmInfo);
          // Index 1 triggers the query for alarm 2, index 2 finishes the whole sync, and index 0
          // only stops the progress indicator.
          switch (dateType) {
            case 0:
              mReceiver.stopProgress();
              break;
            case 1:
              // 设置完一个闹钟 查询另外一个闹钟
              queryAlarm(2);
              return;
            case 2:
              LogUtils.d(getLogTag(), "receiveSuccess, get all alarm");
              updateAlarmTime();
              startService(SleepReminderService.createUpdateService(mContext));
              mReceiver.stopProgress();
              isLoadFinish = true;
              BluetoothStatusManager.getInstance().setSyncHome(true);
              // Tells subscribers on the "alarms.update" channel that stored alarms changed.
              RxBus.getDefault().send(new Boolean(true), "alarms.update");
              break;
          }
        } else {
          this.mReceiver.stopProgress();
          finish();
        }
      } else {
        this.mReceiver.stopProgress();
        finish();
      }
      return;
    }
    byte RESPONSE_DEVICE_SETTING = -15;
    if (responseCode == RESPONSE_DEVICE_SETTING) {
      LogUtils.d(getLogTag(), "receiveSuccess, WL75Bytes.RESPONSE_DEVICE_SETTING");
      String connectMac = BluetoothStatusManager.getInstance().getConnectMac();
      if (!TextUtils.isEmpty(connectMac)) {
        SettingInfo existSetting = DbManager.getInstance().querySetting(connectMac);
        SettingInfo tmpSetting = new SettingInfo();
        int id = 0;
        if (existSetting != null) {
          id = existSetting.getId();
        }
        // The response is copied into an array one byte longer with a trailing zero, so a 5-byte
        // reply becomes 6 bytes ending in 0 before SettingInfo.build parses it.
        byte[] tmpValue = new byte[value.length + 1];
        for (int i = 0; i < tmpValue.length; i++) {
          if (i == value.length) {
            tmpValue[i] = 0;
          } else {
            tmpValue[i] = value[i];
          }
        }

        tmpSetting.build(connectMac, id, tmpValue);
        LogUtils.d(getLogTag(), tmpSetting.toString());
        // 将设置保存到本地
        DbManager.getInstance().saveAndUpdateSetting(tmpSetting);
        // A stored time of 0 makes the app upload the phone time first, and the -13 reply then
        // continues to alarm 1; otherwise alarm 1 is queried directly.
        if (tmpSetting.getTime() == 0) {
          uploadTime();
          return;
        } else {
          queryAlarm(1);
          return;
        }
      } else {
        mReceiver.stopProgress();
        finish();
        return;
      }
    }
    // 时间
    byte RESPONSE_DEVICE_TIME = -13;
    if (responseCode == RESPONSE_DEVICE_TIME) {
      queryAlarm(1);
      return;
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    // The receiver is destroyed only while a load is in progress, which stops a half-finished
    // query chain when the screen is left.
    if(mReceiver != null && mReceiver.isLoading()) {
      mReceiver.destroy();
    }
  }

  @Override
  protected void onStop() {
    Log.d(TAG, "WL75MainActivity is onStop()");
    super.onStop();
  }

  /**
   * 获取最近的闹钟并显示
   */
  private void updateAlarmTime() {
    LogUtils.d(getLogTag(), "updateAlarmTime");
    String connectMac = BluetoothStatusManager.getInstance().getConnectMac();
    if (!TextUtils.isEmpty(connectMac)) {
      // 查询已经开启的闹钟 选择最近的一个闹钟
      List<AlarmInfo> dbAlarmInfos = DbManager.getInstance().queryEnabledAlarmsByMac(connectMac);
      if (dbAlarmInfos != null && dbAlarmInfos.size() > 0) {
        // 对所有开启的闹钟作比较 获取最近要响的闹钟
        Collections.sort(dbAlarmInfos, new Comparator<AlarmInfo>() {
          @Override
          public int compare(AlarmInfo alarmInfo1, AlarmInfo alarmInfo2) {
            return (int) (TimeUtils.getTimeMillis(alarmInfo1) - TimeUtils.getTimeMillis(alarmInfo2));
          }
        });
        AlarmInfo recentAlarm = dbAlarmInfos.get(0);
        long milliseconds = TimeUtils.getTimeMillis(recentAlarm);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliseconds);
        // DAY_OF_WEEK runs from 1 for Sunday to 7, so week runs from 0 to 6; Sunday (0) maps to
        // the last array entry and the others to week - 1, for example Monday (1) maps to index 0.
        int week = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        String[] weeks = mContext.getResources().getStringArray(R.array.week_abbreviation);
        // 显示星期几 和时间
        SettingInfo settingInfo = DbManager.getInstance().querySetting(connectMac);
        // Without stored settings the 12/24-hour format is unknown, so the text is hidden.
        if (settingInfo == null) {
          tvRecent.setVisibility(View.GONE);
          return;
        }
        // A date setting of 0 selects 24-hour display; otherwise AM is added for hours below 12
        // and PM for the rest.
        boolean is24 = settingInfo.getDate() == 0;
        StringBuilder sb = new StringBuilder();
        // An alarm with days 0 shows no weekday, only a tab and the time.
        sb.append((recentAlarm.getDays() == 0 ? "" : weeks[(week == 0 ? weeks.length : week) - 1])).append("\t")
            .append(TimeUtils.getAlarmTimeAmPm(recentAlarm, is24)).append(!is24 ? ("\t"
            +
            (getString(recentAlarm.getHour() < 12 ? R.string.am : R.string.pm))) : "");
        tvRecent.setText(sb.toString());
        tvRecent.setVisibility(View.VISIBLE);
      } else {
        // No enabled alarms for this device means there is nothing to show.
        tvRecent.setVisibility(View.GONE);
      }
    } else {
      // Without a connected MAC, no alarms can be looked up.
      tvRecent.setVisibility(View.GONE);
    }
  }
}
