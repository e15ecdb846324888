/*
 * A screen that controls one light on a Bluetooth device: it asks the device for the light's
 * state, shows it in a colour picker, brightness and timer seek bars and a scene label, and sends
 * each user change back. queryLight writes a request through mReceiver, and receiveSuccess with
 * code -48 rebuilds lightInfo from the reply and redraws the controls through loadView. User
 * actions update lightInfo first, then send a command through mNoReturn, which expects no reply.
 * While the timer is on, mOnlyRead waits for code -20, after which the state is queried again. The
 * picker, click and seek bar handlers do nothing until the first reply has set lightInfo.
 */
package com.obbetia.connect.lightup.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obbetia.connect.lightup.R;
import com.obbetia.connect.lightup.activity.base.ActionBarActivity;
import com.obbetia.connect.lightup.devices.BluetoothDataReceiver;
import com.obbetia.connect.lightup.devices.NoReturnDataReceiver;
import com.obbetia.connect.lightup.devices.OnlyReadDataReceiver;
import com.obbetia.connect.lightup.devices.ReceiveCallback;
import com.obbetia.connect.lightup.devices.wl90.WL90Bytes;
import com.obbetia.connect.lightup.model.LightInfo;
import com.obbetia.connect.lightup.utils.DialogUtils;
import com.obbetia.connect.lightup.utils.IntentUtils;
import com.obbetia.connect.lightup.utils.TimeUtils;
import com.obbetia.connect.lightup.views.ColorPickerView;
import com.inuker.bluetooth.library.utils.log.LogUtils;

public class MoonLightActivity extends ActionBarActivity implements ReceiveCallback, SeekBar.OnSeekBarChangeListener {

    private static final String TAG = "MoonLightActivity";
    /**
     * The last known light state. It is null until the first -48 reply and is replaced by a new
     * object on each one.
     */
    protected LightInfo lightInfo;
    @BindView(R.id.pickerView)
    ColorPickerView pickerView;
    @BindView(R.id.barLight)
    SeekBar barLight;
    @BindView(R.id.ivTimerEnable)
    ImageView ivTimerEnable;
    @BindView(R.id.tvTimeLength)
    AppCompatTextView tvTimeLength;
    @BindView(R.id.barTime)
    SeekBar barTime;
    @BindView(R.id.tvScene)
    AppCompatTextView tvScene;
    @BindView(R.id.lltTimer)
    LinearLayout lltTimer;
    @BindView(R.id.lltScene)
    LinearLayout lltScene;
    @BindView(R.id.tvBrightness)
    TextView tvBrightness;
    /**
     * mReceiver sends queries and waits for a reply code, mOnlyRead only listens for code -20, and
     * mNoReturn sends commands that get no reply. The last two are created on first use.
     */
    protected BluetoothDataReceiver mReceiver;
    protected OnlyReadDataReceiver mOnlyRead;
    protected NoReturnDataReceiver mNoReturn;
    /**
     * Scene names are indexed by scene number, and hour is the unit suffix for the timer text.
     * Both are set when the views are bound.
     */
    String[] scenes;
    String hour;
    private final int REQUEST_SCENE = 1;
    private Dialog dialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_moon_light;
    }

    @Override
    public void initView() {
        // Must be created before the queryLight call at the end of this method, which writes
        // through it.
        mReceiver = new BluetoothDataReceiver(mContext, this, 0);
        barLight.setMax(100);
        barLight.setProgress(0);
        barLight.setOnSeekBarChangeListener(this);
        // With the clamping in updateSeekbarProgress, timer lengths run from 1 to 120. The
        // maximum, 120, is also the length a newly enabled timer starts with.
        barTime.setMax(120);
        barTime.setProgress(0);
        barTime.setOnSeekBarChangeListener(this);
        pickerView.setOnSwitchChangeListener(new ColorPickerView.onSwitchChangeListener() {
            @Override
            public void switchChange(boolean isOpen) {
                if(lightInfo == null){
                    return;
                }
                // Toggles the stored enabled flag and does not use isOpen. Switching on resets the
                // scene through resetLightAfterRestart. Every toggle turns the timer flag off,
                // redraws, sends the on or off command, and starts or stops the timer listener.
                lightInfo.setEnabled(!lightInfo.isEnabled());
                //如果打开了
                if(lightInfo.isEnabled()){
                    resetLightAfterRestart(lightInfo);
                }
                // Clears the timer flag locally only; no timer-off command is sent here.
                lightInfo.setTimerEnabled(false);
                loadView(lightInfo,true);
                turnLight(lightInfo.isEnabled());
                if(lightInfo.isEnabled()){
                    startTimerListener();
                }else{
                    cancelTimerListener();
                }
            }
        });
        pickerView.setColorChangedListener(new ColorPickerView.onColorChangedListener() {
            @Override
            public void colorChanged(boolean fromtouch, int red, int green, int blue) {
                LogUtils.d(getLogTag(),String.format("colorChanged: red=%d,green=%d,blue=%d",red,green,blue));
                if(lightInfo == null){
                    return;
                }
                // Stores and sends the picked colour and shows the picker button. If a scene was
                // active, it switches to scene 0 and re-enables the brightness bar, so picking a
                // colour leaves scene mode.
                lightInfo.setRed(red);
                lightInfo.setBlue(blue);
                lightInfo.setGreen(green);
                controlColor(red,green,blue);
                pickerView.setButtonHide(false);
                if(lightInfo.getScene() != 0){
                    lightInfo.setScene(0);
                    barLight.setEnabled(true);
                    // With the scene now 0, the index resolves to 0 and the label is disabled.
                    tvScene.setText(scenes[lightInfo.isEnabled() && lightInfo.getScene() >= 0 && lightInfo.getScene() < scenes.length ? lightInfo.getScene() : 0]);
                    tvScene.setEnabled(lightInfo.isEnabled() && lightInfo.getScene() != 0);
                }
            }
        });
        queryLight();
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        tvTitle.setText(R.string.moodlight);
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    /**
     * Redraws every control from lightInfo. Passing setColor as false leaves the picker untouched,
     * as the timer toggle does. While the light is off, brightness shows 0%, the timer shows 00:00
     * and the scene label shows entry 0, whatever lightInfo holds.
     */
    private void loadView(LightInfo lightInfo,boolean setColor){
        if(lightInfo == null){
            return;
        }
        if(setColor){
            pickerView.setColorEnabled(lightInfo.isEnabled());
            LogUtils.d(getLogTag(),String.format("loadView: red=%d,green=%d,blue=%d",lightInfo.getRed(),lightInfo.getGreen(),lightInfo.getBlue()));
            pickerView.setRGB(lightInfo.getRed(),lightInfo.getGreen(),lightInfo.getBlue());
            pickerView.setButtonHide(!lightInfo.isEnabled() || lightInfo.getScene() != 0);
            pickerView.postInvalidate();
        }
        // Scene 5 locks the brightness bar, here and in onActivityResult.
        barLight.setEnabled(lightInfo.isEnabled() && lightInfo.getScene() != 5);
        barLight.setProgress(lightInfo.isEnabled() ? lightInfo.getBrightness() : 0);
        tvBrightness.setText((lightInfo.isEnabled() ? lightInfo.getBrightness() : 0)+"%");
        ivTimerEnable.setEnabled(lightInfo.isEnabled());
        ivTimerEnable.setSelected(lightInfo.isEnabled() && lightInfo.isTimerEnabled());
        barTime.setEnabled(lightInfo.isEnabled() && lightInfo.isTimerEnabled());
        // Reads the enabled state set just above, so the timer length appears only when both the
        // light and the timer are on.
        barTime.setProgress(barTime.isEnabled() ? lightInfo.getTimerLength() : 0);
        tvTimeLength.setText((barTime.isEnabled() ? TimeUtils.toHourMin(lightInfo.getTimerLength()) : "00:00")+hour);
        // Falls back to entry 0 when the light is off or the scene number is outside the array,
        // for example scene -1 or scene equal to scenes.length.
        tvScene.setText(scenes[lightInfo.isEnabled() && lightInfo.getScene() >= 0 && lightInfo.getScene() < scenes.length ? lightInfo.getScene() : 0]);
        tvScene.setEnabled(lightInfo.isEnabled() && lightInfo.getScene() != 0);
        lltScene.setEnabled(lightInfo.isEnabled());
        lltTimer.setEnabled(lightInfo.isEnabled());
    }

    /**
     * 重新打开灯时使用的场景
     */
    protected void resetLightAfterRestart(LightInfo lightInfo) {
        // switchChange calls this when the light is switched on, and subclasses can override it to
        // choose another scene.
        lightInfo.setScene(2);
    }

    @OnClick({R.id.lltTimer, R.id.lltScene})
    public void onClick(View view) {
        if(lightInfo == null){
            return;
        }
        switch (view.getId()) {
            case R.id.lltTimer:
                // Every toggle, on or off, resets the length to barTime's maximum of 120. It then
                // redraws without touching the picker and sends the timer command.
                lightInfo.setTimerEnabled(!lightInfo.isTimerEnabled());
                lightInfo.setTimerLength(barTime.getMax());
                loadView(lightInfo,false);
                turnLightTimer(lightInfo.isTimerEnabled());
                if(lightInfo.isTimerEnabled()){
                    startTimerListener();
                }else{
                    cancelTimerListener();
                }
                break;
            case R.id.lltScene:
                // The scene list opens only while the light is on. The current scene is passed
                // under scene_index, and the choice comes back through onActivityResult with
                // REQUEST_SCENE.
                if(lightInfo.isEnabled()){
                    Bundle bundle = new Bundle();
                    bundle.putInt("scene_index",lightInfo.getScene());
                    IntentUtils.launcher(mContext, ScenesActivity.class,bundle,REQUEST_SCENE);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_SCENE) {
                // A missing extra gives scene 0. The label, picker button and brightness bar are
                // updated locally, the scene is sent, and a fresh query then resyncs the whole
                // state.
                int sceneIndex = data.getIntExtra("scene_index",0);
                lightInfo.setScene(sceneIndex);
                tvScene.setText(scenes[lightInfo.isEnabled() && lightInfo.getScene() >= 0 && lightInfo.getScene() < scenes.length ? lightInfo.getScene() : 0]);
                tvScene.setEnabled(lightInfo.isEnabled() && lightInfo.getScene() != 0);
                setScene(sceneIndex);
                pickerView.setButtonHide(sceneIndex != 0);
                barLight.setEnabled(lightInfo.isEnabled() && sceneIndex != 5);
                queryLight();
            }
        }
    }

    public void startTimerListener(){
        if(mOnlyRead == null){
            mOnlyRead = new OnlyReadDataReceiver(this);
        }
        // Waits for a reply with code -20, which receiveSuccess handles. Repeated calls reuse the
        // same receiver.
        mOnlyRead.waitData((byte) -20);
    }

    public void cancelTimerListener(){
        if(mOnlyRead != null){
            mOnlyRead.cancel();
        }
    }


    @Override
    protected void onDestroy() {
        // Releases every receiver and closes any open timeout dialog before the activity is torn
        // down.
        if(mReceiver != null){
            mReceiver.destroy();
        }
        if(mNoReturn != null){
            mNoReturn.destroy();
        }
        if(mOnlyRead != null){
            mOnlyRead.cancel();
        }
        if(dialog != null){
            dialog.dismiss();
            dialog = null;
        }
        super.onDestroy();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags are forwarded, so setProgress calls from loadView and from the clamping
        // below send no commands.
        if(fromUser){
            updateSeekbarProgress(seekBar,progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Sends the final position again when the drag ends, in addition to each change made
        // during it.
        updateSeekbarProgress(seekBar,seekBar.getProgress());
    }

    private void updateSeekbarProgress(SeekBar seekBar,int progress){
        if(lightInfo == null){
            return;
        }
        switch (seekBar.getId()){
            case R.id.barLight:
                // The floor is 1: dragging brightness to 0 sets it back to 1, shows 1% and sends
                // 1. A value of 0 appears only when the light is off.
                if(progress < 1){
                    progress = 1;
                    seekBar.setProgress(progress);
                }
                lightInfo.setBrightness(progress);
                tvBrightness.setText(progress+"%");
                controlBrightness(lightInfo.getBrightness());
                break;
            case R.id.barTime:
                // Applies the same floor of 1 to the timer length before storing and sending it.
                if(progress < 1){
                    progress = 1;
                    seekBar.setProgress(progress);
                }
                lightInfo.setTimerLength(progress);
                controlTimeLength(lightInfo.getTimerLength());
                tvTimeLength.setText((barTime.isEnabled() ? TimeUtils.toHourMin(lightInfo.getTimerLength()) : "00:00")+hour);
                break;
        }
    }

    public void queryLight() {
        // Requests the light state. The reply is handled under response code -48, which
        // receiveTimeout and receiveCancel also check for.
        mReceiver.write(WL90Bytes.requestLight((byte) 2),(byte) -48);
    }

    public void turnLight(boolean isOn) {
        if(mNoReturn == null){
            mNoReturn = new NoReturnDataReceiver();
        }
        if (isOn) {
            mNoReturn.writeNoReturn(WL90Bytes.updateLightEnabled((byte) 2));
        } else {
            mNoReturn.writeNoReturn(WL90Bytes.updateLightDisbaled((byte) 2));
        }
    }

    public void controlBrightness(int brightness){
        if(mNoReturn == null){
            mNoReturn = new NoReturnDataReceiver();
        }
        mNoReturn.writeNoReturn(WL90Bytes.updateLightBrightness(brightness,(byte) 2));
    }

    public void turnLightTimer(boolean isEnabled) {
        if(mNoReturn == null){
            mNoReturn = new NoReturnDataReceiver();
        }
        if (isEnabled) {
            mNoReturn.writeNoReturn(WL90Bytes.updateLightTimerEnabled((byte) 2));
        } else {
            mNoReturn.writeNoReturn(WL90Bytes.updateLightTimerDisabled((byte) 2));
        }
    }

    public void controlTimeLength(int length){
        if(mNoReturn == null){
            mNoReturn = new NoReturnDataReceiver();
        }
        mNoReturn.writeNoReturn(WL90Bytes.updateLightTime(length,(byte) 2));
    }

    public void controlColor(int red,int green,int blue){
        Log.d(TAG, "controlColor: red = "+red+", green = "+green+", blue = "+blue);
        if(mNoReturn == null){
            mNoReturn = new NoReturnDataReceiver();
        }
        mNoReturn.writeNoReturn(WL90Bytes.updateLightColor(red,green,blue));
    }

    public void setScene(int index){
        if(mNoReturn == null){
            mNoReturn = new NoReturnDataReceiver();
        }
        mNoReturn.writeNoReturn(WL90Bytes.updateLightScene(index));
    }


    @Override
    public void receiveSuccess(final byte responseCode, byte[] response) {
        // Code -20 ends the current wait and triggers a new query, so the screen picks up the
        // light's state after that event.
        if(responseCode == -20){
            cancelTimerListener();
            queryLight();
        }else if (responseCode == -48) {
            // response[1] selects the format. For 2, the fields are read from bytes 2 to 9;
            // otherwise fixed defaults are used with the light off. Colour and timer length are
            // masked with 0xff, so a byte of -1 becomes 255, while brightness and scene are taken
            // as signed bytes.
            int type = response[1];
            lightInfo = new LightInfo();
            if (type == 2) {
                lightInfo.setEnabled(response[2] == 1);
                lightInfo.setBrightness(response[3]);
                lightInfo.setTimerEnabled(response[4] == 1);
                lightInfo.setTimerLength(response[5] & 0xff);
                lightInfo.setRed(response[6] & 0xff);
                lightInfo.setGreen(response[7] & 0xff);
                lightInfo.setBlue(response[8] & 0xff);
                lightInfo.setScene(response[9]);
            }else{
                lightInfo.setEnabled(false);
                lightInfo.setBrightness(100);
                lightInfo.setTimerEnabled(false);
                lightInfo.setTimerLength(0);
                lightInfo.setRed(157);
                lightInfo.setGreen(9);
                lightInfo.setBlue(129);
                lightInfo.setScene(0);
            }
            // Redraws all the controls, then starts or stops the timer listener to match the
            // reported timer flag.
            loadView(lightInfo,true);
            if(lightInfo.isTimerEnabled()){
                startTimerListener();
            }else{
                cancelTimerListener();
            }
        }
    }

    @Override
    public void receiveTimeout(byte responseCode) {
        // Retry queries again and cancel closes the screen, but only when the -48 request timed
        // out; for other codes neither handler acts. The dialog is kept so that onDestroy can
        // dismiss it.
        dialog = DialogUtils.showConfirm(mContext, getString(R.string.timeout), getString(R.string.retry), new View.OnClickListener() {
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
        // A cancelled state query closes the screen; other codes are ignored.
        if (responseCode == -48) {
            finish();
        }
    }

}
