/*
 * Screen that shows and controls one light over Bluetooth: an on/off button, a brightness bar from
 * 1 to 100 and an optional timer bar from 1 to 120. On start it sends a query and waits for
 * response code -48. That reply is parsed into lightInfo and drawn by loadView. Each user change
 * updates lightInfo first, then sends a write through mNoReturn that expects no answer. While the
 * timer is on, mOnlyRead waits for code -21, and its arrival triggers a fresh query that redraws
 * the screen.
 */
package com.obbetia.connect.lightup.activity.tl100;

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

public class TL100LightActivity extends ActionBarActivity implements ReceiveCallback,
        SeekBar.OnSeekBarChangeListener {
    private static final String TAG = "TL100LightActivity";

    ImageButton ibLightEnable;
    SeekBar barTime;
    SeekBar barLight;
    AppCompatTextView tvTimeName;
    ImageView ivTimerEnable;
    AppCompatTextView tvTimeLength;
    LinearLayout lltTimer;
    TextView tvBrightness;

    /**
     * Null until the first -48 reply is parsed; onClick and updateSeekbarProgress ignore input
     * until then.
     */
    protected LightInfo lightInfo;
    /**
     * mOnlyRead and mNoReturn are created on first use, mReceiver in initView; onDestroy releases
     * all three.
     */
    protected OnlyReadDataReceiver mOnlyRead = null;
    protected BluetoothDataReceiver mReceiver;
    protected NoReturnDataReceiver mNoReturn;
    private Dialog dialog;

    /**
     * Set by the view binder from resources before initView runs.
     */
    String hourUnit;

    @Override
    public void initView() {
        // Must exist before queryLight below writes through it; this activity receives its
        // callbacks.
        mReceiver = new BluetoothDataReceiver(mContext, this, 0);
        // The 120 maximum matches the length stored when the timer is switched on in onClick.
        barTime.setMax(120);
        barTime.setProgress(0);
        barLight.setMax(100);
        barLight.setProgress(0);

        tvTimeName.setText(R.string.timer);

        barLight.setOnSeekBarChangeListener(this);
        barTime.setOnSeekBarChangeListener(this);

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
     * Draws lightInfo onto the widgets. A light that is off shows 0%, a disabled timer bar and
     * 00:00. The timer bar is live only when both light and timer are on. For example, enabled
     * with brightness 60, timer on and length 90 shows 60% and puts barTime at 90.
     */
    private void loadView(LightInfo info) {
        if (info == null) return;

        ibLightEnable.setSelected(info.isEnabled());
        barLight.setEnabled(info.isEnabled());
        barLight.setProgress(info.isEnabled() ?
                info.getBrightness() : 0);
        tvBrightness.setText((info.isEnabled() ?
                info.getBrightness() : 0) + "%");

        ivTimerEnable.setEnabled(info.isEnabled());
        ivTimerEnable.setSelected(info.isEnabled() && info.isTimerEnabled());
        barTime.setEnabled(info.isEnabled() && info.isTimerEnabled());
        // barTime.isEnabled() was set on the line above, so here it means light on and timer on.
        barTime.setProgress(barTime.isEnabled() ? info.getTimerLength() : 0);
        tvTimeLength.setText((barTime.isEnabled() ?
                TimeUtils.toHourMin(info.getTimerLength()) : "00:00") +
                hourUnit);
        lltTimer.setEnabled(info.isEnabled());
    }

    /**
     * Changes lightInfo, sends the change, then redraws from lightInfo, so the screen shows what
     * was sent rather than a reply.
     */
    public void onClick(View view) {
        if (lightInfo == null) return;

        switch (view.getId()) {
            case R.id.ibLightEnable:
                lightInfo.setEnabled(!lightInfo.isEnabled());
                // Turning the light off also clears the timer locally; only the light-off command
                // is sent.
                if (!lightInfo.isEnabled()) {
                    lightInfo.setTimerEnabled(false);
                    lightInfo.setTimerLength(120);
                }
                turnLight(lightInfo.isEnabled());
                loadView(lightInfo);
                break;
            case R.id.lltTimer:
                lightInfo.setTimerEnabled(!lightInfo.isTimerEnabled());
                // Switching the timer on starts it at the full 120; switching it off stores 0.
                lightInfo.setTimerLength(lightInfo.isTimerEnabled() ? 120 : 0);
                turnLightTimer(lightInfo.isTimerEnabled());
                loadView(lightInfo);
                // A running timer needs the -21 wait so the screen re-queries; a stopped one
                // cancels it.
                if (lightInfo.isTimerEnabled()) {
                    startTimerListener();
                } else {
                    cancelTimerListener();
                }
                break;
        }
    }

    /**
     * Reuses one OnlyReadDataReceiver; each call waits again for code -21, which then reaches
     * receiveSuccess.
     */
    public void startTimerListener() {
        if (mOnlyRead == null) {
            mOnlyRead = new OnlyReadDataReceiver(this);
        }
        mOnlyRead.waitData((byte) -21);
    }

    public void cancelTimerListener() {
        if (mOnlyRead != null) {
            mOnlyRead.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the receivers and any open timeout dialog before the parent teardown.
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

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        // setProgress calls from loadView also reach here but with fromUser false, so redraws
        // don't send commands back to the light.
        if (fromUser) {
            updateSeekbarProgress(bar, progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        // Sends the final position again when the finger lifts, so the last value is written after
        // a drag.
        updateSeekbarProgress(bar, bar.getProgress());
    }

    protected void updateSeekbarProgress(SeekBar bar, int progress) {
        if (lightInfo == null) return;
        switch (bar.getId()) {
            case R.id.barLight:
                // Brightness is kept at 1 or more; a drag to 0 snaps the bar to 1 and sends 1.
                if (progress < 1) {
                    bar.setProgress(1);
                    progress = 1;
                }
                lightInfo.setBrightness(progress);
                tvBrightness.setText(progress + "%");

                controlBrightness(lightInfo.getBrightness());
                break;
            case R.id.barTime:
                // The same floor applies to the timer: a drag to 0 sends a length of 1.
                if (progress < 1) {
                    bar.setProgress(1);
                    progress = 1;
                }
                lightInfo.setTimerLength(progress);
                controlTimeLength(lightInfo.getTimerLength());
                tvTimeLength.setText((barTime.isEnabled() ?
                        TimeUtils.toHourMin(lightInfo.getTimerLength()) : "00:00") +
                        hourUnit);
                break;
        }
    }

    /**
     * The -48 reply is handled in receiveSuccess; receiveTimeout and receiveCancel also act only
     * on -48.
     */
    public void queryLight() {
        // send cmd and wait for the reply carrying the given response code
        mReceiver.write(WL90Bytes.requestLight((byte) 1),
                (byte) -48);
    }

    public void turnLight(boolean enabled) {
        if (mNoReturn == null) {
            // Each control write below creates mNoReturn on first use and passes the same (byte) 1
            // argument as queryLight.
            mNoReturn = new NoReturnDataReceiver();
        }
        if (enabled) {
            mNoReturn.writeNoReturn(
                    WL90Bytes.updateLightEnabled((byte) 1));
        } else {
            mNoReturn.writeNoReturn(
                    WL90Bytes.updateLightDisbaled((byte) 1));
        }
    }

    public void controlBrightness(int brightness) {
        if (mNoReturn == null) {
            mNoReturn = new NoReturnDataReceiver();
        }

        mNoReturn.writeNoReturn(WL90Bytes.updateLightBrightness(brightness, (byte) 1));
    }

    public void turnLightTimer(boolean enabled) {
        if (mNoReturn == null) {
            mNoReturn = new NoReturnDataReceiver();
        }
        if (enabled) {
            mNoReturn.writeNoReturn(
                    WL90Bytes.updateLightTimerEnabled((byte) 1));
        } else {
            mNoReturn.writeNoReturn(
                    WL90Bytes.updateLightTimerDisabled((byte) 1));
        }
    }

    public void controlTimeLength(int timeLength) {
        if (mNoReturn == null) {
            mNoReturn = new NoReturnDataReceiver();
        }

        mNoReturn.writeNoReturn(WL90Bytes.updateLightTime(timeLength, (byte) 1));
    }

    @Override
    public void receiveSuccess(byte responseCode, byte[] results) {
        // Code -21 ends the timer wait and re-queries, so the next -48 reply redraws everything.
        if (responseCode == -21) {
            cancelTimerListener();
            queryLight();
        } else if (responseCode == -48) {
            // results[1] is a type byte. With 1, bytes 2-5 hold enabled, brightness, timer-enabled
            // and timer length. Any other value gives off, 40% brightness and no timer. The length
            // is masked with 0xFF so it reads unsigned; for example, byte -56 becomes 200.
            byte type = results[1];
            lightInfo = new LightInfo();
            if (type == 1) {
                lightInfo.setEnabled(results[2] == 0x01);
                lightInfo.setBrightness((int) results[3]);
                lightInfo.setTimerEnabled(results[4] == 0x01);
                lightInfo.setTimerLength((int) results[5] & 0xFF);
            } else {
                lightInfo.setEnabled(false);
                lightInfo.setBrightness(40);
                lightInfo.setTimerEnabled(false);
                lightInfo.setTimerLength(0);
            }

            loadView(lightInfo);

            // The wait follows the reported timer state, so a screen opened while a timer runs
            // still re-queries when -21 arrives.
            if (lightInfo.isTimerEnabled()) {
                startTimerListener();
            } else {
                cancelTimerListener();
            }
        }
    }

    @Override
    public void receiveTimeout(byte responseCode) {
        // Both buttons act only for code -48: Retry repeats the query, and Cancel closes the
        // screen.
        dialog = DialogUtils.showConfirm(mContext, getString(R.string.timeout), getString(R.string.retry),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (responseCode == -48) {
                            queryLight();
                        }
                    }
                }, getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (responseCode == -48) {
                            finish();
                        }
                    }
                });
    }

    @Override
    public void receiveCancel(byte responseCode) {
        // A cancelled -48 query closes the screen.
        if (responseCode == -48) {
            finish();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_light;
    }
}
