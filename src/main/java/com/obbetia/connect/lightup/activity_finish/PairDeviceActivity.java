/*
 * Connects to one Bluetooth device passed in the intent, or restored from saved state, and then
 * sends the user on. A known MAC opens the operation menu; a new device is saved and opens the
 * rename screen. init drops any current link, may stop the music service, registers
 * ConnectReceiver and then starts the connect. The first success or failure broadcast is handled
 * once, and then the receiver unregisters itself. The connectFinish flag tells the overridden
 * finish whether to keep the new link or tear it down.
 */
package com.obbetia.connect.lightup.activity_finish;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.appcompat.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.obbetia.connect.lightup.R;
import com.obbetia.connect.lightup.activity.ReNameActivity;
import com.obbetia.connect.lightup.base.BaseActivity;
import com.obbetia.connect.lightup.manager.globalPool;
import com.obbetia.connect.lightup.model.DeviceEntity;
import com.obbetia.connect.lightup.request.SppManager;
import com.obbetia.connect.lightup.service.MusicCmd;
import com.obbetia.connect.lightup.service.MusicPlayService;
import com.obbetia.connect.lightup.util.DeviceMangeUtils;
import com.obbetia.connect.lightup.utils.SpUtil;
import com.obbetia.connect.lightup.utils.ToastUtils;

import java.util.List;

public class PairDeviceActivity extends BaseActivity implements View.OnClickListener {

    private BluetoothDevice mBDevice = null;
    @BindView(R.id.drawer_toggle)
    ImageView drawerToggle;
    @BindView(R.id.pairDeviceDesc)
    AppCompatTextView pairDeviceDesc;
    /**
     * Set to true only in connectSuccess (for a non-empty MAC) and in connectFail, just before
     * they call finish. Until then, finish treats closing as an abandoned attempt.
     */
    private boolean connectFinish = false;
    private ConnectReceiver connectReciever = new ConnectReceiver();

    /**
     * 0 labels the screen for a WL90; any other value labels it for a TL100.
     */
    private int type = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_pairdevice);
        // The saved state is read first, so the device and type survive when the activity is
        // recreated.
        if(savedInstanceState != null)
        {
            mBDevice = savedInstanceState.getParcelable("device");
            type = savedInstanceState.getInt("type");
        }
        else {
            mBDevice = getIntent().getParcelableExtra("device");
            type = getIntent().getIntExtra("type",0);
        }
        if(mBDevice == null)
        {
            finish();
        }
        init();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("device",mBDevice);
        outState.putInt("type",type);
    }

    @Override
    protected void initData() {
        drawerToggle.setVisibility(View.INVISIBLE);
    }

    private void init() {

        if(type == 0)
        {
            pairDeviceDesc.setText(getString(R.string.pair_your_WL90)+" "+ getString(R.string.WL90));
        }
        else
        {
            pairDeviceDesc.setText(getString(R.string.pair_your_WL90)+" "+ getString(R.string.TL100));
        }
        // An existing link is dropped with operator set to 0 before the new connect is started.
        if (SppManager.getInstance().isConnect()) {
            MainActivity.operator = 0;
            SppManager.getInstance().disconnect();
        }
        //需要关闭音乐
        if(!SppManager.getInstance().isConnect())
        {
            String finalMac = (String) SpUtil.get(mContext, "final_mac", "") ;
            // Music keeps playing only when the device being paired is the one stored as
            // final_mac; that stored MAC is then cleared. Any other device stops MusicPlayService.
            if(mBDevice != null && !TextUtils.isEmpty(finalMac) && mBDevice.getAddress().equals(finalMac))
            {
                SpUtil.put(mContext,"final_mac","");
            }
            else
            {
                stopMusic();
            }
        }
        else
        {
            SpUtil.put(mContext,"final_mac","");
        }
        // The receiver is registered before connect is called, so the result broadcast is not sent
        // before anything is listening.
        connectReciever.registReceiver(mContext);
        SppManager.getInstance().connect(mBDevice);
    }

    @Override
    protected void initSetListeners() {
        drawerToggle.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.drawer_toggle:
                finish();
                break;
        }

    }

    @Override
    public void finish() {
        super.finish();
        // If the user leaves before a result arrives, the pending link is dropped. The success and
        // failure paths set the flag first, so their links are kept.
        if(!connectFinish)
        {
            MainActivity.operator = 0;
            SppManager.getInstance().disconnect();

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        connectReciever.unregistReciever(mContext);
        connectReciever = null;
    }

    public void connectSuccess()
    {
        String mac = SppManager.getInstance().getMac();
        Log.i("PairDeviceActivity","当前连接的mac地址:"+mac);
        // With an empty MAC nothing happens, and the activity stays open.
        if(!TextUtils.isEmpty(mac)) {
            List<DeviceEntity> deviceEntities = DeviceMangeUtils.getInstance().queryDevicesByDeviceMac(SppManager.getInstance().getMac());

            if (deviceEntities != null && deviceEntities.size() > 0) {
                //连接成功之后退出
                DeviceEntity deviceEntity = deviceEntities.get(0);
                // A stored deviceType of 0 selects WL90_CONNECT; any other value selects
                // TL100_CONNECT.
                globalPool.getApplication().setMode(deviceEntity.getDeviceType() == 0?globalPool.DeviceMode.WL90_CONNECT: globalPool.DeviceMode.TL100_CONNECT);
                Intent intent = new Intent(this, OperateMenuActivity.class);
                startActivity(intent);

            } else {
                DeviceEntity deviceEntity = new DeviceEntity();

                String name = mBDevice.getName();
                Log.d("PairDeviceActivity","此时的名称:>>"+name);
                // The device's default WL90 name is replaced by the app's WL_90 string before the
                // type check below.
                if(getString(R.string.WL90_default_name).equals(name))
                {
                    name = getString(R.string.WL_90);
                }
                deviceEntity.setDeviceName(name);
                //连接新的设备，需要对设备进行命名
                if(TextUtils.isEmpty(name) || !name.startsWith(getString(R.string.WL_90)))
                {
                    deviceEntity.setDeviceType(1);
                    globalPool.getApplication().setMode(globalPool.DeviceMode.TL100_CONNECT);
                }
                else
                {
                    deviceEntity.setDeviceType(0);
                    globalPool.getApplication().setMode(globalPool.DeviceMode.WL90_CONNECT);
                }

                deviceEntity.setDeviceMAC(mBDevice.getAddress());
                DeviceMangeUtils.getInstance().saveDevice(deviceEntity);
                Intent intent = new Intent(this, ReNameActivity.class);
                // isFirst and the saved entity go to the rename screen, so the new device can be
                // named.
                intent.putExtra("isFirst",true);
                intent.putExtra("item",deviceEntity);
                startActivity(intent);
            }
            connectFinish = true;
            finish();
        }
    }

    public void connectFail()
    {
        ToastUtils.show(R.string.actMain_msg_device_connect_fail);
        MainActivity.operator = 0;
        SppManager.getInstance().disconnect();
        // Resets the mode to NONE, so no connected device mode remains after a failed attempt.
        globalPool.getApplication().setMode(globalPool.DeviceMode.NONE);
        connectFinish = true;
        finish();
    }

    private void stopMusic()
    {
        MusicCmd cmd = new MusicCmd();
        cmd.setCommand(12);
        // The command object (12) is put on the intent, and then the same intent is passed to
        // stopService.
        Intent intent = new Intent(mContext, MusicPlayService.class);
        intent.putExtra("cmd", cmd);
        stopService(intent);
    }

    class ConnectReceiver extends BroadcastReceiver
    {
        /**
         * Makes registering and unregistering safe to call more than once; each call only acts
         * when the state actually changes.
         */
        private boolean registed = false;
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if("com.bluetooth.connect.success".equals(action))
            {
                Log.d("ConnectReceiver","连接蓝牙设备成功!");
                connectSuccess();
            }
            else if("com.bluetooth.connect.fail".equals(action))
            {
                Log.d("ConnectReceiver","连接蓝牙设备失败");
                connectFail();
            }
            // Unregisters after either broadcast, so only the first result is acted on.
            connectFinish();
        }

        public void registReceiver(Context context)
        {
            if(!registed)
            {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("com.bluetooth.connect.success");
                intentFilter.addAction("com.bluetooth.connect.fail");
                context.registerReceiver(this,intentFilter);
                registed = true;
            }
        }

        public void unregistReciever(Context context)
        {
            if(registed)
            {
                context.unregisterReceiver(this);
                registed = false;
            }
        }
    }

    /**
     * Called by the receiver after it handles a result, so no further connect broadcasts reach
     * this activity.
     */
    public void connectFinish()
    {
        connectReciever.unregistReciever(mContext);
    }
}
