/*
 * Base screen for scanning and choosing a Bluetooth device. Subclasses supply startSearch and
 * stopSearch, add results to devices and call showDevices to re-sort and redraw the list. On
 * creation it drops any SPP connection and sets the device mode to NONE. A tap stops the scan,
 * then opens the key menu if the tapped device is the connected one known to the database, or the
 * pairing screen otherwise. The top bar with its message serves as the loading indicator.
 */
package com.obbetia.connect.lightup.activity;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.obbetia.connect.lightup.R;
import com.obbetia.connect.lightup.activity_finish.MainActivity;
import com.obbetia.connect.lightup.activity_finish.OperateMenuActivity;
import com.obbetia.connect.lightup.activity_finish.PairDeviceActivity;
import com.obbetia.connect.lightup.adapter.DeviceAdapter;
import com.obbetia.connect.lightup.base.SlideActivity;
import com.obbetia.connect.lightup.manager.globalPool;
import com.obbetia.connect.lightup.model.DeviceEntity;
import com.obbetia.connect.lightup.model.DeviceItem;
import com.obbetia.connect.lightup.request.SppManager;
import com.obbetia.connect.lightup.service.MusicCmd;
import com.obbetia.connect.lightup.service.MusicPlayService;
import com.obbetia.connect.lightup.util.DeviceMangeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class DeviceListActivity extends SlideActivity {

    @BindView(R.id.listView)
    ListView mListView;

    @BindView(R.id.lltTopDialog)
    LinearLayout lltTopDialog;

    @BindView(R.id.tvMessage)
    TextView tvMessage;

    /**
     * Shared with subclasses, which fill it with scan results; the adapter is built on this same
     * list, so sorting it in place changes what is shown.
     */
    protected List<DeviceItem> devices = new ArrayList<DeviceItem>();
    /**
     * getDefaultAdapter gives null on hardware without Bluetooth, which initData checks before any
     * scan.
     */
    protected BluetoothAdapter mBT = BluetoothAdapter.getDefaultAdapter();
    private DeviceAdapter msaListItemAdapter = null;

    /**
     * Comes from the "type" extra and is passed on unchanged to PairDeviceActivity.
     */
    protected int type = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_selectdevice);
        type = getIntent().getIntExtra("type", 0);
        MainActivity.operator = 1;
        SppManager.getInstance().disconnect();
        globalPool.getApplication().setMode(globalPool.DeviceMode.NONE);
    }

    @Override
    protected void initData() {
        // With no adapter, or with Bluetooth off, this returns before the list adapter is made or
        // a search starts.
        if ((mBT == null) || (!mBT.isEnabled())) return;
        msaListItemAdapter = new DeviceAdapter(mContext, devices);
        mListView.setAdapter(msaListItemAdapter);
        startSearch();
        showLoading(getString(R.string.activity_select_device_search));
    }

    @Override
    public void showLoading(String message) {
        lltTopDialog.setVisibility(View.VISIBLE);
        tvMessage.setText(message);
    }

    @Override
    public void closeLoading() {
        lltTopDialog.setVisibility(View.GONE);
    }

    @Override
    protected void initSetListeners() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                stopSearch();
                final BluetoothDevice device = devices.get(position).device;

                //先根据蓝牙设备查询到该设备对应数据库数据，再根据该数据的MAC地址去验证是否建立正确连接
                List<DeviceEntity> list = DeviceMangeUtils.getInstance().queryDevicesByDeviceMac(device.getAddress());
                // The key menu opens only when three things hold: the tapped MAC equals the
                // current SPP link's, the database has a record for it, and that link is
                // connected.
                if (device.getAddress().equals(SppManager.getInstance().getMac()) && list != null && list.size() > 0 && SppManager.getInstance().isConnect()) {
                    //当前手机设和点击绑定的设备相同并且是已绑定并且连接的状态，进入按键界面
                    Intent intent = new Intent(mContext, OperateMenuActivity.class);
                    startActivity(intent);
                    finish();
                    return;
                }

                // Any other device goes to pairing together with the screen type; finish removes
                // this screen from the back stack in both branches.
                Intent data = new Intent(mContext, PairDeviceActivity.class);
                data.putExtra("device", device);
                data.putExtra("type", type);
                startActivity(data);
                finish();
            }
        });
    }

    private void stopMusic() {
        MusicCmd cmd = new MusicCmd();
        cmd.setCommand(12);
        Intent intent = new Intent(mContext, MusicPlayService.class);
        intent.putExtra("cmd", cmd);
        stopService(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the scan so it does not keep running once this screen is gone.
        stopSearch();
    }

    public abstract void startSearch();

    public abstract void stopSearch();

    protected void showDevices() {
        //listview rssi 排序
        Collections.sort(devices, new Comparator<DeviceItem>() {
            @Override
            public int compare(DeviceItem lhs, DeviceItem rhs) {
                // Gives a descending order by signal: for rssi -70 and -40, compare(-70, -40) =
                // -40 - (-70) = 30 > 0, so -40, the stronger one, comes first.
                return rhs.rssi - lhs.rssi;
            }
        });
        // The adapter holds the same list, so it only needs telling that the data changed after
        // the sort.
        msaListItemAdapter.notifyDataSetChanged();
    }
}
