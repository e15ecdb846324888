/*
 * Lists nearby Bluetooth devices whose advertised names start with one of the prefixes passed in
 * the intent, and opens PairActivity for the one the user picks. initView drops any live
 * connection. Then checkSupportScan works through hardware support, turning Bluetooth on and
 * runtime permissions before startSearch runs. Permission answers return through
 * DevicesActivityPermissionsDispatcher, and the enable screen returns through onActivityResult.
 * Results are deduplicated, sorted by signal strength and shown as they arrive; a scan that ends
 * empty offers retry or leave. onPause stops scanning, and onResume restarts a scan that had no
 * results yet.
 */
package com.obbetia.connect.lightup.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obbetia.connect.lightup.ApplicationContext;
import com.obbetia.connect.lightup.BluetoothStatusManager;
import com.obbetia.connect.lightup.ClientManager;
import com.obbetia.connect.lightup.R;
import com.obbetia.connect.lightup.activity.base.ActionBarActivity;
import com.obbetia.connect.lightup.adapter.ItemChooseDeviceAdapter;
import com.obbetia.connect.lightup.bluetooth.BluetoothFlagHelper;
import com.obbetia.connect.lightup.bluetooth.BluetoothMonitor;
import com.obbetia.connect.lightup.bluetooth.BluetoothUtils;
import com.obbetia.connect.lightup.bluetooth.OnBluetoothCallBack;
import com.obbetia.connect.lightup.bundle.BundleType;
import com.obbetia.connect.lightup.bundle.BundleValue;
import com.obbetia.connect.lightup.devices.ObbetiaDeviceFactory;
import com.obbetia.connect.lightup.devices.IExtraInfo;
import com.obbetia.connect.lightup.devices.tl100.TL100NewDevice;
import com.obbetia.connect.lightup.media.A2dpManager;
import com.obbetia.connect.lightup.media.MusicController;
import com.obbetia.connect.lightup.model.DeviceInfo;
import com.obbetia.connect.lightup.utils.CompatibilityUtils;
import com.obbetia.connect.lightup.utils.DialogUtils;
import com.obbetia.connect.lightup.utils.IntentUtils;
import com.obbetia.connect.lightup.utils.ToastUtils;
import com.inuker.bluetooth.library.search.BluetoothSearchManager;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.BluetoothSearchResponse;
import com.inuker.bluetooth.library.utils.log.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Scan bluetooth device activity
 */
public class DevicesActivity extends ActionBarActivity implements OnBluetoothCallBack {

    /**
     * Intent extra key for the name prefixes, read in initValue.
     */
    public static final String STRING_ARRAY_EXTRA_DEVICE_NAME = "device_name";
    /**
     * Request code for the enable-Bluetooth screen; onActivityResult acts only on this code.
     */
    public static final int BLUETOOTH_ENABLE_REQUEST = 1;

    private static final String TAG = DevicesActivity.class.getSimpleName();

    /**
     * Stays null when the intent lacks the extra. In that case onDeviceFounded discards every
     * result.
     */
    @BundleValue(type = BundleType.STRING_ARRAY)
    private String[] deviceNames = null;

    ListView lvDevices;

    TextView tvMessage;

    LinearLayout lltTopDialog;

    private ItemChooseDeviceAdapter adapter;

    /**
     * Records which path asked to enable Bluetooth, either a scan or a tapped list position, so
     * onActivityResult can continue that path. It is reset after each enable result.
     */
    private BluetoothFlagHelper flagHelper = new BluetoothFlagHelper();

    /**
     * Built with this activity as its callback. It is registered only once a search has begun and
     * is cancelled in stopSearch.
     */
    private BluetoothMonitor bluetoothMonitor;

    @Override
    protected void onResume() {
        super.onResume();
        // A scan that onPause broke off before any result is started again.
        if (resumeSearch) {
            resumeSearch = false;
            startSearch();
        }
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        tvTitle.setText(R.string.select_device);
        btnRefresh.setVisibility(View.VISIBLE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_devices;
    }

    @Override
    public void initView() {
        bluetoothMonitor = new BluetoothMonitor(mContext, this);
        adapter = new ItemChooseDeviceAdapter(mContext, new ArrayList<>());
        lvDevices.setAdapter(adapter);
        lvDevices.setVisibility(View.GONE);
        // An existing connection is dropped before scanning. Its info is cleared before disconnect
        // is called, using the type and MAC read just before.
        if (BluetoothStatusManager.getInstance().isAliveDevice()) {
            DeviceInfo info = BluetoothStatusManager.getInstance().getConnectDevice();
            BluetoothStatusManager.getInstance().clearConnectInfo();
            ClientManager.getClient().disconnect(info.getType(), info.getMac());
            LogUtils.d(getLogTag(), "initView disconnect : " + info.toString());
            ToastUtils.show(R.string.bluetooth_disconnect);
        }
        // If Bluetooth is off, this starts the enable flow, and after enabling this check runs
        // again.
        checkSupportScan();
    }

    /**
     * check the system support scan
     */
    private void checkSupportScan() {
        if (!BluetoothUtils.supportBluetooth()) {
            LogUtils.d(getLogTag(), "checkSupportScan bluetooth hardware is required but not available");
            ToastUtils.show(ApplicationContext.mContext, getString(R.string.activity_ble_not_support));
            // Without Bluetooth hardware the screen closes at once.
            finish();
        } else if (!BluetoothUtils.bluetoothIsEnable()) {
            LogUtils.d(getLogTag(), "checkSupportScan bluetooth disabled");
            // Marking a scan request makes onActivityResult call this method again once Bluetooth
            // is on, and that call reaches the permission branch.
            flagHelper.scanRequest();
            requestBluetoothIntent();
        } else {
            LogUtils.d(getLogTag(), "checkSupportScan request permission");
            // Android 12 and later need the scan and connect permissions, while older versions
            // need fine location. Either success path ends in startSearch.
            if (CompatibilityUtils.isGEAndroid12()) {
                DevicesActivityPermissionsDispatcher.bluetoothPermissionSuccess12WithPermissionCheck(this);
            } else {
                DevicesActivityPermissionsDispatcher.bluetoothPermissionSuccessWithPermissionCheck(this);

            }
        }
    }

    private void startSearch() {
        LogUtils.d(getLogTag(), "startSearch");
        // The progress panel stays visible until the first matching device arrives. onPause also
        // reads it to decide whether to resume.
        lltTopDialog.setVisibility(View.VISIBLE);
        tvMessage.setVisibility(View.GONE);
        // Clearing old results makes the MAC duplicate check and the empty-list test in
        // onSearchStopped apply to this scan only.
        adapter.getObjects().clear();
        adapter.notifyDataSetChanged();
        // The search starts one second later on the main thread. stopSearch cancels this timer, so
        // a stop within that second prevents the search entirely.
        timerSubp = Observable
                .timer(1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        // The builder receives four phases in this order: classic for 15000 ms,
                        // BLE for 15000 ms, classic for 20000 ms, then BLE for 20000 ms.
                        SearchRequest request = new SearchRequest.Builder()
                                .searchBluetoothClassicDevice(15000)
                                .searchBluetoothLeDevice(15000)
                                .searchBluetoothClassicDevice(20000).
                                        searchBluetoothLeDevice(20000).build();
                        BluetoothSearchManager.search(request, mSearchResponse);
                        // The monitor is registered only after the search call, so a Bluetooth
                        // change during the one-second delay reaches no callback.
                        bluetoothMonitor.regist();
                    }
                });
    }

    /**
     * Holds the start timer. onPause treats a non-null value as proof that a search was started.
     */
    private Subscription timerSubp = null;

    /**
     * Set in onPause; onResume reads it and clears it.
     */
    private boolean resumeSearch = false;

    private void stopSearch() {
        LogUtils.d(getLogTag(), "stopSearch");
        BluetoothSearchManager.stopSearch();
        // Only a still-active timer is cancelled and cleared; one that has already fired is left
        // as it is.
        if (timerSubp != null && !timerSubp.isUnsubscribed()) {
            timerSubp.unsubscribe();
            timerSubp = null;
        }
        // This hides the panel, so onPause must read the panel before calling this method.
        lltTopDialog.setVisibility(View.GONE);
        if (bluetoothMonitor != null) {
            bluetoothMonitor.cancel();
        }
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    /**
     * Gets latest Bluetooth scan results info
     */
    private final BluetoothSearchResponse mSearchResponse = new BluetoothSearchResponse() {

        @Override
        public void onSearchStarted() {
            LogUtils.d(getLogTag(), "onSearchStarted");
        }

        @Override
        public void onDeviceFounded(SearchResult device) {
            LogUtils.d(getLogTag(), "onDeviceFounded : " + device.toString());
            String deviceName = device.getName();
            // Nameless devices are skipped because matching works on name prefixes.
            if (TextUtils.isEmpty(deviceName)) {
                return;
            }
            if (deviceNames == null) {
                return;
            }
            String visibleName = matchDeviceName(deviceName);
            if (visibleName == null) {
                return;
            }
            LogUtils.d(getLogTag(), "onDeviceFounded device is visible");
            String address = device.getAddress();
            int rssi = device.rssi;
            DeviceInfo deviceInfo = new DeviceInfo();
            deviceInfo.setMac(address);
            // The probe holds only the MAC, so an earlier entry is found only if DeviceInfo
            // equality matches on the address.
            if (adapter.getObjects().contains(deviceInfo)) {
                return;
            }
            // The matched prefix becomes the shown name, and the full advertised name is kept as
            // the old name. For prefixes {"AB"} and advertised "AB-1234", the list shows "AB".
            deviceInfo.setName(visibleName);
            deviceInfo.setOldName(deviceName);
            deviceInfo.setRssi(rssi);
            deviceInfo.setExtra(ObbetiaDeviceFactory.getExtraInfoByName(deviceName, address));
            if (deviceInfo.getExtra() instanceof TL100NewDevice) {
                // A TL100NewDevice always shows "TL100", whatever prefix matched.
                deviceInfo.setName("TL100");
            }
            // The type falls back to 0 when no device model was found for the name. Otherwise it
            // is that model's protocol.
            deviceInfo.setType(deviceInfo.getExtra() == null ? 0 : deviceInfo.getExtra().getProtocol());
            adapter.getObjects().add(deviceInfo);
            // Sorts strongest first. With RSSI -40 and -70, compare(the -70 entry, the -40 entry)
            // gives -40 - (-70) = 30, so the -40 device comes first. The list is sorted again on
            // every new result.
            Collections.sort(adapter.getObjects(), new Comparator<DeviceInfo>() {
                @Override
                public int compare(DeviceInfo lhs, DeviceInfo rhs) {

                    return rhs.getRssi() - lhs.getRssi();
                }
            });
            adapter.notifyDataSetChanged();
            // Only the first result swaps the progress panel for the list; later results just
            // refresh it.
            if (lltTopDialog.getVisibility() == View.VISIBLE) {
                lvDevices.setVisibility(View.VISIBLE);
                lltTopDialog.setVisibility(View.GONE);
            }
            LogUtils.d(getLogTag(), "onDeviceFounded device : " + deviceInfo.toString());
        }

        @Override
        public void onSearchStopped() {
            LogUtils.d(getLogTag(), "doSearchStopped");
            // A scan that found something ends quietly. Only an empty list brings up the
            // retry-or-leave dialog.
            if (adapter.getObjects().size() <= 0) {
                LogUtils.d(getLogTag(), "doSearchStopped not find device");
                lltTopDialog.setVisibility(View.GONE);
                DialogUtils.showConfirm(mContext, getString(R.string.do_not_find_device),
                        getString(R.string.retry), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Retry runs the full start again, including the one-second delay.
                                startSearch();
                            }
                        },
                        getString(R.string.cancel), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        });
            }
        }

        @Override
        public void onSearchCanceled() {
            LogUtils.d(getLogTag(), "onSearchCanceled");
        }
    };

    private String matchDeviceName(String deviceName) {
        // Array order decides overlaps: with prefixes {"AB", "ABC"}, the name "ABCD" gets "AB".
        // The caller has already checked that deviceNames is non-null.
        for (String visibleName : deviceNames) {
            if (deviceName.startsWith(visibleName)) {
                return visibleName;
            }
        }
        return null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This is computed before stopSearch, which hides the panel. A scan that already found a
        // device is not resumed, because its first result hid the panel.
        resumeSearch = timerSubp != null && lltTopDialog.getVisibility() == View.VISIBLE;
        stopSearch();
    }

    @Override
    protected void initValue() {
        super.initValue();
        // Returns null if the launching intent lacks the extra.
        deviceNames = getIntent().getStringArrayExtra(STRING_ARRAY_EXTRA_DEVICE_NAME);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == BLUETOOTH_ENABLE_REQUEST) {
            // The Bluetooth state is checked directly instead of relying on resultCode.
            if (BluetoothUtils.bluetoothIsEnable()) {
                LogUtils.d(getLogTag(), "onActivityResult bluetooth is enable");
                if (flagHelper.isScanRequest()) {
                    LogUtils.d(getLogTag(), "onActivityResult scan request");
                    checkSupportScan();
                } else if (flagHelper.isConnectRequest()) {
                    LogUtils.d(getLogTag(), "onActivityResult pair");
                    // The tapped entry is still in the adapter, because stopSearch does not clear
                    // the list.
                    jumpPairActivity(flagHelper.getClickItem());
                }
            } else {
                // Declining on the scan path closes the screen. Declining after a tap leaves the
                // list in place.
                if (flagHelper.isScanRequest()) {
                    LogUtils.d(getLogTag(), "onActivityResult finish");
                    this.finish();
                }
            }
            // Cleared after every enable result, so a later request never sees a stale flag.
            flagHelper.reset();
        }
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LogUtils.d(getLogTag(), "onItemClick position : " + position);
        IExtraInfo info = adapter.getItem(position).getExtra();
        // protocol 2 requires BLE support
        if (info != null && info.getProtocol() == 2
                && !BluetoothUtils.supportBLE(mContext)) {
            ToastUtils.show(R.string.activity_choose_ble_is_not_support);
            return;
        }
        // Scanning stops for every tap that passes the BLE check, even when Bluetooth must be
        // enabled next.
        stopSearch();
        if (!BluetoothUtils.bluetoothIsEnable()) {
            LogUtils.d(getLogTag(), "onItemClick bluetooth not enable");
            // Stores the position so onActivityResult can open pairing for the same item once
            // Bluetooth is on.
            flagHelper.connectRequest(position);
            requestBluetoothIntent();
        } else {
            DeviceInfo info1 = (DeviceInfo) adapter.getObjects().get(position);
            // Playback and the A2DP link are torn down only when the chosen MAC differs from the
            // playing device; the playing device itself keeps playing into pairing.
            if (!info1.getMac().equals(MusicController.getController().getPlayDevice())) {
                LogUtils.d(getLogTag(), "onItemClick close music");
                if (MusicController.getController().isWork()) {
                    MusicController.getController().stop();
                }
                if (A2dpManager.getInstance().isConnect()) {
                    A2dpManager.getInstance().destroy();
                }
            }
            jumpPairActivity(position);
        }
    }

    /**
     * The argument is used as an adapter position. That item is passed to PairActivity as a
     * Serializable under "device_info".
     */
    private void jumpPairActivity(int type) {
        LogUtils.d(getLogTag(), "jumpPairActivity");
        DeviceInfo item = adapter.getItem(type);
        Bundle bundle = new Bundle();
        bundle.putSerializable("device_info", item);
        IntentUtils.launcher(mContext, PairActivity.class, bundle);
    }

    @Override
    public void blueConnected() {
        LogUtils.d(getLogTag(), "blueConnected");
    }

    @Override
    public void blueDisConnected() {
        LogUtils.d(getLogTag(), "blueDisConnected");
        // This is the callback of the monitor that startSearch registers.
        stopSearch();
        // When results are already listed, a later tap asks for Bluetooth itself; an empty list
        // goes back through the scan path instead.
        if (adapter.getObjects() == null || adapter.getObjects().size() <= 0) {
            LogUtils.d(getLogTag(), "blueDisconnected start request enable bluetooth");
            flagHelper.scanRequest();
            requestBluetoothIntent();
        }
    }

    public void onClick() {
        LogUtils.d(getLogTag(), "onClick btnRefresh");
        // Stopping first cancels any pending timer and running search, so a refresh never leaves
        // two searches going.
        stopSearch();
        startSearch();
    }

    private void requestBluetoothIntent() {
        // On Android 12 and later, BLUETOOTH_CONNECT must be granted before the enable screen can
        // be shown. The dispatcher then calls bluetoothIntentPermissionSuccess12.
        if (CompatibilityUtils.isGEAndroid12()) {
            DevicesActivityPermissionsDispatcher.bluetoothIntentPermissionSuccess12WithPermissionCheck(this);
        } else {
            BluetoothUtils.requestEnableBluetooth(mContext, BLUETOOTH_ENABLE_REQUEST);
        }
    }


    /****************** bluetooth permission ********************/

    void bluetoothPermissionSuccess() {
        LogUtils.d(getLogTag(), "bluetoothPermissionSuccess");
        // Reached directly when the permission is already held, or after the dialog grants it.
        startSearch();
    }

    void bluetoothPermissionSuccess12() {
        LogUtils.d(getLogTag(), "bluetoothPermissionSuccess12");
        startSearch();
    }

    void bluetoothIntentPermissionSuccess12() {
        LogUtils.d(getLogTag(), "bluetoothIntentPermissionSuccess12");
        BluetoothUtils.requestEnableBluetooth(mContext, BLUETOOTH_ENABLE_REQUEST);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogUtils.d(getLogTag(), "onRequestPermissionsResult");
        // Routes the answer, by request code, to one of the success or denied methods below.
        DevicesActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    void bluetoothPermissionDenied() {
        LogUtils.d(getLogTag(), "bluetoothPermissionDenied");
        // Every refusal closes the screen, since no scan can run without the permission.
        finish();
    }
    void bluetoothPermissionDenied12() {
        LogUtils.d(getLogTag(), "bluetoothPermissionDenied");
        finish();
    }

    void bluetoothIntentPermissionDenied12() {
        LogUtils.d(getLogTag(), "bluetoothIntentPermissionDenied12");
        finish();
    }

    /**************** end bluetooth permission ****************/
}
