/*
 * Drives a lamp on a Bluetooth device: it queries the lamp state on open, shows it with a power
 * button, a brightness slider and a timer toggle and slider, and sends each user change back as a
 * command. The query answer arrives in requestSuccess, which fills lightInfo and redraws through
 * initView; each control handler edits lightInfo, redraws and calls syncToDevice. While the timer
 * runs, a LoopReceiver is registered with this activity as callback, and receive handles its
 * timer-end and status broadcasts to keep the countdown and power state in step.
 */
package com.obbetia.connect.lightup.activity_finish;

import android.os.Bundle;
import android.os.Handler;
import androidx.appcompat.widget.AppCompatTextView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;

import butterknife.ButterKnife;
import butterknife.BindView;

import com.obbetia.connect.lightup.R;
import com.obbetia.connect.lightup.base.SlideActivity;
import com.obbetia.connect.lightup.manager.AppBytes;
import com.obbetia.connect.lightup.manager.globalPool;
import com.obbetia.connect.lightup.model.LightInfo;
import com.obbetia.connect.lightup.request.LoopReceiver;
import com.obbetia.connect.lightup.request.SppManager;

public class LightActivity extends SlideActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, LoopReceiver.LoopCallBack {
    private final String TAG = getClass().getSimpleName();
    @BindView(R.id.statusTv)
    AppCompatTextView statusTv;
    @BindView(R.id.openLightIv)
    ImageButton openLightIv;
    @BindView(R.id.lightSb)
    SeekBar lightSb;
    @BindView(R.id.statusCb)
    ImageView statusCb;
    @BindView(R.id.timeTv)
    AppCompatTextView timeTv;
    @BindView(R.id.timeSb)
    SeekBar timeSb;

    /**
     * Selectors for syncToDevice, each naming the lightInfo field whose value is encoded and sent.
     */
    private final int SYNC_LIGHT_ENABLE = 1;
    private final int SYNC_LIGHT_BRIGHTNES = 2;
    private final int SYNC_LIGHT_TIMER_ENABLE = 3;
    private final int SYNC_LIGHT_TIMER_TIME = 4;


    /**
     * Null until the first status reply arrives; the click and slider handlers do nothing before
     * then.
     */
    private LightInfo lightInfo;

    //是否在拖动定时器
    private boolean timerIsTouch = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wl90_layout_light);
        ButterKnife.bind(this);

        globalPool.DeviceMode curMode = globalPool.getApplication().getMode();
        // Both WL90 modes label the status as sunset; any other mode labels it as timer.
        if (curMode == globalPool.DeviceMode.WL90_PREVIEW || curMode == globalPool.DeviceMode.WL90_CONNECT) {
            statusTv.setText(R.string.sunset);
        } else {
            statusTv.setText(R.string.timer);
        }


        getDataFromBluetooth();
    }


    @Override
    protected void initData() {
        lightSb.setMax(100);
        // Timer values are minutes, so the slider tops out at one hour in WL90_CONNECT mode and at
        // two hours otherwise.
        timeSb.setMax(globalPool.getApplication().getMode() == globalPool.DeviceMode.WL90_CONNECT ? 60 : 120);
    }

    /**
     * Renders lightInfo into every control. With the light off, brightness shows 0 and the timer
     * is cleared and disabled; with the light on but the timer off, only the timer parts are
     * reset. A timer of 75 shows as 01:15h, and the leading 0 assumes fewer than ten hours.
     */
    private void initView(LightInfo info) {
        lightSb.setProgress(info.getModeOnOrOff() == 1 ? info.getBrightness() : 0);
        lightSb.setEnabled(info.getModeOnOrOff() == 1);
        openLightIv.setImageResource(info.getModeOnOrOff() == 1 ? R.drawable.icon_light_open : R.drawable.icon_light_close);
        statusCb.setEnabled(info.getModeOnOrOff() == 1);
        statusCb.setSelected(info.getModeOnOrOff() == 1 ? info.getTimerOnOrOff() == 1 : false);
        timeSb.setProgress(info.getModeOnOrOff() == 1 ? (info.getTimerOnOrOff() == 1 ? info.getTimer() : 0) : 0);
        timeSb.setEnabled(info.getModeOnOrOff() == 1 ? (info.getTimerOnOrOff() == 1 ? true : false) : false);


        int hour = info.getModeOnOrOff() == 1 ? (info.getTimerOnOrOff() == 1 ? info.getTimer() / 60 : 0) : 0;
        int min = info.getModeOnOrOff() == 1 ? (info.getTimerOnOrOff() == 1 ? info.getTimer() % 60 : 0) : 0;
        timeTv.setText("0" + hour + ":" + (min >= 10 ? (min + "") : "0" + min) + "h");

    }

    @Override
    protected void initSetListeners() {
        statusCb.setOnClickListener(this);
        openLightIv.setOnClickListener(this);

        timeSb.setOnSeekBarChangeListener(this);
        lightSb.setOnSeekBarChangeListener(this);
    }


    @Override
    public void onClick(View v) {
        if (lightInfo == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.openLightIv:
                // The timer flag is cleared before the power state flips, so switching the lamp
                // either way starts with no timer and stops the timer-end listener.
                lightInfo.setTimerOnOrOff(0);
                lightInfo.setModeOnOrOff(lightInfo.getModeOnOrOff() == 1 ? 0 : 1);

                initView(lightInfo);
                syncToDevice(SYNC_LIGHT_ENABLE);

                if (lightInfo.getTimerOnOrOff() == 0) {
                    stopLoop();
                }
                break;
            case R.id.statusCb:
                // Turning the timer on starts it at full slider length in TL100_CONNECT mode and
                // at 10 minutes otherwise; the value is also set on turn-off, but initView then
                // hides it.
                lightInfo.setTimerOnOrOff(lightInfo.getTimerOnOrOff() == 0 ? 1 : 0);

                globalPool.DeviceMode curMode = globalPool.getApplication().getMode();
                if (curMode == globalPool.DeviceMode.TL100_CONNECT) {
                    lightInfo.setTimer(timeSb.getMax());
                } else {
                    lightInfo.setTimer(10);
                }

                initView(lightInfo);
                syncToDevice(SYNC_LIGHT_TIMER_ENABLE);

                if (lightInfo.getTimerOnOrOff() == 1) {
                    startLoop();
                } else {
                    stopLoop();
                }
                break;
        }
    }

    /**
     * Created on first use and then reused; it listens for the timer-end broadcast and is
     * unregistered on destroy or when the timer goes off.
     */
    private LoopReceiver endReceiver = null;

    private void startLoop() {
        if (endReceiver == null) {
            endReceiver = new LoopReceiver(mContext, new String[]{"bluetooth.light.action.light.timeEnd"}, LightActivity.this);
        }
        endReceiver.regist();
    }

    private void stopLoop() {
        if (endReceiver != null)
            endReceiver.unregist();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopLoop();
    }


    private void getDataFromBluetooth() {
        if (SppManager.getInstance().isConnect()) {
            byte[] bytes = AppBytes.queryWL90Light();
            // The last argument is true only for the first query, before any status has been
            // stored.
            proxy.request("bluetooth.light.action.light.status", bytes, lightInfo == null);
        } else {
            globalPool.getApplication().requestConnectFail(mContext);
        }
    }

    /**
     * Encodes the lightInfo field chosen by id and writes it over the serial link, or reports the
     * missing connection. An id outside the four selectors leaves data null.
     */
    public void syncToDevice(int id) {
        byte[] data = null;
        switch (id) {
            case SYNC_LIGHT_ENABLE:
                data = AppBytes.openWL90Light(lightInfo.getModeOnOrOff(), 1);
                break;
            case SYNC_LIGHT_BRIGHTNES:
                data = AppBytes.setWL90LightBrightness(lightInfo.getBrightness(), 1);
                break;
            case SYNC_LIGHT_TIMER_ENABLE:
                data = AppBytes.openWL90LightTimer(lightInfo.getTimerOnOrOff(), 1);
                break;
            case SYNC_LIGHT_TIMER_TIME:
                data = AppBytes.setWL90LightTimer(lightInfo.getTimer(), 1);
                break;
        }
        if (SppManager.getInstance().isConnect()) {
            SppManager.getInstance().write(data);
        } else {
            globalPool.getApplication().requestConnectFail(mContext);
        }


    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (lightInfo == null) {
            return;
        }
        // User drags on the timer slider only update the label, clamped to at least one minute,
        // and the value is sent when the drag ends. Brightness is stored and sent on every step.
        if (fromUser) {
            switch (seekBar.getId()) {
                case R.id.timeSb:
                    if (progress <= 1) {
                        progress = 1;
                        seekBar.setProgress(progress);
                    }
                    int hour = progress / 60;
                    int min = progress % 60;
                    timeTv.setText("0" + hour + ":" + (min >= 10 ? (min + "") : "0" + min) + "h");
                    break;
                case R.id.lightSb:
                    lightInfo.setBrightness(progress);
                    initView(lightInfo);
                    syncToDevice(SYNC_LIGHT_BRIGHTNES);
                    break;
            }
        } else {
            // Changes made in code, such as those from initView, only refresh the timer label.
            switch (seekBar.getId()) {
                case R.id.timeSb:
                    int hour = progress / 60;
                    int min = progress % 60;
                    timeTv.setText("0" + hour + ":" + (min >= 10 ? (min + "") : "0" + min) + "h");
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
                int progress = seekBar.getProgress();
                if (progress <= 1) {
                    progress = 1;
                    seekBar.setProgress(progress);
                }

                lightInfo.setTimer(progress);
                int hour = lightInfo.getTimer() / 60;
                int min = lightInfo.getTimer() % 60;
                initView(lightInfo);
                timeTv.setText("0" + hour + ":" + (min >= 10 ? (min + "") : "0" + min) + "h");
                syncToDevice(SYNC_LIGHT_TIMER_TIME);

                timerIsTouch = false;
                break;
            case R.id.lightSb:
                // Half a second after a brightness drag ends, the last value is sent once more;
                // the null check covers the case where no status has arrived yet.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (lightInfo == null) {
                            return;
                        }
                        syncToDevice(SYNC_LIGHT_BRIGHTNES);
                    }
                }, 500);
                break;
        }
    }

    @Override
    public boolean requestSuccess(String action, Object... objects) {
        if ("bluetooth.light.action.light.status".equals(action)) {
            Bundle bundle = (Bundle) objects[0];
            int type = bundle.getInt("result");
            // A result of 2 closes the screen. A result of -1 keeps the received info but sets its
            // brightness to 40, and any other result uses the info as sent. A running timer
            // restarts the loop so its end is caught.
            if (type != 2) {
                lightInfo = (LightInfo) bundle.getSerializable("lightInfo");
                if (type == -1) {
                    lightInfo.setBrightness(40);
                }
                initView(lightInfo);

                if(lightInfo.getTimerOnOrOff() == 1) {
                    startLoop();
                }
            } else {
                finish();
            }
        }
        return super.requestSuccess(action, objects);
    }


    @Override
    public void receive(String action, Bundle bundle) {
        if ("bluetooth.light.action.light.timeEnd".equals(action)) {
            int type = bundle.getInt("result");
            // Result 1 means the lamp went off with the timer and result 2 means only the timer
            // ended; in either case the loop stops and a fresh status query follows.
            switch (type) {
                case 1:
                    lightInfo.setModeOnOrOff(0);
                    lightInfo.setTimerOnOrOff(0);
                    break;
                case 2:
                    lightInfo.setTimerOnOrOff(0);
                    break;
            }
            initView(lightInfo);

            endReceiver.cancelHandlerLoop();
            getDataFromBluetooth();
        } else if ("bluetooth.light.action.light.info".equals(action)){
            int type = bundle.getInt("result");
            if (type == 1) {
                LightInfo getInfo = (LightInfo) bundle.getSerializable("lightInfo");
                // While the lamp and timer run, the remaining time is copied in unless the user is
                // dragging the timer slider, so the thumb does not jump under their finger. A
                // status with the timer off marks both lamp and timer off and stops the loop.
                if (getInfo.getModeOnOrOff() == 1 && getInfo.getTimerOnOrOff() == 1) {
                    if (!timerIsTouch) {
                        lightInfo.setTimer(getInfo.getTimer());
                        initView(lightInfo);
                    }
                } else if (getInfo.getTimerOnOrOff() == 0) {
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
        return AppBytes.loopLightInfo();
    }

}
