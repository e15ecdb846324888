/*
 * Shows the paired lamp devices saved by DeviceMangeUtils, lets the user add, rename, delete or
 * connect them, and reacts to Bluetooth, screen and disconnect broadcasts. A connect goes through
 * connectDevice, which registers ConnectReceiver before asking SppManager to connect; the result
 * broadcast leads to connectSuccess or connectFail, and then connectFinish unregisters it. The
 * static operator bit mask is shared state: delete, connectDevice and connectFail narrow it before
 * they disconnect, and dealBluethoodDisconnect reads it and then restores the full mask. The
 * stored "background" flag gates automatic reconnection: ScreenReceiver sets it on wake and
 * resetConnect consumes it.
 */
package com.obbetia.connect.lightup.activity_finish;

import android.app.Activity;
import android.app.KeyguardManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.appcompat.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;

import com.obbetia.connect.lightup.R;
import com.obbetia.connect.lightup.activity.More5Activity;
import com.obbetia.connect.lightup.activity.ReNameActivity;
import com.obbetia.connect.lightup.activity.SelectDeviceActivity;
import com.obbetia.connect.lightup.activity.SelectDeviceActivityFor4_3Up;
import com.obbetia.connect.lightup.adapter.MainDevideAdapter;
import com.obbetia.connect.lightup.base.SlideActivity;
import com.obbetia.connect.lightup.manager.globalPool;
import com.obbetia.connect.lightup.model.DeviceEntity;
import com.obbetia.connect.lightup.request.SppManager;
import com.obbetia.connect.lightup.service.MusicCmd;
import com.obbetia.connect.lightup.service.MusicPlayService;
import com.obbetia.connect.lightup.utils.ActivityStackManager;
import com.obbetia.connect.lightup.utils.ClsUtils;
import com.obbetia.connect.lightup.util.DeviceMangeUtils;
import com.obbetia.connect.lightup.utils.SpUtil;
import com.obbetia.connect.lightup.utils.ToastUtils;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends SlideActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
  @BindView(R.id.tvAddWL)    AppCompatTextView tvAddWL;

  @BindView(R.id.tvAddTL)    AppCompatTextView tvAddTL;

  @BindView(R.id.lvDevices)    ListView lvDevices;

  @BindView(R.id.lltMyDevice)    LinearLayout lltMyDevice;

  /**
   * Its ImageView children are shown only while the device list is empty, and they are hidden
   * whenever the "my device" section is visible.
   */
  @BindView(R.id.lltContainer)    LinearLayout lltContainer;

  /**
   * 当前已经配对的设备
   */
  private List<DeviceEntity> childData;
  private DeviceMangeUtils deviceMangeUtils;
  private MainDevideAdapter mAdapter;
  /**
   * Starts at 0, so the first back press always exceeds the window and shows the exit hint.
   */
  private long mExitTime;                                //返回键退出时间
  public static final String BLUETOOTH_DISCONNECTED_ACTION = "com.digirun.beurerlightup.app.bluetooth.disconnected"; // 蓝牙连接断开广播

  /**
   * 断开连接的Receiver
   */
  DisconnectReceiver disconnectReceiver;

  /**
   * Request code checked in onActivityResult to close the screen if the user refuses to enable
   * Bluetooth.
   */
  private final int REQUEST_ENABLE_BT = 1;
  /** 蓝牙适配器 */
  private BluetoothAdapter mBT = BluetoothAdapter.getDefaultAdapter();

  public final static int CLOSE_MUSIC_PLAYER = 1;
  public final static int JUMP_TO_MAIN = 2;
  public final static int SHOW_DISCONNECT_INFO = 4;

  public final static int NONE = 0;
  /**
   * Bit flags with values 1, 2 and 4, so the default is 7 (all three actions). It is static, so
   * the value set by one instance is seen by every instance and by the receivers.
   */
  public static int operator = CLOSE_MUSIC_PLAYER | JUMP_TO_MAIN | SHOW_DISCONNECT_INFO;// 用来标记当前的操作(默认:断开连接关闭音乐播放界面，并跳转至主界面，并弹出断开的提示信息)

  private ScreenReceiver screenReceiver = null;
  /**
   * Guards against running the wake-up reconnect twice, since both SCREEN_ON (when unlocked) and
   * USER_PRESENT can arrive for the same wake; SCREEN_OFF clears it.
   */
  private boolean isExecute = false;
  private ConnectReceiver connectReciever = new ConnectReceiver();   //连接监听广播
  /**
   * Messages 0 and 1 come from dealBluethoodDisconnect, so the screen jump and the toast run on
   * this handler's looper rather than directly inside the broadcast.
   */
  private Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      switch (msg.what) {
        case 0:    // 跳转至主界面
          jumpToSelf();
          break;
        case 1:    // 当前蓝牙断开
          ToastUtils.show(R.string.bluetooth_disconnect);
          break;
      }
    }
  };

  /**
   * Only STATE_ON and STATE_OFF cause work; the turning states are ignored.
   */
  private BroadcastReceiver stateChangeReceiver = new BroadcastReceiver() {
    @Override public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();

      if (BluetoothAdapter.ACTION_STATE_CHANGED == action) {
        //BluetoothAdapter.EXTRA_STATE 有以下几种状态（BluetoothAdapter.STATE_:）
        //
        //   STATE_OFF             //蓝牙关闭
        //   STATE_TURNING_ON      //蓝牙正在打开
        //   STATE_ON              //蓝牙已经打开
        //   STATE_TURNING_OFF     //蓝牙正在关闭
        // 监控蓝牙设备与APP连接状态

        int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);

        switch (blueState) {
          case BluetoothAdapter.STATE_TURNING_ON://正在开启..

            break;

          case BluetoothAdapter.STATE_ON://蓝牙开启
            executeWhenBlueOn();
            break;

          case BluetoothAdapter.STATE_TURNING_OFF://正在关闭..

            break;

          case BluetoothAdapter.STATE_OFF://蓝牙关闭

            // A Bluetooth shutdown is handled only when an SPP link was up, so turning Bluetooth
            // off while idle changes nothing.
            if (SppManager.getInstance().isConnect()) {
              executeWhenBlueOff();
            }
            break;
        }
      }
    }
  };

  /**
   * Builds the list and adapter over the same childData list, so later changes to childData only
   * need notifyDataSetChanged. It also registers the disconnect and screen receivers, which
   * onDestroy unregisters.
   */
  @Override protected void initData() {

    deviceMangeUtils = DeviceMangeUtils.getInstance();
    childData = new ArrayList<DeviceEntity>();
    mAdapter = new MainDevideAdapter(childData, this);
    lvDevices.setAdapter(mAdapter);
    lvDevices.setOnItemClickListener(this);
    /**检查蓝牙是否可用并已开启*/
    supportBluetooth();
    setNavigationIcon(R.drawable.menu_back);
    drawer_toggle.setVisibility(View.GONE);
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        toggle();
      }
    });
    disconnectReceiver = new DisconnectReceiver();
    disconnectReceiver.regist();  //注册连接断开广播接收器
    screenReceiver = new ScreenReceiver();
    screenReceiver.regist();
    // childData was created empty a few lines above and nothing fills it before this check, so
    // here the size test passes and the prompt depends only on Bluetooth being on, the "comment"
    // flag and the elapsed time.
    if (childData != null && childData.size() != 1  && mBT.isEnabled()) {
      /** 从SharedPreferences里面读取评价标识comment*/
      boolean popComment = (Boolean) SpUtil.get(mContext, "comment", true);
      long lastTime = (Long) SpUtil.get(mContext, "curTime", 0l);
      // 7 days is 604,800,000 ms, which still fits in an int. With no stored "curTime" the default
      // of 0 makes the gap huge, so the first eligible launch opens More5Activity. The new time is
      // saved before the launch, so the next prompt comes a week later.
      if (popComment && (System.currentTimeMillis() - lastTime) >= (7 * 24 * 60 * 60 * 1000)) {
        SpUtil.put(mContext, "curTime", System.currentTimeMillis());
        Intent intent = new Intent(mContext, More5Activity.class);
        intent.setFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
      }
    }
  }

  @Override protected void initSetListeners() {
    tvAddTL.setOnClickListener(this);
    tvAddWL.setOnClickListener(this);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);
    // Registered here and removed first in onDestroy, so Bluetooth state changes are followed for
    // the whole life of the activity.
    registBlueReceiver();//注册接受蓝牙断开或者开启的广播接收器
  }

  @Override
  protected void onResume() {
    super.onResume();
    Log.d("MainActivity", "onResume.-----------");
    // The list is reloaded before resetConnect because resetConnect decides from childData's size.
    getDevieList();
    resetConnect();
  }

  /**
   * Auto-connects only when exactly one device is saved, Bluetooth is on and the "background" flag
   * is true (true when missing). For example, with two saved devices the user must tap one. The
   * flag is cleared afterwards in every case, so a later resume does not reconnect again until
   * ScreenReceiver sets it.
   */
  private void resetConnect() {
    //如果有多个设备，则需要手动连接
    if (childData != null && childData.size() == 1  && mBT.isEnabled()) {
      //告诉service要连接上次连接的蓝牙设备
      boolean fromBack = (Boolean) SpUtil.get(mContext, "background", true);
      if (fromBack) {
        connectDevice(childData.get(0));
      }
    }
    SpUtil.put(mContext, "background", false);
  }

  @Override protected void onDestroy() {
    // Every receiver registered by this activity is removed here; ConnectReceiver's own flag makes
    // that call harmless when no connect is pending.
    unregistBlueReceiver();
    connectReciever.unregistReciever(mContext);
    super.onDestroy();
    if (disconnectReceiver != null) {
      disconnectReceiver.unRegist();
    }
    if (screenReceiver != null) {
      screenReceiver.unRegist();
    }
    // 停止发送指令
    stopSPP();
    // 停止播放音乐
    stopMusic();
  }

  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      // Two back presses within 1500 ms finish the activity; a slower second press just shows the
      // hint again and restarts the window.
      if (System.currentTimeMillis() - mExitTime > 1500) {
        ToastUtils.show(R.string.exit_tip);
        mExitTime = System.currentTimeMillis();
      } else {
        finish();
      }
      return true;
    } else return super.onKeyDown(keyCode, event);
  }

  /**
   * Replaces childData with the stored devices, keeping the same list object the adapter holds. A
   * null result leaves the list empty, which hides "my device" and shows the ImageView children of
   * lltContainer.
   */
  private void getDevieList() {
    List<DeviceEntity> deviceEntityList = deviceMangeUtils.getDevices();
    childData.clear();
    if (deviceEntityList != null) {
      childData.addAll(deviceEntityList);
    }
    mAdapter.notifyDataSetChanged();
    boolean isShow = childData.size() > 0 ? true : false;
    lltMyDevice.setVisibility(isShow ? View.VISIBLE : View.GONE);
    int childCount = lltContainer.getChildCount();
    for (int i = 0; i < childCount; i++) {
      View view = lltContainer.getChildAt(i);
      if (view instanceof ImageView) {
        view.setVisibility(isShow ? View.GONE : View.VISIBLE);
      }
    }
  }

  /**
   * 蓝牙是否打开或关闭
   */
  public void supportBluetooth() {
    // Without an adapter the screen cannot work, so it shows a toast and finishes.
    if (mBT == null) {
      ToastUtils.show(R.string.bluetooth_module_not_found);
      finish();
    } else {
      //1.确保蓝牙在手机上可用
      if (!mBT.isEnabled()) {
        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // The result comes back through onActivityResult with REQUEST_ENABLE_BT.
        startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
      } else {
        executeWhenBlueOn();
      }
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Any result other than RESULT_OK, including a cancel, closes the screen.
    if (requestCode == REQUEST_ENABLE_BT && resultCode != Activity.RESULT_OK) {
      finish();
    }
  }

  /**
   * The two add buttons differ only in the "type" extra (0 or 1); both first make sure Bluetooth
   * is on.
   */
  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.tvAddWL:
        if (!mBT.isEnabled()) {
          supportBluetooth();
        } else {
          Intent intent;
          // Devices without the BLE feature get SelectDeviceActivity; others get
          // SelectDeviceActivityFor4_3Up.
          if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)){
            intent = new Intent(mContext, SelectDeviceActivity.class);
          } else {
            intent = new Intent(mContext, SelectDeviceActivityFor4_3Up.class);
          }
          intent.putExtra("type", 0);
          startActivity(intent);
        }
        break;
      case R.id.tvAddTL:
        if (!mBT.isEnabled()) {
          supportBluetooth();
        } else {
          Intent intent;
          if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)){
            intent = new Intent(mContext, SelectDeviceActivity.class);
          } else {
            intent = new Intent(mContext, SelectDeviceActivityFor4_3Up.class);
          }
          intent.putExtra("type", 1);
          startActivity(intent);
        }
        break;
      case R.id.edit:
        // The clicked view's tag is expected to hold the DeviceEntity of its row.
        DeviceEntity item = (DeviceEntity) v.getTag();
        Intent intent = new Intent(v.getContext(), ReNameActivity.class);
        Bundle mb = new Bundle();
        mb.putSerializable("item", item);
        intent.putExtras(mb);
        v.getContext().startActivity(intent);
        break;
      case R.id.delete:
        item = (DeviceEntity) v.getTag();
        // Only when the deleted device is the one currently linked does the link get cut first.
        if (SppManager.getInstance().isConnect()&&SppManager.getInstance().getService()!=null&&item.getDeviceMAC().equals(SppManager.getInstance().getMac())) {
          // Value 5 (1|4): the following disconnect closes music and shows the toast but does not
          // jump back, since the user is already on this screen.
          operator = CLOSE_MUSIC_PLAYER | SHOW_DISCONNECT_INFO;
          stopSPP();
          updateSideBar();
        }
        // Stored data for this MAC is cleared, and the entry is removed from childData; then the
        // same visibility toggle as getDevieList runs.
        DeviceMangeUtils.getInstance().clearAllInfoByMac(item.getDeviceMAC());
        if (childData != null && childData.contains(item)) childData.remove(item);
        boolean isShow = childData.size() > 0 ? true : false;
        lltMyDevice.setVisibility(isShow ? View.VISIBLE : View.GONE);
        int childCount = lltContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
          View view = lltContainer.getChildAt(i);
          if (view instanceof ImageView) {
            view.setVisibility(isShow ? View.GONE : View.VISIBLE);
          }
        }
        mAdapter.notifyDataSetChanged();
        break;
    }
  }

  /**
   * 当前蓝牙开启，要不要连接服务器
   */
  private void executeWhenBlueOn() {

  }

  /**
   * 当前蓝牙关闭时，并且正在与服务器连接
   */
  private void executeWhenBlueOff() {

    // In the foreground the jump goes through jumpToSelf; otherwise the same pop and refresh run
    // inline. In both cases the link and music service are stopped.
    if (globalPool.getApplication().isAppOnForeground()) {
      // 跳转至主界面
      jumpToSelf();
      // 停止发送指令
      stopSPP();
      // 关闭音乐播放界面
      stopMusic();
    } else {
      // 跳转至主界面
      ActivityStackManager.getInstance().popAllActivityExceptOne(MainActivity.class);
      mAdapter.notifyDataSetChanged();
      // 停止发送指令
      stopSPP();
      // 关闭播放音乐
      stopMusic();
    }
  }

  /**
   * 执行断蓝牙断开之后的一系列操作：关闭音乐播放界面、跳转至主界面、关闭服务器、显示跳转信息
   */
  private void dealBluethoodDisconnect() {
    // 跳转至主界面
    if ((operator & JUMP_TO_MAIN) == JUMP_TO_MAIN) {
      // What 0 jumps to this screen, what 1 shows the disconnect toast.
      handler.sendEmptyMessage(0);
    }
    // 显示断开连接信息
    if ((operator & SHOW_DISCONNECT_INFO) == SHOW_DISCONNECT_INFO) {
      handler.sendEmptyMessage(1);
    }

    // 关闭音乐播放界面
    if ((operator & CLOSE_MUSIC_PLAYER) == CLOSE_MUSIC_PLAYER) {
      stopMusic();
    }

    // The link is always closed, whatever the mask holds.
    stopSPP();
    // Restores 7, so a narrowed mask applies to one disconnect only.
    operator = NONE | CLOSE_MUSIC_PLAYER | JUMP_TO_MAIN | SHOW_DISCONNECT_INFO;
  }

  /**
   * 跳转至当前界面
   */
  public void jumpToSelf() {
    // Pops every other activity from the stack, leaving this one on top, then refreshes the rows.
    ActivityStackManager.getInstance().popAllActivityExceptOne(MainActivity.class);
    mAdapter.notifyDataSetChanged();
  }

  /**
   * 停止发送指令并且关闭Service
   */
  private void stopSPP() {
    // Resetting the mode to NONE after disconnecting keeps the app-wide mode in step with the
    // link.
    SppManager.getInstance().disconnect();
    globalPool.getApplication().setMode(globalPool.DeviceMode.NONE);
  }

  /**
   * 停止后台播放音乐
   */
  private void stopMusic() {
    // The command object rides in the intent given to stopService, so the service is stopped
    // whatever the command holds.
    MusicCmd cmd = new MusicCmd();
    cmd.setCommand(12);
    Intent intent = new Intent(mContext, MusicPlayService.class);
    intent.putExtra("cmd", cmd);
    stopService(intent);
  }

  /**
   * 注册接受蓝牙断开或者开启的广播接收器
   */
  public void registBlueReceiver() {
    IntentFilter stateChangeFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
    registerReceiver(stateChangeReceiver, stateChangeFilter);
  }

  /**
   * 取消广播接收器
   */
  public void unregistBlueReceiver() {
    unregisterReceiver(stateChangeReceiver);
  }

  /**
   * 选择设备后到主页面点击条目进行设备的连接
   * @param parent
   * @param view
   * @param position
   * @param id
   */
  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // The position indexes childData, the same list the adapter displays.
    DeviceEntity entity = childData.get(position);
    connectDevice(entity);
  }

  /**
   * If Bluetooth is off this only asks to enable it, so a tap must be repeated after enabling.
   */
  private void connectDevice(DeviceEntity entity){
    if (!mBT.isEnabled()) {
      supportBluetooth();
    } else {
      LogUtils.i("------开始记录---------------");
      boolean isSame = SppManager.getInstance().isConnect() &&SppManager.getInstance().getService()!=null&& entity.getDeviceMAC()//
          .equals(SppManager.getInstance().getMac());
      LogUtils.i("------isSame=" + isSame);
      // Already linked to this MAC with a live service: no reconnect, just set the mode from the
      // device type (0 gives WL90_CONNECT, anything else TL100_CONNECT) and open
      // OperateMenuActivity.
      if (isSame) {
        globalPool.getApplication()
            .setMode(entity.getDeviceType() == 0 ? globalPool.DeviceMode.WL90_CONNECT//
                : globalPool.DeviceMode.TL100_CONNECT);
        Intent intent = new Intent(mContext, OperateMenuActivity.class);
        startActivity(intent);
      } else {
        // Pairing is requested for unbonded devices; a failure is only printed and the connect
        // still proceeds.
        if (mBT.getRemoteDevice(entity.getDeviceMAC()).getBondState() != BluetoothDevice.BOND_BONDED) {
          try {
            ClsUtils.createBond(BluetoothDevice.class, mBT.getRemoteDevice(entity.getDeviceMAC()));
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
        if (SppManager.getInstance().isConnect()) {
          LogUtils.i("------SppManager.getInstance().isConnect()=" + SppManager.getInstance().isConnect());
          // NONE (0) makes the disconnect of the old device skip the jump, toast and music stop,
          // so switching devices is silent.
          operator = NONE;
          SppManager.getInstance().disconnect();
        }
        if (!SppManager.getInstance().isConnect()) {
          String mac = (String) SpUtil.get(mContext, "final_mac", "");
          String musicMac = (String) SpUtil.get(globalPool.mContext,"music_mac","");
          // Music keeps playing only if a stored "music_mac" exists and equals the target MAC;
          // "final_mac" is read only for the log.
          if(entity==null||TextUtils.isEmpty(musicMac)||!entity.getDeviceMAC().equals(musicMac)){
            LogUtils.i("将停止音乐---entity.getDeviceMAC()=" + entity.getDeviceMAC() +",mac="+mac);
            stopMusic();
          }
        }
        // Registered before connect so the result broadcast cannot be missed; this also shows the
        // loading indicator.
        connectReciever.registReceiver(mContext);
        SppManager.getInstance().connect(mBT.getRemoteDevice(entity.getDeviceMAC()));
      }
    }
  }


  /**
   * The MAC reported by SppManager is looked up among the saved devices; the first match picks the
   * mode. With no MAC or no match nothing opens and the user stays on this screen.
   */
  public void connectSuccess() {
    String mac = SppManager.getInstance().getMac();
    Log.i("PairDeviceActivity", "当前连接的mac地址:" + mac);
    if (!TextUtils.isEmpty(mac)) {
      List<DeviceEntity> deviceEntities = DeviceMangeUtils.getInstance().queryDevicesByDeviceMac(SppManager.getInstance().getMac());
      if (deviceEntities != null && deviceEntities.size() > 0) {
        DeviceEntity deviceEntity = deviceEntities.get(0);
        globalPool.getApplication().setMode(deviceEntity.getDeviceType() == 0 ? globalPool.DeviceMode.WL90_CONNECT : globalPool.DeviceMode.TL100_CONNECT);
        Intent intent = new Intent(mContext, OperateMenuActivity.class);
        startActivity(intent);
      }
    }
  }

  public void connectFail() {
    ToastUtils.show(R.string.actMain_msg_device_connect_fail);
    // NONE makes the disconnect that follows a failed attempt silent.
    operator = NONE;
    SppManager.getInstance().disconnect();
    globalPool.getApplication().setMode(globalPool.DeviceMode.NONE);
  }

  /**
   * Always reached after either result, so the loading indicator closes and the receiver is
   * removed once per attempt.
   */
  public void connectFinish() {
    connectReciever.unregistReciever(mContext);
    if (mAdapter != null) {
      mAdapter.notifyDataSetChanged();
    }
  }

  /**
   * Listens for the two connect result actions only while an attempt is pending; the registed flag
   * makes registering and unregistering safe to repeat and keeps showLoading and closeLoading
   * paired.
   */
  class ConnectReceiver extends BroadcastReceiver {
    private boolean registed = false;

    @Override public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      if ("com.bluetooth.connect.success".equals(action)) {
        Log.d("ConnectReceiver", "连接蓝牙设备成功!");
        connectSuccess();
      } else if ("com.bluetooth.connect.fail".equals(action)) {
        Log.d("ConnectReceiver", "连接蓝牙设备失败");
        connectFail();
      }
      // Any action delivered here ends the attempt, after the success or failure handling above.
      connectFinish();
    }

    public void registReceiver(Context context) {
      if (!registed) {
        showLoading();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.bluetooth.connect.success");
        filter.addAction("com.bluetooth.connect.fail");
        context.registerReceiver(this, filter);
        registed = true;
      }
    }

    public void unregistReciever(Context context) {
      if (registed) {
        closeLoading();
        context.unregisterReceiver(this);
        registed = false;
      }
    }
  }

  /**
   * Sets the "background" flag on wake so that resetConnect may reconnect; if the app is in the
   * foreground it reconnects at once, otherwise onResume does it later.
   */
  class ScreenReceiver extends BroadcastReceiver {

    @Override public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      if (Intent.ACTION_SCREEN_ON.equals(action)) {
        /** 获取锁屏管理类KeyguardManager的实例 */
        KeyguardManager mKeyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        /** inKeyguardRestrictedInputMode即KeyguardLock是否被固定住 */
        boolean flag = mKeyguardManager.inKeyguardRestrictedInputMode();
        /** 如果KeyguardLock没有被固定住即没有在锁屏状态 */
        if (!flag) {
          /** 只执行一次 */
          if (!isExecute) {
            Log.d(TAG, "screen on");
            isExecute = true;
            SpUtil.put(mContext, "background", true);
            if(globalPool.getApplication().isAppOnForeground()){
              resetConnect();
            }
          }
        }
      } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
        // Clearing isExecute arms the next wake to run once.
        isExecute = false;
        excuteInForeground();
        Log.d(TAG, "screen off");
      } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
        Log.d(TAG, "screen unlock");
        // The same work as an unlocked SCREEN_ON, skipped if that already ran for this wake.
        if (!isExecute) {
          /** 只执行一次 */
          isExecute = true;
          SpUtil.put(mContext, "background", true);
          if(globalPool.getApplication().isAppOnForeground()){
            resetConnect();
          }
        }
      }
    }

    public void regist() {
      IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
      filter.addAction(Intent.ACTION_SCREEN_ON);
      filter.addAction(Intent.ACTION_USER_PRESENT);
      mContext.registerReceiver(this, filter);
    }

    public void unRegist() {
      unregisterReceiver(this);
    }
  }

  /**
   * Turns the disconnect broadcast into dealBluethoodDisconnect.
   */
  class DisconnectReceiver extends BroadcastReceiver {
    @Override public void onReceive(Context context, Intent intent) {
      // A missing extra counts as true, keeping whatever mask was set before; only an explicit
      // false forces the full mask of 7.
      boolean isCancel = intent.getBooleanExtra("cancel", true);
      if (!isCancel) {
        operator = CLOSE_MUSIC_PLAYER | JUMP_TO_MAIN | SHOW_DISCONNECT_INFO;
      }
      //执行断蓝牙断开之后的一系列操作：关闭音乐播放界面、跳转至主界面、关闭服务器、显示跳转信息
      dealBluethoodDisconnect();
    }

    public void regist() {
      IntentFilter filter = new IntentFilter(BLUETOOTH_DISCONNECTED_ACTION);
      mContext.registerReceiver(this, filter);
    }

    public void unRegist() {
      unregisterReceiver(this);
    }
  }
}
