/*
 * Shows and edits a light's state on the device: on/off, brightness on a 0–100 bar and a timer on
 * a 0–60 bar, where user input is raised to at least 1. initView sends a status query through
 * mReceiver. receiveSuccess parses the reply into lightInfo, and loadView paints every control
 * from that object. Switch toggles also go through mReceiver and change lightInfo only once the
 * reply confirms them. Brightness, timer length and timer on/off go through mNoReturn and expect
 * no reply. While the timer runs, mOnlyRead waits for a timer notification, after which the state
 * is queried again. onDestroy releases all three receivers and the dialog.
 */
package com.obbetia.connect.lightup.activity.wl75;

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
import com.obbetia.connect.lightup.devices.wl75.WL75Bytes;
import com.obbetia.connect.lightup.model.LightInfo;
import com.obbetia.connect.lightup.utils.DialogUtils;
import com.obbetia.connect.lightup.utils.TimeUtils;

public class WL75LightActivity extends ActionBarActivity
        implements ReceiveCallback, SeekBar.OnSeekBarChangeListener{

    private static final String TAG = "WL75LightActivity";

    ImageButton ibLightEnable;
    SeekBar barTime;
    SeekBar barLight;
    AppCompatTextView tvTimeName;
    ImageView ivTimerEnable;
    AppCompatTextView tvTimeLength;
    LinearLayout lltSunset;
    TextView tvBrightness;

    /**
     * Set by the view binder from resources. The activity appends it to every timer length text.
     */
    String hourUnit;

    /**
     * Starts as an empty LightInfo so clicks before the first reply do not hit null. It is
     * replaced whole on each status reply.
     */
    protected LightInfo lightInfo = new LightInfo();
    protected BluetoothDataReceiver mReceiver;
    /**
     * mNoReturn and mOnlyRead are created lazily on first use and reused afterwards.
     */
    protected NoReturnDataReceiver mNoReturn;
    protected OnlyReadDataReceiver mOnlyRead;
    private Dialog dialog;

    @Override
    public String getLogTag(){
        return TAG;
    }

    @Override
    public int getLayoutId(){
        return R.layout.activity_light;
    }

    @Override
    protected void initToolbar(){
        super.initToolbar();
        tvTitle.setText(R.string.light);
    }

    @Override
    public void initView(){
        // This activity is passed as the ReceiveCallback, so replies, timeouts and cancels for
        // commands written here arrive in receiveSuccess, receiveTimeout and receiveCancel.
        mReceiver = new BluetoothDataReceiver(mContext, this, 0);

        barLight.setMax(100);
        barLight.setProgress(0);
        barTime.setMax(60);
        barTime.setProgress(0);
        tvTimeName.setText(R.string.sunset);

        // Programmatic setProgress calls report fromUser false, and onProgressChanged ignores
        // those. Only touches reach updateSeekbarProgress.
        barTime.setOnSeekBarChangeListener(this);
        barLight.setOnSeekBarChangeListener(this);
        lltSunset.setVisibility(View.GONE);
        // The result comes back to receiveSuccess under response code -31, which then fills the
        // controls.
        queryLight();
    }

    /**
     * Everything hinges on isEnabled. When the light is off, the bar shows 0 and "0%", and the
     * timer icon and time bar are disabled, with the time reading "00:00" plus the unit. Example:
     * enabled, brightness 40, timer on, length 30 gives a bar at 40, "40%", and a time bar at 30
     * showing toHourMin(30) plus the unit.
     */
    private void loadView(LightInfo lightInfo) {
        if (lightInfo == null){
            return;
        }

        ibLightEnable.setSelected(lightInfo.isEnabled());
        barLight.setEnabled(lightInfo.isEnabled());
        barLight.setProgress(lightInfo.isEnabled() ? lightInfo.getBrightness() : 0);
        tvBrightness.setText(lightInfo.isEnabled()? lightInfo.getBrightness() + "%" : "0%");

        ivTimerEnable.setEnabled(lightInfo.isEnabled());
        ivTimerEnable.setSelected(lightInfo.isEnabled() && lightInfo.isTimerEnabled());
        barTime.setEnabled(lightInfo.isEnabled() && lightInfo.isTimerEnabled());
        // Reads isEnabled just after it was set, so this equals isEnabled() && isTimerEnabled().
        barTime.setProgress(barTime.isEnabled() ? lightInfo.getTimerLength() : 0);
        tvTimeLength.setText(barTime.isEnabled() ? TimeUtils.toHourMin(lightInfo.getTimerLength()) + hourUnit: "00:00" + hourUnit);
    }

    public void onClick(View view){
        if (lightInfo == null){
            return;
        }

        switch (view.getId()){
            case R.id.ibLightEnable:
                // lightInfo is not flipped here. The state changes only in receiveSuccess when the
                // device confirms.
                turnLight(!lightInfo.isEnabled());
                break;
            case R.id.lltTimer:
                // Unlike the switch, the timer toggle updates lightInfo at once. The length resets
                // to 60, the bar maximum, when enabling and to 0 when disabling, and the command
                // is sent with no reply.
                lightInfo.setTimerEnabled(!lightInfo.isTimerEnabled());
                lightInfo.setTimerLength(lightInfo.isTimerEnabled()? 60 : 0);
                turnLightTImer(lightInfo.isTimerEnabled());

                if (lightInfo.isTimerEnabled()){
                    startTimerListener();
                } else {
                    cancelTimerListener();
                }

                loadView(lightInfo);
                break;
        }
    }

    @Override
    protected void onDestroy(){
        if (mReceiver != null) {
            mReceiver.destroy();
        }

        if (mNoReturn != null) {
            mNoReturn.destroy();
        }

        if (mOnlyRead != null) {
            mOnlyRead.cancel();
        }

        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        super.onDestroy();
    }

    public void startTimerListener() {
        if (mOnlyRead == null) {
            mOnlyRead = new OnlyReadDataReceiver(this);
        }

        // Replies with code 0xB0 are delivered to receiveSuccess.
        mOnlyRead.waitData((byte) 0xB0);
    }

    public void cancelTimerListener() {
        if (mOnlyRead != null) {
            mOnlyRead.cancel();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar){}

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // During a drag only user moves pass. The clamp's own setProgress reports fromUser false
        // and stops here, so it does not recurse.
        if (fromUser) {
            updateSeekbarProgress(seekBar, progress, true);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // On release the final value is always sent with fromUser false. Without
        // IS_REPAIR_VERSION, that means one command per drag instead of one per step.
        updateSeekbarProgress(seekBar, seekBar.getProgress(), false);
    }

    private void updateSeekbarProgress(SeekBar seekBar, int progress, boolean fromUser) {
        if (lightInfo == null){
            return;
        }

        switch (seekBar.getId()) {
            case R.id.barLight:
                // Dragging to 0 is pushed back to 1, so user input never sends brightness 0.
                if (progress < 1) {
                    progress = 1;
                    seekBar.setProgress(progress);
                }
                lightInfo.setBrightness(progress);
                tvBrightness.setText(progress + "%");
                // Brightness is stored at every step, but the device is told only on release or
                // when IS_REPAIR_VERSION is set.
                if (WL75MainActivity.IS_REPAIR_VERSION || !fromUser) {
                    controlBrightness(lightInfo.getBrightness());
                }

                break;
            case R.id.barTime:
                if (progress < 1) {
                    progress = 1;
                    seekBar.setProgress(progress);
                }
                tvTimeLength.setText(barTime.isEnabled() ? TimeUtils.toHourMin(progress) + hourUnit : "00:00" + hourUnit);

                if (WL75MainActivity.IS_REPAIR_VERSION || !fromUser) {
                    // Unlike brightness, the timer length is stored only when it is also sent to
                    // the device.
                    lightInfo.setTimerLength(progress);
                    controlTimeLength(lightInfo.getTimerLength());
                }
                break;
        }
    }

    public void queryLight() {
        // -31 is the response code this request is matched by, and it is checked again in the
        // callbacks below.
        mReceiver.write(WL75Bytes.requestLight(),(byte) -31);
    }

    public void turnLight(boolean enable) {
        mReceiver.write(WL75Bytes.updateLightSwitch(enable),(byte) -30);
    }

    public void turnLightTImer(boolean enable) {
        if (mNoReturn == null) {
            mNoReturn = new NoReturnDataReceiver();
        }

        mNoReturn.writeNoReturn(WL75Bytes.updateLightTimerEnabled(enable));

    }

    public void controlTimeLength(int timeLength) {
        if (mNoReturn == null) {
            mNoReturn = new NoReturnDataReceiver();
        }

        mNoReturn.writeNoReturn(WL75Bytes.updateLightTime(timeLength));
    }

    public void controlBrightness(int brightness) {
        if (mNoReturn == null) {
            mNoReturn = new NoReturnDataReceiver();
        }

        mNoReturn.writeNoReturn(WL75Bytes.updateLightBrightness(brightness));
    }

    @Override
    public void receiveSuccess(byte responseCode, byte[] data){
        switch (responseCode){
            // light status response
            case (byte) -31:
                // Precondition: data has at least 5 bytes, and data[0] is not read. Brightness
                // keeps the signed byte, while timer length is masked to 0–255. For example,
                // data[4] = (byte) 0xC8 gives 200, not -56.
                lightInfo = new LightInfo();
                lightInfo.setEnabled(data[1] == 1 ? true : false);
                lightInfo.setBrightness(data[2]);
                lightInfo.setTimerEnabled(data[3] == 1 ? true : false);
                lightInfo.setTimerLength(data[4] & 0xff);

                loadView(lightInfo);
                // Resumes waiting for the timer's end when the device reports a running timer.
                if (lightInfo.isTimerEnabled()) startTimerListener();
                break;
            // light switch response
            case (byte) -30:
                if (data[1] == 1) {
                    // Flipping is right because turnLight sent the opposite of the current state;
                    // the reply confirms the change but carries no state.
                    lightInfo.setEnabled(!lightInfo.isEnabled());

                    loadView(lightInfo);
                }

                break;
            // timer notification; 2 means the timer has run out
            case (byte) 0xB0:
                if (data[1] == 2){
                    // Stops waiting, then re-queries so the screen matches the device once the
                    // timer has run out.
                    cancelTimerListener();
                    queryLight();
                }
                break;
        }
    }

    @Override
    public void receiveTimeout(final byte responseCode) {
        // Retry resends only the two commands that expect replies. Cancel closes the screen only
        // when the status query failed, since there is then no state to show.
        dialog = DialogUtils.showConfirm(mContext, getString(R.string.timeout), getString(R.string.retry), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (responseCode == -31) {
                    queryLight();
                } else if (responseCode == -30) {
                    // The target state is recomputed from lightInfo, which is unchanged since the
                    // failed attempt.
                    turnLight(!lightInfo.isEnabled());
                }
            }
        }, getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (responseCode == -31) {
                    finish();
                }
            }
        });
    }

    @Override
    public void receiveCancel(byte responseCode) {
        // Only a cancelled status query closes the screen. Other codes are ignored.
        if (responseCode == -31) {
            finish();
        }
    }
}
