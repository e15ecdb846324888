/*
 * Controls a moon light over a Bluetooth serial link. onCreate requests the device status, and
 * requestSuccess keeps the returned LightInfo and draws every control from it through initView.
 * Each user action (power switch, color picker, brightness and timer seekbars, timer toggle, scene
 * choice) edits lightInfo, then syncToDevice encodes one field with AppBytes and writes it through
 * SppManager. While the timer runs, a LoopReceiver created in startLoop calls receive with
 * timer-end and info updates, and getSendData gives it the bytes to send. stopLoop unregisters it
 * when the timer or power is switched off and in onDestroy.
 */
package com.obbetia.connect.lightup.activity_finish;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.obbetia.connect.lightup.R;
import com.obbetia.connect.lightup.activity.ScenceActivity;
import com.obbetia.connect.lightup.base.SlideActivity;
import com.obbetia.connect.lightup.manager.AppBytes;
import com.obbetia.connect.lightup.manager.globalPool;
import com.obbetia.connect.lightup.model.LightInfo;
import com.obbetia.connect.lightup.request.LoopReceiver;
import com.obbetia.connect.lightup.request.SppManager;
import com.obbetia.connect.lightup.view.WL90ColorPickerView;

public class MoonLightActivity extends SlideActivity implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, LoopReceiver.LoopCallBack {
    private final String TAG = getClass().getSimpleName();

    /**
     * Stays null until the first status reply arrives in requestSuccess. The listeners that are
     * set up earlier ignore user input until then.
     */
    private LightInfo lightInfo;

    @InjectView(R.id.statusTv)
    AppCompatTextView statusTv;

    @InjectView(R.id.cpv)
    WL90ColorPickerView openLightIv;

    @InjectView(R.id.lightSb)
    SeekBar lightSb;

    @InjectView(R.id.statusCb)
    ImageView statusCb;

    @InjectView(R.id.timeTv)
    AppCompatTextView timeTv;

    @InjectView(R.id.timeSb)
    SeekBar timeSb;

    @InjectView(R.id.setScenceRL)
    RelativeLayout setScenceRL;

    @InjectView(R.id.setScenceTv)
    AppCompatTextView setScenceTv;

    /**
     * Request code for the scene picker started from onClick and matched again in
     * onActivityResult.
     */
    private final int REQUEST_SCENE_CODE = 2;

    /**
     * Type codes for syncToDevice. Each one picks the single lightInfo field that is encoded and
     * written to the device.
     */
    private final int SYNC_LIGHT_ENABLE = 1;
    private final int SYNC_LIGHT_BRIGHTNES = 2;
    private final int SYNC_LIGHT_TIMER_ENABLE = 3;
    private final int SYNC_LIGHT_TIMER_TIME = 4;
    private final int SYNC_LIGHT_SCENE = 5;
    private final int SYNC_LIGHT_COLOR = 6;

    /**
     * Scene labels, indexed by scene number. Every lookup clamps an out-of-range scene to index 0.
     */
    private String[] scenes;

    /**
     * True while the user drags timeSb, so receive does not overwrite the timer the user is
     * setting with the device's countdown.
     */
    private boolean timerIsTouch = false;

    /**
     * The layout must be set and injected before statusTv is used. getDataFromBluetooth starts the
     * first status request, whose reply arrives in requestSuccess.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.wl90_layout_moonlight);
        ButterKnife.inject(this);

        globalPool.getApplication().getMode();
        statusTv.setText(R.string.timer);

        getDataFromBluetooth();
    }


    @Override
    protected void initData() {
        // Brightness runs from 0 to 100. The timer runs from 0 to 120 minutes, so it never shows
        // more than two hours.
        scenes = getResources().getStringArray(R.array.scene);
        lightSb.setMax(100);
        //120
        timeSb.setMax(2 * 60);
    }


    /**
     * Draws every control from l. When the mode is not 1 (off), brightness and timer show 0, the
     * controls are disabled, and the scene label falls back to scenes[0]. Scene 5 disables
     * brightness, and the color point shows only in scene 0 while the light is on.
     */
    private void initView(LightInfo l) {
        lightSb.setProgress(l.getModeOnOrOff() == 1 ? l.getBrightness() : 0);
        lightSb.setEnabled(l.getModeOnOrOff() == 1 && (l.getScene() != 5));
        statusCb.setEnabled(l.getModeOnOrOff() == 1);
        statusCb.setSelected(l.getModeOnOrOff() == 1 && l.getTimerOnOrOff() == 1);
        openLightIv.setTurnOn(l.getModeOnOrOff() == 1);
        openLightIv.setRGB(l.getRed(), l.getGreen(), l.getBlue());
        openLightIv.setPointHide((l.getModeOnOrOff() != 1 || l.getScene() != 0));

        timeSb.setEnabled(l.getModeOnOrOff() == 1 && l.getTimerOnOrOff() == 1);

        // The timer value is in minutes. It is shown only while both the light and its timer are
        // on.
        int p = ((l.getModeOnOrOff() == 1) && (l.getTimerOnOrOff() == 1)) ? l
                .getTimer() : 0;
        timeSb.setProgress(p);
        int hour = l.getModeOnOrOff() == 1 ? l.getTimerOnOrOff() == 1 ? l
                .getTimer() / 60 : 0 : 0;

        int minuot = l.getModeOnOrOff() == 1 ? l.getTimerOnOrOff() == 1 ? l
                .getTimer() % 60 : 0 : 0;

        // Timer 75 gives hour 1 and minuot 15, which shows "01:15h". Timer 5 gives "00:05h". The
        // fixed leading "0" fits because hour is at most 2.
        timeTv.setText("0" + hour + ":" + (minuot >= 10 ? "" + minuot : "0"+minuot) + "h");
        setScenceTv
                .setText(scenes[l.getModeOnOrOff() != 0 && l.getScene() >= 0 && l.getScene() < scenes.length ? l
                        .getScene() : 0]);
        setScenceTv.setEnabled(l.getModeOnOrOff() == 1);
    }

    /**
     * The activity itself handles the timer toggle, both seekbars and the scene row. The color
     * picker gets its own switch and color listeners.
     */
    @Override
    protected void initSetListeners() {
        statusCb.setOnClickListener(this);
        timeSb.setOnSeekBarChangeListener(this);
        lightSb.setOnSeekBarChangeListener(this);
        setScenceRL.setOnClickListener(this);
        openLightIv.setOnSwitchChangeListener(new WL90ColorPickerView
                .onSwitchChangeListener() {
            @Override
            public void switchChange(boolean isClose) {
                if (lightInfo == null) {
                    return;
                }
                lightInfo.setModeOnOrOff(lightInfo.getModeOnOrOff() == 1 ? 0
                        : 1);
                if (lightInfo.getModeOnOrOff() == 1) {
                    lightInfo.setScene(2);
                }
                lightInfo.setTimerOnOrOff(0);
                initView(lightInfo);
                syncToDevice(SYNC_LIGHT_ENABLE);
                if (lightInfo.getTimerOnOrOff() == 0) {
                    stopLoop();
                }
            }
        });

        openLightIv.setColorChangedListener(new WL90ColorPickerView
                .onColorChangedListener() {
            @Override
            public void colorChanged(int red, int blue, int green) {
                if (lightInfo == null) {
                    return;
                }
                lightInfo.setRed(red);
                lightInfo.setBlue(blue);
                lightInfo.setGreen(green);
                syncToDevice(SYNC_LIGHT_COLOR);
                openLightIv.setPointHide(false);
                if (lightInfo.getScene() != 0) {
                    lightInfo.setScene(0);
                    lightSb.setEnabled(true);
                    setScenceTv.setText(scenes[lightInfo.getScene() >= 0 && lightInfo.getScene() < scenes.length ? lightInfo
                            .getScene() : 0]);
                }
            }
        });
    }

    /**
     * Created once in startLoop and then reused. stopLoop and startLoop unregister and re-register
     * it.
     */
    private LoopReceiver endReceiver = null;

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.statusCb:
                if (lightInfo == null) {
                    break;
                }
                lightInfo.setTimerOnOrOff(lightInfo.getTimerOnOrOff() == 0 ? 1 : 0);
                lightInfo.setTimer(timeSb.getMax());
                initView(lightInfo);
                syncToDevice(SYNC_LIGHT_TIMER_ENABLE);
                if (lightInfo.getTimerOnOrOff() == 1) {
                    startLoop();

                } else {
                    stopLoop();
                }
                break;
            case R.id.setScenceRL:
                if (lightInfo.getModeOnOrOff() == 1) {
                    intent = new Intent(this, ScenceActivity.class);
                    this.startActivityForResult(
                            intent, REQUEST_SCENE_CODE);
                }
                break;
        }
    }

    /**
     * Does nothing if the loop was never started.
     */
    private void stopLoop() {
        if (endReceiver != null) {
            endReceiver.unregist();
        }
    }

    /**
     * Listens for the timer-end action. The receiver also reports moonLight.info updates to
     * receive.
     */
    private void startLoop() {
        if(endReceiver==null){
            endReceiver = new LoopReceiver(mContext, new String[]{"bluetooth.light.action.moonLight.timeEnd"}, this);
        }
        endReceiver.regist();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_SCENE_CODE:
                if (lightInfo.getModeOnOrOff() == 1) {
                    // A missing "index" extra falls back to scene 0.
                    int p = data.getIntExtra("index", 0);
                    lightInfo.setScene(p);
                    setScenceTv.setText(scenes[lightInfo.getScene() >= 0 && lightInfo.getScene() < scenes.length ? lightInfo.getScene() : 0]);
                    syncToDevice(SYNC_LIGHT_SCENE);
                    openLightIv.setPointHide(p != 0);
                    lightSb.setEnabled(lightInfo.getModeOnOrOff() == 1 && p != 5);
                    if(p==0){
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getDataFromBluetooth();
                            }
                        },500);
                    }
                }
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the loop receiver so it cannot call back into a finished activity.
        stopLoop();
    }

    private void getDataFromBluetooth() {
        // The third argument is true only for the first request, while lightInfo is still null.
        // Without a connection, the failure is reported instead.
        if(SppManager.getInstance().isConnect()) {
            byte[] bts = AppBytes.queryWL90MoonLight();
            proxy.request("bluetooth.light.action.light.status", bts, lightInfo == null);
        }else{
            globalPool.getApplication().requestConnectFail(mContext);
        }
    }

    /**
     * Encodes only the field chosen by type, read from lightInfo at call time, and writes it only
     * while the serial link is connected.
     */
    public void syncToDevice(int type) {
        byte[] bytes = null;
        switch (type) {
            case SYNC_LIGHT_ENABLE:
                bytes = AppBytes.openWL90Light(lightInfo
                        .getModeOnOrOff(), 2);
                break;
            case SYNC_LIGHT_TIMER_ENABLE:
                bytes = AppBytes.openWL90LightTimer(lightInfo.getTimerOnOrOff(),2);
                break;
            case SYNC_LIGHT_TIMER_TIME:
                bytes = AppBytes.setWL90LightTimer(lightInfo.getTimer(),2);
                break;
            case SYNC_LIGHT_BRIGHTNES:
                bytes = AppBytes.setWL90LightBrightness(lightInfo.getBrightness(),2);
                break;
            case SYNC_LIGHT_SCENE:
                bytes = AppBytes.setWL90MoonLightScence(lightInfo.getScene());
                break;
            case SYNC_LIGHT_COLOR:
                bytes = AppBytes.setWL90MoonLightColor(lightInfo.getRed(), lightInfo.getGreen(), lightInfo.getBlue());
                break;
        }

        if(SppManager.getInstance().isConnect()) {
            SppManager.getInstance().write(bytes);
        }else{
            globalPool.getApplication().requestConnectFail(mContext);
        }
    }

    /**
     * Timer drags are clamped to at least 1 minute and only relabel the screen; the device gets
     * the value in onStopTrackingTouch. Brightness drags are written on every step. A progress of
     * 0 becomes 1 and shows "00:01h".
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        if (lightInfo == null) {
            return;
        }
        if (fromUser) {
            switch (seekBar.getId()) {
                case R.id.timeSb:
                    if (progress <= 1) {
                        progress = 1;
                        seekBar.setProgress(progress);
                    }
                    lightInfo.setTimer(progress);
                    int hour = lightInfo.getTimer() / 60;
                    int minuot = lightInfo.getTimer() % 60;
                    timeTv.setText("0" + hour + ":" + (minuot >= 10 ? "" + minuot : "0" + minuot) + "h");
                    break;
                case R.id.lightSb:
                    lightInfo.setBrightness(progress);
                    initView(lightInfo);
                    syncToDevice(SYNC_LIGHT_BRIGHTNES);
                    break;
            }
        } else {
            // Changes made by code, such as the setProgress in initView, keep the stored timer and
            // its label in step.
            switch (seekBar.getId()) {
                case R.id.timeSb:
                    if (lightInfo != null) {
                        lightInfo.setTimer(progress);
                        int h = lightInfo.getTimer() / 60;
                        int m = lightInfo.getTimer() % 60;
                        timeTv.setText("0" + h + ":" + (m >= 10 ? "" + m : "0" + m) + "h");
                    }
                    break;
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        switch (seekBar.getId()) {
            case R.id.timeSb:
                timerIsTouch = true;
                break;
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        switch (seekBar.getId()) {
            case R.id.timeSb:
                if (lightInfo == null) {
                    timerIsTouch = false;
                    break;
                }
                int p = seekBar.getProgress();
                if (p <= 1) {
                    p = 1;
                    seekBar.setProgress(p);
                }
                lightInfo.setTimer(p);
                int hour = lightInfo.getTimer() / 60;
                int minuot = lightInfo.getTimer() % 60;
                initView(lightInfo);
                timeTv.setText("0" + hour + ":" + (minuot >= 10 ? "" + minuot : "0" + minuot) + "h");
                syncToDevice(SYNC_LIGHT_TIMER_TIME);
                timerIsTouch = false;
                break;
            case R.id.lightSb:
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (lightInfo != null) {
                            syncToDevice(SYNC_LIGHT_BRIGHTNES);
                        }
                    }
                }, 500);
                break;
        }
    }

    @Override
    public boolean requestSuccess(String action, Object... objs) {
        if ("bluetooth.light.action.light.status".equals(action)) {
            Bundle result = (Bundle) objs[0];
            int r = result.getInt("result");
            if (r != 1) {
                lightInfo = (LightInfo) result
                        .getSerializable("lightInfo");
                if (r == -1) {
                    lightInfo.setBrightness(100);
                }
                initView(lightInfo);
                if(lightInfo.getTimerOnOrOff()==1){
                    startLoop();
                }
            } else {
                finish();
            }
        }
        return super.requestSuccess(action, objs);

    }

    @Override
    public void receive(String action, Bundle result) {
        if ("bluetooth.light.action.moonLight.timeEnd".equals(action)) {
            lightInfo.setModeOnOrOff(0);
            lightInfo.setTimerOnOrOff(0);
            initView(lightInfo);
           endReceiver.cancelHandlerLoop();
        }else if("bluetooth.light.action.moonLight.info".equals(action)){
            int r = result.getInt("result");
            if(r==1){
                LightInfo lf = (LightInfo) result.getSerializable("lightInfo");
                if(lf.getModeOnOrOff()==1 && lf.getTimerOnOrOff()==1){
                    if(!timerIsTouch) {
                        lightInfo.setTimer(lf.getTimer());
                        initView(lightInfo);
                    }
                }else if(lf.getTimerOnOrOff()==0){
                    lightInfo.setTimerOnOrOff(0);
                    lightInfo.setModeOnOrOff(0);
                    initView(lightInfo);
                    endReceiver.cancelHandlerLoop();
                }
            }

        }
    }

    @Override
    public byte[] getSendData() {
        return AppBytes.loopMoonLightInfo();
    }
}
