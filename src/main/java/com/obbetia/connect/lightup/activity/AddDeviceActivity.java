/*
 * Shows the saved Bluetooth devices and drives connecting to, disconnecting from, deleting and
 * renaming them, while reacting to the adapter switching off, the link dropping and data arriving
 * from the device. A row tap goes through onItemClick, may detour through enabling Bluetooth and
 * onActivityResult, then through a runtime permission check whose success method calls
 * startConnect, and the result lands in onResponse. The connected device, its extra info and music
 * playback live in shared singletons (BluetoothStatusManager, ClientManager, MusicController,
 * A2dpManager) that the listeners, the delete button and the back key all tear down together.
 * Listeners registered in initView are unregistered in onDestroy or on a double back press, and
 * the static reconnectLock decides whether onResume auto-connects a lone saved device.
 */
package com.obbetia.connect.lightup.activity;

import static com.inuker.bluetooth.library.Constants.REQUEST_SUCCESS;
import static com.inuker.bluetooth.library.Constants.STATUS_DISCONNECTED;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.obbetia.connect.lightup.ApplicationContext;
import com.obbetia.connect.lightup.BluetoothActor;
import com.obbetia.connect.lightup.BluetoothStatusManager;
import com.obbetia.connect.lightup.ClientManager;
import com.obbetia.connect.lightup.R;
import com.obbetia.connect.lightup.activity.base.SideActivity;
import com.obbetia.connect.lightup.activity.helper.SlideActivityHelper;
import com.obbetia.connect.lightup.adapter.ItemAddDeviceAdapter;
import com.obbetia.connect.lightup.bluetooth.BluetoothFlagHelper;
import com.obbetia.connect.lightup.bluetooth.BluetoothUtils;
import com.obbetia.connect.lightup.devices.ObbetiaDeviceFactory;
import com.obbetia.connect.lightup.devices.IExtraInfo;
import com.obbetia.connect.lightup.devices.ObservableCenter;
import com.obbetia.connect.lightup.devices.OnlyReadDataReceiver;
import com.obbetia.connect.lightup.devices.OrderResolver;
import com.obbetia.connect.lightup.devices.ReceiveCallback;
import com.obbetia.connect.lightup.devices.tl100.TL100NewDevice;
import com.obbetia.connect.lightup.devices.wl90.WL90Device;
import com.obbetia.connect.lightup.media.A2dpManager;
import com.obbetia.connect.lightup.media.MusicController;
import com.obbetia.connect.lightup.model.DeviceInfo;
import com.obbetia.connect.lightup.utils.ActivityStackManager;
import com.obbetia.connect.lightup.utils.CompatibilityUtils;
import com.obbetia.connect.lightup.utils.DbManager;
import com.obbetia.connect.lightup.utils.DialogUtils;
import com.obbetia.connect.lightup.utils.IntentUtils;
import com.obbetia.connect.lightup.utils.ToastUtils;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.receiver.BluetoothReceiver;
import com.inuker.bluetooth.library.receiver.listener.BleCharacterChangeListener;
import com.inuker.bluetooth.library.receiver.listener.BluetoothStateChangeListener;
import com.inuker.bluetooth.library.receiver.listener.ConnectStatusChangeListener;
import com.inuker.bluetooth.library.receiver.listener.InputAccessibilityListener;
import com.inuker.bluetooth.library.utils.ByteUtils;
import com.inuker.bluetooth.library.utils.log.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Implementing BleConnectResponse lets startConnect pass this activity itself as the callback, so
 * connect results arrive in onResponse.
 */
public class AddDeviceActivity extends SideActivity implements View.OnClickListener, BleConnectResponse {

    private static final String TAG = "AddDeviceActivity";

    /**
     * Request code handed to the enable-Bluetooth intent and matched again in onActivityResult.
     */
    public static final int BLUETOOTH_ENABLE_REQUEST = 1;

    /**
     * Static, so it is shared by every instance; true means the next onResume with the screen on
     * attempts reconnect, after which it is cleared.
     */
    public static boolean reconnectLock = true;

    LinearLayout lltContainer;
    TextView tvAddDevice;
    LinearLayout lltMyDevice;
    TextView tvMyDevice;
    ListView lvDevices;

    AppCompatTextView tvAddWL;
    AppCompatTextView tvAddTL;

    /**
     * Remembers the row tapped while Bluetooth was off, so onActivityResult can resume that
     * connect; a negative click item means nothing is pending.
     */
    private BluetoothFlagHelper flagHelper = new BluetoothFlagHelper();

    private ItemAddDeviceAdapter adapter;

    private Dialog connectDialog;

    /**
     * Time of the last back press, compared against 1500 ms in onKeyDown to require a double press
     * before exiting.
     */
    private long mExitTime;

    private Dialog disconnectingDialog;

    /**
     * Device currently being connected: set before the permission request, read by startConnect
     * and onResponse, and disconnected when the attempt is abandoned.
     */
    private DeviceInfo willConnectDevice;

    protected OnlyReadDataReceiver mOnlyRead;

    /**
     * When Bluetooth turns off: if a connect is in progress (loading dialog showing) it is
     * aborted; otherwise an already connected device has music and connection torn down and the
     * user is returned to this list.
     */
    private BluetoothStateChangeListener mBluetoothStateListener = new BluetoothStateChangeListener() {
        @Override
        protected void onBluetoothStateChanged(int prevStatus, int currentStatus) {
            LogUtils.i(getLogTag(), "onBluetoothStateChanged : prevState = " + prevStatus + ", curState = " + currentStatus);
            if (currentStatus == BluetoothAdapter.STATE_TURNING_OFF || currentStatus == BluetoothAdapter.STATE_OFF) {
                if (connectDialog != null && connectDialog.isShowing()) {
                    if (willConnectDevice != null) {
                        LogUtils.d(getLogTag(), "onBluetoothStateChanged disconnect willConnectDevice");
                        ClientManager.getClient().disconnect(willConnectDevice.getType(), willConnectDevice.getMac());
                    }
                    hideDialog();
                } else {
                    if (BluetoothStatusManager.getInstance().isAliveDevice()) {
                        LogUtils.d(getLogTag(), "onBluetoothStateChanged disconnect device");
                        closeMusicFunction();
                        closeConnectedDevice();
                        // Pops every other activity so the user lands back on the device list.
                        ActivityStackManager.getInstance().popAllActivityExceptOne(AddDeviceActivity.class);
                        showDisconnectToast();
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    };

    /**
     * On a dropped link only the connection record is cleared, with no disconnect call, then the
     * user is returned here and updateSideBar(false) is called.
     */
    private ConnectStatusChangeListener mBluetoothStateChangeListener = new ConnectStatusChangeListener() {
        @Override
        protected void onConnectStatusChanged(String mac, int status) {
            LogUtils.d(getLogTag(), "onConnectStatusChanged : status = " + status);
            if (status == STATUS_DISCONNECTED) {
                if (BluetoothStatusManager.getInstance().isAliveDevice()) {
                    LogUtils.d(getLogTag(), "onConnectStatusChanged need disconnect device");
                    BluetoothStatusManager.getInstance().clearConnectInfo();
                    ActivityStackManager.getInstance().popAllActivityExceptOne(AddDeviceActivity.class);
                    showDisconnectToast();
                    adapter.notifyDataSetChanged();
                    updateSideBar(false);
                }
            }
        }
    };

    /**
     * Both input paths, this and the characteristic listener below, feed the raw bytes into
     * resolverData.
     */
    private InputAccessibilityListener mInputAccessibilityListener = new InputAccessibilityListener() {
        @Override
        protected void onInputAccessibility(String mac, byte[] bytes) {
            LogUtils.d(getLogTag(), "onInputAccessibility : mac = " + mac);
            resolverData(bytes);
        }
    };

    private BleCharacterChangeListener mBleCharacterChangeListener = new BleCharacterChangeListener() {
        @Override
        protected void onCharacterChanged(String mac, UUID service, UUID character, byte[] bytes) {
            LogUtils.d(getLogTag(), "onCharacterChanged : mac = " + mac + ", service = " + service.toString() + ",character = " + character.toString());
            resolverData(bytes);
        }
    };

    /**
     * Created on the thread that builds the activity, so handleMessage runs there; it fires after
     * the delay set in startDeviceStopListener, refreshing the list, dropping the disconnecting
     * dialog and showing the toast.
     */
    private Handler deviceHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LogUtils.d(getLogTag(), "handleMessage");
            adapter.notifyDataSetChanged();
            if (disconnectingDialog != null && disconnectingDialog.isShowing()) {
                disconnectingDialog.dismiss();
                disconnectingDialog = null;
            }
            showDisconnectToast();
        }
    };

    /**
     * Hands raw bytes to the connected device's OrderResolver, which returns zero or more frames;
     * each frame's first byte is treated as its command code. Nothing happens when no device info
     * or resolver is set, or when the resolver returns null or an empty list.
     */
    private void resolverData(byte[] bytes) {
        if (bytes == null) {
            return;
        }
        LogUtils.d(getLogTag(), "resolverData : " + ByteUtils.byteToString(bytes));
        IExtraInfo info = BluetoothStatusManager.getInstance().getExtraInfo();
        if (info != null) {
            OrderResolver resolver = info.getResolver();
            if (resolver != null) {
                LogUtils.d(getLogTag(), "resolverData resolver : " + resolver.getClass().getSimpleName());
                List<byte[]> result = resolver.resolver(bytes);
                if (result != null && result.size() > 0) {
                    for (byte[] resolverData : result) {
                        LogUtils.d(getLogTag(), "resolverData resolverData : " + ByteUtils.byteToString(resolverData));
                        // The music-timer-end frame stops playback before it is dispatched, so
                        // observers see the frame after music is already off.
                        if (resolverData[0] == ObbetiaDeviceFactory.getMusicTimerEndCode()) {
                            LogUtils.d(getLogTag(), "resolverData get close music");
                            closeMusicFunction();
                        }
                        // Every frame is dispatched to ObservableCenter keyed by its first byte,
                        // including the timer-end frame.
                        ObservableCenter.dispatch(resolverData, resolverData[0]);
                    }
                }
            }
        }
    }

    /**
     * All four listeners go on the shared BluetoothReceiver; stopConnectListener removes the same
     * four and is called from onDestroy and the double-back exit.
     */
    private void startConnectListener() {
        LogUtils.d(getLogTag(), "startConnectListener");
        BluetoothReceiver.getInstance().register(mBluetoothStateListener);
        BluetoothReceiver.getInstance().register(mBluetoothStateChangeListener);
        BluetoothReceiver.getInstance().register(mInputAccessibilityListener);
        BluetoothReceiver.getInstance().register(mBleCharacterChangeListener);
    }

    private void stopConnectListener() {
        LogUtils.d(getLogTag(), "stopConnectListener");
        BluetoothReceiver.getInstance().unregister(mBluetoothStateListener);
        BluetoothReceiver.getInstance().unregister(mBluetoothStateChangeListener);
        BluetoothReceiver.getInstance().unregister(mInputAccessibilityListener);
        BluetoothReceiver.getInstance().unregister(mBleCharacterChangeListener);
    }

    public static void lockReconnect() {
        LogUtils.d(TAG, "lockReconnect reconnectLock = true");
        reconnectLock = true;
    }

    public static void unlockReconnect() {
        LogUtils.d(TAG, "unlockReconnect reconnectLock = false;");
        reconnectLock = false;
    }

    public static boolean isLockReconnect() {
        return reconnectLock;
    }

    /**
     * Auto-connects only when exactly one device is saved and none is connected, by simulating a
     * tap on row 0; the null view and the list id as row id do not matter because onItemClick
     * reads only the position.
     */
    private void reconnect() {
        if (adapter.getDevices() != null && adapter.getDevices().size() == 1) {
            if (!BluetoothStatusManager.getInstance().isAliveDevice()) {
                LogUtils.d(getLogTag(), "reconnect position = 0");
                onItemClick(lvDevices, null, 0, lvDevices.getId());
            }
        }
    }

    @Override
    public void initView() {
        // Locking here means the first onResume after creation tries to reconnect.
        lockReconnect();
        btnBack.setVisibility(View.GONE);
        adapter = new ItemAddDeviceAdapter(mContext, new ArrayList<>());
        lvDevices.setAdapter(adapter);
        startConnectListener();
        startDeviceStopListener();
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_device;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reconnect and unlock happen only with the screen on, so a resume with the screen off
        // leaves the lock as it was. Trace: initView sets true; the first resume with the screen
        // on calls reconnect and sets false; later resumes skip reconnect until lockReconnect runs
        // again.
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        boolean isScreenOn = powerManager.isScreenOn();
        SlideActivityHelper.focusAddDevice();
        // Must precede reconnect, which reads the adapter's device list that reloadView fills.
        reloadView();
        LogUtils.d(getLogTag(), "onResume : screen = " + isScreenOn);
        if (isScreenOn) {
            if (reconnectLock) {
                LogUtils.d(getLogTag(), "onResume : reconnect");
                reconnect();
            }
            unlockReconnect();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving mid-connect abandons the attempt: the dialog is hidden and the pending device
        // disconnected, so a late onResponse finds no showing dialog and ignores the result.
        if (connectDialog != null && connectDialog.isShowing()) {
            hideDialog();
            if (willConnectDevice != null) {
                LogUtils.d(getLogTag(), "onPause willConnectDevice disconnect : type = " + willConnectDevice.getType() + ", mac = " + willConnectDevice.getMac());
                ClientManager.getClient().disconnect(willConnectDevice.getType(), willConnectDevice.getMac());
            }
        }
    }

    /**
     * Stops local music if it is playing and, only when a WL90 is connected, writes the close-A2DP
     * code to it; then destroys the A2DP connection if one exists. Does nothing when neither is
     * active.
     */
    private void closeMusicFunction() {
        LogUtils.d(getLogTag(), "closeMusicFunction");
        if (MusicController.getController().isWork()) {
            LogUtils.d(getLogTag(), "closeMusicFunction stop music");
            MusicController.getController().stop();
            BluetoothStatusManager manager = BluetoothStatusManager.getInstance();
            if (manager.isAliveDevice() && (manager.getExtraInfo() != null && manager.getExtraInfo() instanceof WL90Device)) {
                LogUtils.d(getLogTag(), "closeMusicFunction send close a2dp");
                BluetoothActor.write(ObbetiaDeviceFactory.getCloseA2dpCode());
            }
        }
        if (A2dpManager.getInstance().isConnect()) {
            LogUtils.d(getLogTag(), "closeMusicFunction A2dp start destroy");
            A2dpManager.getInstance().destroy();
        }
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils.d(getLogTag(), "onNewIntent");
        // -1 is the value when the intent carries no page extra; dispatchPage gets it unchanged.
        int page = intent.getIntExtra("page", -1);
        SlideActivityHelper.dispatchPage(mContext, page);
    }

    /**
     * Reads the connected device before clearConnectInfo so its type and mac are still available
     * for the disconnect call.
     */
    public void closeConnectedDevice() {
        LogUtils.d(getLogTag(), "closeConnectedDevice");
        if (BluetoothStatusManager.getInstance().isAliveDevice()) {
            DeviceInfo delete = BluetoothStatusManager.getInstance().getConnectDevice();
            BluetoothStatusManager.getInstance().clearConnectInfo();
            ClientManager.getClient().disconnect(delete.getType(), delete.getMac());
            LogUtils.d(getLogTag(), "closeConnectedDevice disconnect : type = " + delete.getType() + ", mac = " + delete.getMac());
        }
    }

    /**
     * The dialog is built once and reused; cancelling it disconnects the pending device, while
     * hideDialog only dismisses, which does not fire the cancel listener.
     */
    public void showDialog() {
        if (connectDialog == null) {
            connectDialog = DialogUtils.showLoading(mContext);
            connectDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    if (willConnectDevice != null) {
                        LogUtils.d(getLogTag(), "showDialog disconnect : type = " + willConnectDevice.getType() + ", mac = " + willConnectDevice.getMac());
                        ClientManager.getClient().disconnect(willConnectDevice.getType(), willConnectDevice.getMac());
                    }
                }
            });
        }
        connectDialog.show();
    }

    public void hideDialog() {
        if (connectDialog != null) {
            connectDialog.dismiss();
        }
    }

    /**
     * Rebuilds the list from the database on every call, attaching to each device the extra info
     * resolved from its old name and mac. The header, title and add label depend on whether any
     * device is saved: one device gives the singular header text, two or more the plural.
     */
    private void reloadView() {
        LogUtils.d(getLogTag(), "reloadView");
        List<DeviceInfo> _devices = DbManager.getInstance().getDevices();
        adapter.getDevices().clear();
        boolean hasDevices = false;
        if (_devices != null && _devices.size() > 0) {
            hasDevices = true;
        }
        if (hasDevices) {
            for (DeviceInfo deviceInfo : _devices) {
                deviceInfo.setExtra(ObbetiaDeviceFactory.getExtraInfoByName(deviceInfo.getOldName(), deviceInfo.getMac()));
            }
            adapter.getDevices().addAll(_devices);
            lltMyDevice.setVisibility(View.VISIBLE);
            tvMyDevice.setText(_devices.size() > 1 ? R.string.my_devices : R.string.my_device);
            tvTitle.setText(R.string.device_title);
            tvAddDevice.setVisibility(View.VISIBLE);
        } else {
            lltMyDevice.setVisibility(View.GONE);
            tvTitle.setText(R.string.add_device_title);
            tvAddDevice.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
        int childCount = lltContainer.getChildCount();
        for (int index = 0; index < childCount; index++) {
            View view = lltContainer.getChildAt(index);
            // ImageViews in the container are shown only when the list is empty and hidden once
            // any device is saved.
            if (view instanceof ImageView) {
                view.setVisibility(hasDevices ? View.GONE : View.VISIBLE);
            }
        }
    }


    /**
     * Three cases: the row is the connected device, which opens the main screen; Bluetooth is off,
     * which stores the position and asks to enable it, continuing in onActivityResult; otherwise
     * the old link is torn down and permissions are requested, whose success method calls
     * startConnect.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LogUtils.d(getLogTag(), "onItemClick");
        DeviceInfo info = adapter.getItem(position);
        LogUtils.d(getLogTag(), "onItemClick : info : " + info.toString());
        if (info.getMac().equals(BluetoothStatusManager.getInstance().getConnectMac())) {
            LogUtils.d(getLogTag(), "onItemClick device is connected");
            ApplicationContext.showMain(mContext);
        } else {
            if (!BluetoothUtils.bluetoothIsEnable()) {
                flagHelper.connectRequest(position);
                LogUtils.d(getLogTag(), "onItemClick bluetooth disable");
                requestBluetoothIntent();
            } else {
                willConnectDevice = info;
                if (info != null) {
                    // Music keeps playing only when it is already playing on the device being
                    // connected.
                    if (!info.getMac().equals(MusicController.getController().getPlayDevice())) {
                        closeMusicFunction();
                    }
                    // Only one device is kept connected: the current one is cleared and
                    // disconnected before the new connect starts.
                    if (BluetoothStatusManager.getInstance().isAliveDevice()) {
                        DeviceInfo delete = BluetoothStatusManager.getInstance().getConnectDevice();
                        LogUtils.d(getLogTag(), "onItemClick exist alive device : " + delete.toString());
                        BluetoothStatusManager.getInstance().clearConnectInfo();
                        ClientManager.getClient().disconnect(delete.getType(), delete.getMac());
                    }
                    updateSideBar(false);
                    // Refreshes the rows immediately so the old device no longer shows as
                    // connected.
                    adapter.notifyDataSetChanged();
                    requestBluetoothPermission();
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for any result code; it proceeds only if Bluetooth is now on and a row was stored,
        // and the flag is reset either way so a later return cannot reuse a stale position.
        if (requestCode == BLUETOOTH_ENABLE_REQUEST) {
            LogUtils.d(getLogTag(), "onActivityResult bluetooth enable ok");
            if (BluetoothUtils.bluetoothIsEnable() && flagHelper.getClickItem() >= 0) {
                showDialog();
                willConnectDevice = adapter.getItem(flagHelper.getClickItem());
                requestBluetoothPermission();
            }
            flagHelper.reset();
        }
    }

    /**
     * Does nothing for a null device. Options give up to 3 connect retries with a 20000 ms timeout
     * and 3 service-discovery retries with a 10000 ms timeout; the outcome comes back through
     * onResponse.
     */
    private void startConnect(DeviceInfo info) {
        if (info == null) {
            LogUtils.w(getLogTag(), "startConnect deviceInfo is null");
            return;
        }
        showDialog();
        BleConnectOptions options = new BleConnectOptions.Builder().setConnectRetry(3).setConnectTimeout(20000)
                .setServiceDiscoverRetry(3).setServiceDiscoverTimeout(10000).build();
        ClientManager.getClient().connect(info.getType(), info.getMac(), options, this);
        LogUtils.d(getLogTag(), "startConnect deviceInfo: " + info.toString());
    }

    /**
     * Called through AddDeviceActivityPermissionsDispatcher once the pre-Android 12 permissions
     * are granted; the 12 variant below serves Android 12 and later.
     */
    void bluetoothPermissionSuccess() {
        LogUtils.d(getLogTag(), "bluetoothPermissionSuccess");
        startConnect(willConnectDevice);
    }

    void bluetoothPermissionSuccess12() {
        LogUtils.d(getLogTag(), "bluetoothPermissionSuccess12");
        startConnect(willConnectDevice);
    }

    /**
     * A denied permission only shows the connect-failed toast; willConnectDevice stays set but no
     * connect starts.
     */
    void bluetoothPermissionDenied() {
        LogUtils.d(getLogTag(), "bluetoothPermissionDenied");
        ToastUtils.show(R.string.connect_fail);
    }

    void bluetoothPermissionDenied12() {
        LogUtils.d(getLogTag(), "bluetoothPermissionDenied");
        ToastUtils.show(R.string.connect_fail);
    }

    /**
     * Chooses which permission check runs by Android version; both paths end in startConnect when
     * granted.
     */
    private void requestBluetoothPermission() {
        if (CompatibilityUtils.isGEAndroid12()) {
            AddDeviceActivityPermissionsDispatcher.bluetoothPermissionSuccess12WithPermissionCheck(this);
        } else {
            AddDeviceActivityPermissionsDispatcher.bluetoothPermissionSuccessWithPermissionCheck(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so the dispatcher can call the matching success or denied method.
        AddDeviceActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    void bluetoothIntentPermissionSuccess12() {
        LogUtils.d(getLogTag(), "bluetoothIntentPermissionSuccess12");
        BluetoothUtils.requestEnableBluetooth(mContext, BLUETOOTH_ENABLE_REQUEST);
    }

    /**
     * On denial nothing happens, so the position stored in flagHelper stays until the next
     * onActivityResult resets it.
     */
    void bluetoothIntentPermissionDenied12() {
        LogUtils.d(getLogTag(), "bluetoothIntentPermissionDenied12");
    }

    /**
     * Below Android 12 the enable request is sent with no runtime permission check.
     */
    private void requestBluetoothIntent() {
        if (CompatibilityUtils.isGEAndroid12()) {
            AddDeviceActivityPermissionsDispatcher.bluetoothIntentPermissionSuccess12WithPermissionCheck(this);
        } else {
            BluetoothUtils.requestEnableBluetooth(mContext, BLUETOOTH_ENABLE_REQUEST);
        }
    }

    /**
     * Handles the two add buttons, which open DevicesActivity with the model names it should
     * offer, and the per-row delete and edit icons, which carry their row's DeviceInfo in the view
     * tag.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvAddWL: {
                Bundle bundle = new Bundle();
                bundle.putStringArray("device_name", new String[]{"WL90", "WL75"});
                IntentUtils.launcher(mContext, DevicesActivity.class, bundle);
                break;
            }
            case R.id.tvAddTL: {
                Bundle bundle = new Bundle();
                bundle.putStringArray("device_name", new String[]{"TL100"});
                IntentUtils.launcher(mContext, DevicesActivity.class, bundle);
                break;
            }
            // Delete stops music if it plays on this device, disconnects the device if it is the
            // connected one, then wipes all stored data for its mac and rebuilds the list.
            case R.id.ivDelete: {
                LogUtils.d(getLogTag(), "onClick ivDelete is clicked");
                DeviceInfo delete = (DeviceInfo) view.getTag();
                if (delete.getMac().equals(MusicController.getController().getPlayDevice())) {
                    LogUtils.d(getLogTag(), "onClick ivDelete close music");
                    closeMusicFunction();
                }
                if (BluetoothStatusManager.getInstance().isAliveDevice() && delete.getMac().equals(BluetoothStatusManager.getInstance().getConnectMac())) {
                    DeviceInfo connectDevice = BluetoothStatusManager.getInstance().getConnectDevice();
                    BluetoothStatusManager.getInstance().clearConnectInfo();
                    ClientManager.getClient().disconnect(connectDevice.getType(), connectDevice.getMac());
                    LogUtils.d(getLogTag(), "onClick ivDelete disconnect : " + connectDevice.toString());
                    showDisconnectToast();
                    updateSideBar(false);
                }
                DbManager.getInstance().clearAllInfoByMac(delete.getMac());
                reloadView();
                break;
            }
            case R.id.ivEdit: {
                DeviceInfo edit = (DeviceInfo) view.getTag();
                Bundle bundle = new Bundle();
                bundle.putSerializable("device_info", edit);
                bundle.putBoolean("rename", true);
                // RenameActivity gets the device and a rename flag; the list reflects the new name
                // on the next onResume via reloadView.
                IntentUtils.launcher(mContext, RenameActivity.class, bundle);
                break;
            }
            default:
                break;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            LogUtils.d(getLogTag(), "onKeyDown KeyEvent.KEYCODE_BACK");
            // A first press shows a hint and records the time; a second within 1500 ms exits.
            // Trace: presses at 0 and 1000 ms exit; presses at 0 and 2000 ms only show the hint
            // again.
            if ((System.currentTimeMillis() - mExitTime) > 1500) {
                ToastUtils.show(R.string.exit_tip);
                mExitTime = System.currentTimeMillis();
            } else {
                // Exit order: lock so the next launch auto-reconnects, stop listeners so teardown
                // events are not handled, then disconnect and stop music before finishing.
                lockReconnect();
                stopConnectListener();
                closeConnectedDevice();
                closeMusicFunction();
                finish();
            }
            // The back key is always consumed here, so the default back handling never runs.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResponse(int code, BleGattProfile data) {
        LogUtils.d(getLogTag(), "onResponse code = " + code);
        // A result is acted on only while the loading dialog shows; when the attempt was cancelled
        // or paused the dialog is gone and the result is ignored.
        if (connectDialog != null && connectDialog.isShowing()) {
            hideDialog();
            if (code == REQUEST_SUCCESS) {
                LogUtils.d(getLogTag(), "onResponse code is success");
                // On success the pending device becomes the recorded connection before the main
                // screen opens.
                BluetoothStatusManager.getInstance().setConnectInfo(willConnectDevice);
                ApplicationContext.showMain(mContext);
            } else {
                LogUtils.d(getLogTag(), "onResponse code is fail");
                ToastUtils.show(getString(R.string.connect_fail));
            }
        }
    }

    private void showDisconnectToast() {
        // The toast shows only while activityCount is positive.
        if (activityCount > 0) {
            ToastUtils.show(R.string.bluetooth_disconnect);
        }
    }

    /**
     * Builds the receiver once, then waits for data carrying the response code given to waitData.
     * If it arrives while a TL100NewDevice is connected, music and connection are torn down, the
     * user is returned here and a blank loading dialog stays for 1200 ms until deviceHandler
     * dismisses it and toasts; other device types are ignored.
     */
    public void startDeviceStopListener() {
        LogUtils.d(getLogTag(), "startDeviceStopListener");
        if (mOnlyRead == null) {
            mOnlyRead = new OnlyReadDataReceiver(new ReceiveCallback() {
                @Override
                public void receiveSuccess(byte responseCode, byte[] resolverData) {
                    LogUtils.d(getLogTag(), "startDeviceStopListener receiveSuccess : responseCode = " + String.format("%02X", responseCode) + ",resolverData = " + ByteUtils.byteToString(resolverData));
                    if (!BluetoothStatusManager.getInstance().isAliveDevice()) {
                        return;
                    }
                    IExtraInfo extraInfo = BluetoothStatusManager.getInstance().getExtraInfo();
                    if (extraInfo != null && extraInfo instanceof TL100NewDevice) {
                        LogUtils.d(getLogTag(), "startDeviceStopListener receiveSuccess TL100NewDevice");
                        closeMusicFunction();
                        closeConnectedDevice();
                        ActivityStackManager.getInstance().popAllActivityExceptOne(AddDeviceActivity.class);
                        disconnectingDialog = DialogUtils.showLoading(mContext, "");
                        // The message number is not read by deviceHandler; only the 1200 ms delay
                        // matters.
                        deviceHandler.sendEmptyMessageDelayed(1, 1200);
                    }
                }

                @Override
                public void receiveTimeout(byte responseCode) {
                    LogUtils.d(getLogTag(), "startDeviceStopListener receiveTimeout : responseCode = " + String.format("%02X", responseCode));
                }

                @Override
                public void receiveCancel(byte responseCode) {
                    LogUtils.d(getLogTag(), "startDeviceStopListener receiveCancel : responseCode = " + String.format("%02X", responseCode));
                }
            });
        }
        mOnlyRead.waitData((byte) -24);
    }

    @Override
    protected void onDestroy() {
        // The device-stop wait is cancelled and listeners unregistered before the parent teardown
        // runs.
        cancelDeviceStopListener();
        stopConnectListener();
        super.onDestroy();
    }

    public void cancelDeviceStopListener() {
        // Does nothing when startDeviceStopListener never created the receiver.
        if (mOnlyRead != null) {
            mOnlyRead.cancel();
        }
    }
}
