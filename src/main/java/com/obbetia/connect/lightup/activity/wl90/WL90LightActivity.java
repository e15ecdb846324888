/*
 * Shows and controls one light's on/off state, brightness and timer over Bluetooth. initView sends
 * a query through mReceiver. A 0xD0 reply builds lightInfo, or fills it with defaults, and
 * loadView draws every control from it. Taps and seek bar moves change lightInfo, send a command
 * through mNoReturn that expects no reply, and redraw. While the timer is on, mOnlyRead waits for
 * a 0xEB message that triggers a fresh query. Until the first reply, lightInfo is null and every
 * input handler returns at once.
 */
package com.obbetia.connect.lightup.activity.wl90;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.obbetia.connect.lightup.R;
import com.obbetia.connect.lightup.activity.base.ActionBarActivity;
import com.obbetia.connect.lightup.devices.BluetoothDataReceiver;
import com.obbetia.connect.lightup.devices.NoReturnDataReceiver;
import com.obbetia.connect.lightup.devices.OnlyReadDataReceiver;
import com.obbetia.connect.lightup.devices.ReceiveCallback;
import com.obbetia.connect.lightup.devices.wl90.WL90Bytes;
import com.obbetia.connect.lightup.model.LightInfo;
import com.obbetia.connect.lightup.utils.DialogUtils;
import com.obbetia.connect.lightup.utils.TimeUtils;

public class WL90LightActivity extends ActionBarActivity implements ReceiveCallback, SeekBar.OnSeekBarChangeListener {

    private final static String TAG = WL90LightActivity.class.getSimpleName();

    /**
     * These view fields are filled by WL90LightActivity$$ViewBinder before initView runs and are
     * set back to null by its unbinder.
     */
    ImageButton ibLightEnable;

    SeekBar barLight;

    AppCompatTextView tvTimeName;

    ImageView ivTimerEnable;

    AppCompatTextView tvTimeLength;

    LinearLayout lltTimer;

    TextView tvBrightness;

    SeekBar barTime;

    /**
     * mOnlyRead and mNoReturn are created lazily on first use, while mReceiver is created in
     * initView.
     */
    protected OnlyReadDataReceiver mOnlyRead = null;
    protected BluetoothDataReceiver mReceiver;
    protected NoReturnDataReceiver mNoReturn;

    /**
     * Stays null until the first 0xD0 reply, and each later reply replaces it with a new object.
     */
    protected LightInfo lightInfo;

    String hourUnit;

    private Dialog dialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_light;
    }

    @Override
    public void initView() {
        // Must exist before the queryLight call at the end of this method, which writes through
        // it.
        mReceiver = new BluetoothDataReceiver(mContext, this, 0);
        barLight.setMax(100);
        barLight.setProgress(0);

        barTime.setMax(60);
        barTime.setProgress(0);

        tvTimeName.setText(R.string.sunset);
        barTime.setOnSeekBarChangeListener(this);
        barLight.setOnSeekBarChangeListener(this);
        // The controls stay at zero until the reply reaches receiveSuccess.
        queryLight();
    }


    @Override
    protected void initToolbar() {
        super.initToolbar();
        tvTitle.setText(R.string.light);
    }

    @Override
    public String getLogTag() {
        return TAG;
    }


    /**
     * 根据返回的数据加载view
     *
     * @param lightInfo
     */
    private void loadView(LightInfo lightInfo) {
        if (lightInfo == null) {
            return;
        }
        ibLightEnable.setSelected(lightInfo.isEnabled());
        barLight.setEnabled(lightInfo.isEnabled());
        // When the light is off, the bar and label show 0 but the stored brightness is kept; for
        // example, brightness 70 with the light off shows 0%.
        barLight.setProgress(lightInfo.isEnabled() ? lightInfo.getBrightness() : 0);
        tvBrightness.setText((lightInfo.isEnabled() ? lightInfo.getBrightness() : 0) + "%");

        ivTimerEnable.setEnabled(lightInfo.isEnabled());
        ivTimerEnable.setSelected(lightInfo.isEnabled() && lightInfo.isTimerEnabled());

        barTime.setEnabled(lightInfo.isEnabled() && lightInfo.isTimerEnabled());
        // This reads back the enabled state set on the line above, so progress and text show the
        // length only when both the light and the timer are on.
        barTime.setProgress(barTime.isEnabled() ? lightInfo.getTimerLength() : 0);
        tvTimeLength.setText((barTime.isEnabled() ? TimeUtils.toHourMin(lightInfo.getTimerLength()) : "00:00") + hourUnit);

        lltTimer.setEnabled(lightInfo.isEnabled());

    }

    /**
     * 点击处理
     *
     * @param view
     */
    public void onClick(View view) {
        if (lightInfo == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.ibLightEnable:
                // Switching the light off also clears the timer locally and sets its length to 10,
                // but only the light-off command is sent.
                lightInfo.setEnabled(!lightInfo.isEnabled());
                if (!lightInfo.isEnabled()) {
                    lightInfo.setTimerEnabled(false);
                    lightInfo.setTimerLength(10);
                }
                turnLight(lightInfo.isEnabled());
                loadView(lightInfo);
                break;
            case R.id.lltTimer:
                lightInfo.setTimerEnabled(!lightInfo.isTimerEnabled());
                // Turning the timer on starts at length 10, and turning it off sets 0; loadView
                // then moves barTime to 10 or 0.
                lightInfo.setTimerLength(lightInfo.isTimerEnabled() ? 10 : 0);
                turnLightTimer(lightInfo.isTimerEnabled());
                loadView(lightInfo);
                // The 0xEB listener is kept armed only while the timer is on.
                if (lightInfo.isTimerEnabled()) {
                    startTimerListener();
                } else {
                    cancelTimerListener();
                }
                break;
        }
    }

    /**
     * 开启定时监听
     */
    public void startTimerListener() {
        if (mOnlyRead == null) {
            mOnlyRead = new OnlyReadDataReceiver(this);
        }
        // waitData is called again on every start, reusing a single receiver.
        mOnlyRead.waitData((byte) 0xEB);
    }


    /**
     * 取消定时监听
     */
    public void cancelTimerListener() {
        if (mOnlyRead != null) {
            mOnlyRead.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        // All three receivers and any timeout dialog are released before the parent teardown.
        if (mReceiver != null) {
            mReceiver.destroy();
        }
        if (mNoReturn != null) {
            mNoReturn.destroy();
        }
        if (mOnlyRead != null) {
            mOnlyRead.cancel();
        }
        if (dialog != null){
            dialog.dismiss();
            dialog = null;
        }
        super.onDestroy();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
        // Only user moves are sent here, so the setProgress calls in loadView send nothing. A drag
        // sends one command per step and one more from onStopTrackingTouch.
        if (b) {
            updateSeekbarProgress(seekBar, progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        updateSeekbarProgress(seekBar, seekBar.getProgress());
    }

    /**
     * 更新滑动条进度
     * @param seekBar
     * @param progress
     */
    private void updateSeekbarProgress(SeekBar seekBar, int progress) {
        if (lightInfo == null) {
            return;
        }
        switch (seekBar.getId()) {
            case R.id.barLight:
                // Brightness has a floor of 1: dragging to 0 snaps the bar back to 1 and sends 1,
                // so the slider cannot switch the light off.
                if (progress < 1) {
                    seekBar.setProgress(1);
                    progress = 1;
                }
                lightInfo.setBrightness(progress);
                tvBrightness.setText(progress + "%");
                controlBrightness(lightInfo.getBrightness());
                break;
            case R.id.barTime:
                // The timer length has the same floor of 1.
                if (progress <1){
                    seekBar.setProgress(1);
                    progress = 1;
                }
                lightInfo.setTimerLength( progress);
                controlTimeLength(lightInfo.getTimerLength());
                tvTimeLength.setText((barTime.isEnabled() ? TimeUtils.toHourMin(lightInfo.getTimerLength()) : "00:00") + hourUnit);
                break;
        }
    }


    /**
     * 查询灯状态
     */
    public void queryLight() {
        // 0xD0 is the response code this request waits for; receiveSuccess, receiveTimeout and
        // receiveCancel all match on it.
        mReceiver.write(WL90Bytes.requestLight((byte) 0x01), (byte) 0xD0);
    }

    /**
     * 开关灯
     */
    public void turnLight(boolean open) {
        // One NoReturnDataReceiver, made on first use, is shared by all four command methods.
        if (mNoReturn == null) {
            mNoReturn = new NoReturnDataReceiver();
        }
        if (open) {
            mNoReturn.writeNoReturn(WL90Bytes.updateLightEnabled((byte) 0x01));
        } else {
            mNoReturn.writeNoReturn(WL90Bytes.updateLightDisbaled((byte) 0x01));
        }
    }

    /**
     * 调节亮度
     */
    public void controlBrightness(int value) {
        if (mNoReturn == null) {
            mNoReturn = new NoReturnDataReceiver();
        }
        mNoReturn.writeNoReturn(WL90Bytes.updateLightBrightness(value, (byte) 0x01));
    }


    /**
     * 开关灯定时器
     */
    public void turnLightTimer(boolean open) {
        if (mNoReturn == null) {
            mNoReturn = new NoReturnDataReceiver();
        }
        if (open) {
            mNoReturn.writeNoReturn(WL90Bytes.updateLightTimerEnabled((byte) 0x01));
        } else {
            mNoReturn.writeNoReturn(WL90Bytes.updateLightTimerDisabled((byte) 0x01));
        }
    }

    /**
     * 调节时长
     */
    public void controlTimeLength(int value) {
        if (mNoReturn == null) {
            mNoReturn = new NoReturnDataReceiver();
        }
        mNoReturn.writeNoReturn(WL90Bytes.updateLightTime(value, (byte) 0x01));
    }


    @Override
    public void receiveSuccess(byte responseCode, byte[] data) {
        // The 0xEB message stops the listener and queries again; the 0xD0 reply then re-arms the
        // listener if the timer is still on.
        if (responseCode == (byte) 0xEB) {
            //监听到定时数据时，断开接收，重新查询数据
            cancelTimerListener();
            queryLight();
        } else if (responseCode == (byte) 0xD0) {
            /*
             * 第二个字节为 0x01 时数据有效，否则使用默认值
             * 第三个字节 0x01 灯 开启 0x00 灯 关闭
             * 第四个字节 整数为 百分比 亮度
             * 第五个字节 0x01 定时器 开启 0x00 定时器 关闭
             * 第六个字节 为划块时长
             */
            byte zero = data[1];
            // A new object on every reply discards any local edits made since the last reply.
            lightInfo = new LightInfo();
            if (zero == 1) {
                lightInfo.setEnabled(data[2] == 1);
                // Brightness is stored as a signed byte, while the timer length is masked with 255
                // to give 0 to 255; for example, byte 0xC8 gives 200, not -56.
                lightInfo.setBrightness(data[3]);
                lightInfo.setTimerEnabled(data[4] == 1);
                lightInfo.setTimerLength(data[5] & 255);
            } else {
                // Without valid data, the defaults are light off, brightness 40, timer off and
                // length 0.
                lightInfo.setEnabled(false);
                lightInfo.setBrightness(40);
                lightInfo.setTimerEnabled(false);
                lightInfo.setTimerLength(0);
            }
            loadView(lightInfo);
            if (lightInfo.isTimerEnabled()) {
                startTimerListener();
            } else {
                cancelTimerListener();
            }
        }
    }

    @Override
    public void receiveTimeout(final byte responseCode) {
        // The dialog is kept in a field so onDestroy can dismiss it. Only a 0xD0 timeout retries
        // the query or closes the screen.
        dialog = DialogUtils.showConfirm(mContext, getString(R.string.timeout), getString(R.string.retry),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (responseCode == (byte) 0xD0) {
                            queryLight();
                        }
                    }
                }, getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (responseCode == (byte) 0xD0) {
                            finish();
                        }
                    }
                });
    }

    @Override
    public void receiveCancel(byte responseCode) {
        // A cancelled query closes the screen, since nothing can be shown without lightInfo.
        if (responseCode == (byte) 0xD0) {
            finish();
        }

    }
}
