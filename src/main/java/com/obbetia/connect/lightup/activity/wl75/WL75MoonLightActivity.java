/*
 * Controls a Bluetooth mood light from one screen: initView wires the seek bars and color picker,
 * then queries the device state. The 0xE6 reply is parsed into a fresh LightInfo, which loadView
 * renders into every control. State requests and the on/off switch go through mReceiver, whose
 * success, timeout and cancel results return through the ReceiveCallback methods below.
 * Brightness, color, timer and scene changes go out as write-only commands through mNoReturn, and
 * mOnlyRead listens for 0xB0 timer notifications that trigger a re-query.
 */
package com.obbetia.connect.lightup.activity.wl75;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.obbetia.connect.lightup.R;
import com.obbetia.connect.lightup.activity.ScenesActivity;
import com.obbetia.connect.lightup.activity.base.ActionBarActivity;
import com.obbetia.connect.lightup.devices.BluetoothDataReceiver;
import com.obbetia.connect.lightup.devices.NoReturnDataReceiver;
import com.obbetia.connect.lightup.devices.OnlyReadDataReceiver;
import com.obbetia.connect.lightup.devices.ReceiveCallback;
import com.obbetia.connect.lightup.devices.wl75.WL75Bytes;
import com.obbetia.connect.lightup.model.LightInfo;
import com.obbetia.connect.lightup.utils.DialogUtils;
import com.obbetia.connect.lightup.utils.IntentUtils;
import com.obbetia.connect.lightup.utils.TimeUtils;
import com.obbetia.connect.lightup.views.ColorPickerView;
import com.inuker.bluetooth.library.utils.log.LogUtils;

public class WL75MoonLightActivity extends ActionBarActivity implements ReceiveCallback, SeekBar.OnSeekBarChangeListener {

    private static final String TAG = WL75MoonLightActivity.class.getSimpleName();

    ColorPickerView pickerView;
    SeekBar barLight;
    ImageView ivTimerEnable;
    AppCompatTextView tvTimeLength;
    SeekBar barTime;
    AppCompatTextView tvScene;
    LinearLayout lltTimer;
    LinearLayout lltScene;
    TextView tvBrightness;

    /**
     * Scene names indexed by the scene number from the device; each lookup here falls back to
     * index 0 when the light is off or the number is out of range.
     */
    String[] scenes;

    /**
     * REQUEST_SCENE and MSG_QUERY_LIGHT share the value 1 without clashing: one is an activity
     * request code, the other a Handler message type.
     */
    private final int REQUEST_SCENE = 1;
    private final int MSG_QUERY_LIGHT = 1;
    private final int MSG_SET_LIGHT = 2;
    private final int MSG_SET_COLOR = 3;

    /**
     * mReceiver carries request and reply exchanges, mNoReturn sends settings that expect no
     * reply, and mOnlyRead only listens; the latter two are created on first use.
     */
    protected BluetoothDataReceiver mReceiver;
    protected NoReturnDataReceiver mNoReturn;
    protected OnlyReadDataReceiver mOnlyRead;

    /**
     * Null until the first 0xE6 reply arrives; the switch, color, click and seek bar handlers log
     * and return while it is null, and each later 0xE6 reply replaces it with a new object.
     */
    protected LightInfo lightInfo;

    @Override
    public int getLayoutId() {
        return R.layout.activity_moon_light;
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        tvTitle.setText(R.string.moodlight);
    }

    @Override
    public void initView() {
        // Must be created before queryLight at the end of this method, which writes through it.
        mReceiver = new BluetoothDataReceiver(mContext, this, 0);

        // Brightness is a 0 to 100 percentage and the timer range is 0 to 120; both start at 0
        // until the first query fills them in, and the minimum of 1 for user input is enforced in
        // updateSeekbarProgress.
        barLight.setMax(100);
        barLight.setProgress(0);
        barLight.setOnSeekBarChangeListener(this);

        barTime.setMax(120);
        barTime.setProgress(0);
        barTime.setOnSeekBarChangeListener(this);

        pickerView.setOnSwitchChangeListener(new ColorPickerView.onSwitchChangeListener() {
            @Override
            public void switchChange(boolean isChecked) {
                if (lightInfo == null) {
                    LogUtils.e(TAG, "switchChange: lightInfo is null");
                    return;
                }
                // Toggles from the stored state, not isChecked, so the command is the opposite of
                // what the device last reported; lightInfo itself changes only when the 0xE7
                // acknowledgement arrives.
                turnLight(!lightInfo.isEnabled());
            }
        });

        pickerView.setColorChangedListener(new ColorPickerView.onColorChangedListener() {
            @Override
            public void colorChanged(boolean isUp, int red, int green, int blue) {
                LogUtils.d(getLogTag(), String.format("colorChanged: red=%d,green=%d,blue=%d", red, green, blue));

                // Without the repair-version flag, release events (isUp true) are ignored and
                // colors are sent only while the finger moves; with the flag set, both kinds of
                // event send.
                if (!WL75MainActivity.IS_REPAIR_VERSION && isUp) {
                    return;
                }

                if (lightInfo == null) {
                    LogUtils.e(TAG, "colorChanged: lightInfo is null");
                    return;
                }

                LogUtils.d(getLogTag(), "colorChanged: color is changed");

                lightInfo.setRed(red);
                lightInfo.setBlue(blue);
                lightInfo.setGreen(green);
                controlColor(red, green, blue);

                // A manually picked color means scene 0, so the picker button is shown again; if
                // the scene already was 0, nothing else changes.
                pickerView.setButtonHide(false);

                if (lightInfo.getScene() == 0) {
                    return;
                }

                // Only local state and labels are reset here, and no scene command is sent; the
                // brightness bar is re-enabled because scene 5 disables it.
                lightInfo.setScene(0);
                barLight.setEnabled(true);
                tvScene.setText(scenes[lightInfo.isEnabled() && lightInfo.getScene() >= 0 && lightInfo.getScene() < scenes.length ? lightInfo.getScene() : 0]);
                tvScene.setEnabled(lightInfo.isEnabled());
            }
        });

        queryLight();
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    /**
     * When the light is off, brightness shows 0%, the timer shows 00:00h and the scene label shows
     * scenes[0]. The picker button is hidden while the light is off or any scene but 0 is active,
     * and the brightness bar is disabled for scene 5.
     */
    private void loadView(LightInfo lightInfo) {
        if (lightInfo == null) {
            return;
        }

        pickerView.setColorEnabled(lightInfo.isEnabled());
        LogUtils.d(getLogTag(), String.format("loadView: red=%d,green=%d,blue=%d", lightInfo.getRed(), lightInfo.getGreen(), lightInfo.getBlue()));
        pickerView.setRGB(lightInfo.getRed(), lightInfo.getGreen(), lightInfo.getBlue());
        pickerView.setButtonHide(!lightInfo.isEnabled() || lightInfo.getScene() != 0);
        pickerView.postInvalidate();

        barLight.setEnabled(lightInfo.isEnabled() && lightInfo.getScene() != 5);
        barLight.setProgress(lightInfo.isEnabled() ? lightInfo.getBrightness() : 0);
        tvBrightness.setText((lightInfo.isEnabled() ? lightInfo.getBrightness() : 0) + "%");
        ivTimerEnable.setEnabled(lightInfo.isEnabled());
        ivTimerEnable.setSelected(lightInfo.isEnabled() && lightInfo.isTimerEnabled());
        barTime.setEnabled(lightInfo.isEnabled() && lightInfo.isTimerEnabled());
        // Reads barTime's enabled state set on the line before to choose between the stored length
        // and 0, so these lines must stay after that setEnabled call.
        barTime.setProgress(barTime.isEnabled() ? lightInfo.getTimerLength() : 0);
        tvTimeLength.setText((barTime.isEnabled() ? TimeUtils.toHourMin(lightInfo.getTimerLength()) : "00:00") + "h");
        tvScene.setText(scenes[lightInfo.isEnabled() && lightInfo.getScene() >= 0 && lightInfo.getScene() < scenes.length ? lightInfo.getScene() : 0]);
        tvScene.setEnabled(lightInfo.isEnabled());
        lltScene.setEnabled(lightInfo.isEnabled());
        lltTimer.setEnabled(lightInfo.isEnabled());
    }

    /**
     * The scene row opens ScenesActivity with the current scene index, and only while the light is
     * on; the choice comes back in onActivityResult under REQUEST_SCENE.
     */
    public void onClick(View view) {
        if (lightInfo == null) {
            LogUtils.e(TAG, "onClick: lightInfo is null");
            return;
        }

        switch (view.getId()) {
            case R.id.lltScene:
                if (!lightInfo.isEnabled()) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putInt("scene_index", lightInfo.getScene());
                IntentUtils.launcher(mContext, ScenesActivity.class, bundle, REQUEST_SCENE);
                break;
            case R.id.lltTimer:
                // Toggling the timer resets its length to the bar maximum, 120, redraws and sends
                // only the on or off command, not the length. Turning it on starts listening for
                // 0xB0 notifications; turning it off stops.
                lightInfo.setTimerEnabled(!lightInfo.isTimerEnabled());
                lightInfo.setTimerLength(barTime.getMax());
                loadView(lightInfo);
                turnLightTimer(lightInfo.isTimerEnabled());
                if (lightInfo.isTimerEnabled()) {
                    startTimerListener();
                } else {
                    cancelTimerListener();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_SCENE:
                    // 选择场景
                    int scene = data.getIntExtra("scene_index", 0);
                    // The scene command gets no reply, so the view is updated locally, mReceiver
                    // shows a loading wait and a full query is posted 1000 ms later to read back
                    // the device's actual state.
                    lightInfo.setScene(scene);
                    tvScene.setText(scenes[lightInfo.isEnabled() && lightInfo.getScene() >= 0 && lightInfo.getScene() < scenes.length ? lightInfo.getScene() : 0]);
                    setScene(scene);
                    pickerView.setButtonHide(scene != 0);
                    barLight.setEnabled(lightInfo.isEnabled() && scene != 5);
                    mReceiver.startLoadingWait();
                    mHandler.sendEmptyMessageDelayed(MSG_QUERY_LIGHT, 1000);
                    break;
            }
        }
    }

    /**
     * Created with the main thread's looper, since activity fields are initialised there;
     * onDestroy clears its queue so a delayed query cannot run after the screen is gone.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_QUERY_LIGHT:
                    queryLight();
                    break;
                case MSG_SET_LIGHT:
                    controlBrightness(msg.arg1);
                    break;
            }
        }
    };

    /**
     * Reuses one OnlyReadDataReceiver and waits for response code 0xB0, which the matching branch
     * of receiveSuccess handles.
     */
    public void startTimerListener() {
        if (mOnlyRead == null) {
            mOnlyRead = new OnlyReadDataReceiver(this);
        }
        mOnlyRead.waitData((byte) 0xB0);
    }

    public void cancelTimerListener() {
        if (mOnlyRead != null) {
            mOnlyRead.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        // Pending messages go first so a queued MSG_QUERY_LIGHT cannot write through a destroyed
        // receiver; then the three Bluetooth helpers and any timeout dialog are released before
        // super.onDestroy.
        mHandler.removeCallbacksAndMessages(null);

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

    private Dialog dialog;

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags are handled, so setProgress calls from loadView send nothing back to the
        // device; the final value is sent from onStopTrackingTouch.
        if (fromUser) {
            updateSeekbarProgress(seekBar, progress, true);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        updateSeekbarProgress(seekBar, seekBar.getProgress(), false);
    }

    /**
     * intermediate is true while dragging: brightness updates lightInfo and its label but sends
     * only on release, and the timer only updates its label. Both bars clamp to 1, so dragging
     * brightness to 0 snaps back to 1 and shows 1%.
     */
    private void updateSeekbarProgress(SeekBar seekBar, int progress, boolean intermediate) {
        if (lightInfo == null) {
            LogUtils.e(TAG, "onProgressChanged: lightInfo is null");
            return;
        }

        switch (seekBar.getId()) {
            case R.id.barLight:
                if (progress < 1) {
                    progress = 1;
                    seekBar.setProgress(progress);
                }

                lightInfo.setBrightness(progress);
                tvBrightness.setText(progress + "%");
                if (!intermediate) {
                    controlBrightness(lightInfo.getBrightness());
                }
                break;
            case R.id.barTime:
                if (progress < 1) {
                    progress = 1;
                    seekBar.setProgress(progress);
                }

                tvTimeLength.setText((barTime.isEnabled() ? TimeUtils.toHourMin(progress) : "00:00") + "h");
                // The length is sent only on release and only when it differs from the stored
                // value; after the timer toggle stores 120, releasing at 120 sends nothing.
                if (progress != lightInfo.getTimerLength() && !intermediate) {
                    lightInfo.setTimerLength(progress);
                    controlTimeLength(lightInfo.getTimerLength());
                }
                break;
        }
    }

    public void queryLight() {
        // The code passed with each write routes the reply: 0xE6 for this query and 0xE7 for
        // turnLight; receiveSuccess, receiveTimeout and receiveCancel branch on those codes.
        mReceiver.write(WL75Bytes.requestMoodLight(), (byte) 0xE6);
    }

    public void turnLight(boolean turn) {
        mReceiver.write(WL75Bytes.updateMoodLightSwitch(turn), (byte) 0xE7);
    }

    /**
     * The control methods here share one lazily created NoReturnDataReceiver and wait for no
     * reply; the screen keeps its local state until the next query.
     */
    public void controlBrightness(int brightness) {
        if (mNoReturn == null) {
            mNoReturn = new NoReturnDataReceiver();
        }
        mNoReturn.writeNoReturn(WL75Bytes.updateMoodLightBrightness(brightness));
    }

    public void turnLightTimer(boolean turn) {
        if (mNoReturn == null) {
            mNoReturn = new NoReturnDataReceiver();
        }

        if (turn) {
            // The timer flag travels as one byte, 0x01 for on and 0x00 for off.
            mNoReturn.writeNoReturn(WL75Bytes.turnMoodLightTimer((byte) 0x01));
        } else {
            mNoReturn.writeNoReturn(WL75Bytes.turnMoodLightTimer((byte) 0x00));
        }
    }

    public void controlTimeLength(int timeLength) {
        if (mNoReturn == null) {
            mNoReturn = new NoReturnDataReceiver();
        }
        mNoReturn.writeNoReturn(WL75Bytes.updateMoodLightTime(timeLength));
    }

    public void controlColor(int r, int g, int b) {
        if (mNoReturn == null) {
            mNoReturn = new NoReturnDataReceiver();
        }
        mNoReturn.writeNoReturn(WL75Bytes.updateMoodLightColor(r, g, b));
    }

    public void setScene(int scene) {
        if (mNoReturn == null) {
            mNoReturn = new NoReturnDataReceiver();
        }
        mNoReturn.writeNoReturn(WL75Bytes.updateMoodLightScene(scene));
    }

    @Override
    public void receiveSuccess(byte responseCode, byte[] d) {
        if (responseCode == (byte) 0xB0) {
            byte state = d[1];
            if (state == 0x03) {
                // timer notification with state 3: stop listening and reload the light state
                cancelTimerListener();
                queryLight();
            }
        } else if (responseCode == (byte) 0xE6) {
            // The 0xE6 reply as read here: d[1] switch, d[2] brightness, d[3] timer flag, d[4]
            // timer length, d[5] to d[7] red, green and blue, d[8] scene. Length and color bytes
            // are masked with 0xFF so values above 127 stay positive, e.g. byte 0xC8 gives 200
            // rather than -56; brightness and scene stay signed.
            byte result = d[1];

            lightInfo = new LightInfo();
            lightInfo.setEnabled(d[1] == 1);
            lightInfo.setBrightness(d[2]);
            lightInfo.setTimerEnabled(d[3] == 1);
            lightInfo.setTimerLength(d[4] & 0xFF);
            lightInfo.setRed(d[5] & 0xFF);
            lightInfo.setGreen(d[6] & 0xFF);
            lightInfo.setBlue(d[7] & 0xFF);
            lightInfo.setScene(d[8]);

            // a switch byte of 0xFF forces full brightness
            if (result == (byte) 0xFF) {
                lightInfo.setBrightness(100);
            }

            loadView(lightInfo);

            // Timer listening follows the flag just read, so reopening the screen while a timer
            // runs resumes listening.
            if (lightInfo.isTimerEnabled()) {
                startTimerListener();
            } else {
                cancelTimerListener();
            }
        } else if (responseCode == (byte) 0xE7) {
            // The toggle counts only when d[1] is 0x01, and the new state is derived locally by
            // flipping enabled and clearing the timer flag. Turning on sets scene 2 and re-queries
            // the device; turning off redraws from local state and stops timer listening.
            if (d[1] == 0x01) {
                lightInfo.setEnabled(!lightInfo.isEnabled());
                if (lightInfo.isEnabled()) {
                    lightInfo.setScene(2);
                }
                lightInfo.setTimerEnabled(false);
                if (lightInfo.isEnabled()) {
                    queryLight();
                } else {
                    loadView(lightInfo);
                    cancelTimerListener();
                }
            }
        }
    }

    @Override
    public void receiveTimeout(final byte responseCode) {
        dialog = DialogUtils.showConfirm(mContext, getString(R.string.timeout), getString(R.string.retry), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (responseCode == (byte) 0xE6) {
                    queryLight();
                } else if (responseCode == (byte) 0xE7) {
                    turnLight(!lightInfo.isEnabled());
                }
            }
        }, getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (responseCode == (byte) 0xE6) {
                    finish();
                }
            }
        });
    }

    @Override
    public void receiveCancel(byte requestCode) {
        // A cancelled state query closes the screen; cancellations of other codes are ignored.
        if (requestCode == (byte) 0xE6) {
            finish();
        }
    }

}
