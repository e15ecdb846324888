/*
 * Drives a Bluetooth radio screen: it asks the connected device for the radio's state, shows it in
 * the power, channel, volume, frequency and sleep-timer controls, and sends user changes back.
 * Power and preset changes are staged in nextItem and sent through proxy.request. requestSuccess
 * copies them into radioInfo when the matching action name comes back, then persists the result
 * and redraws through initView. Volume, timer state and timer length are written straight to the
 * device and saved at once. While the sleep timer runs, a LoopReceiver delivers the timer-end
 * event and polled state to receive, and getSendData supplies the AppBytes.loopRadioInfo() payload
 * for that callback interface.
 */
package com.obbetia.connect.lightup.activity_finish;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.InjectView;

import com.obbetia.connect.lightup.R;
import com.obbetia.connect.lightup.base.DevideDefauleValue;
import com.obbetia.connect.lightup.base.SlideActivity;
import com.obbetia.connect.lightup.manager.AppBytes;
import com.obbetia.connect.lightup.manager.globalPool;
import com.obbetia.connect.lightup.model.RadioItem;
import com.obbetia.connect.lightup.request.LoopReceiver;
import com.obbetia.connect.lightup.request.SppManager;
import com.obbetia.connect.lightup.service.MusicCmd;
import com.obbetia.connect.lightup.service.MusicPlayService;
import com.obbetia.connect.lightup.util.DeviceMangeUtils;
import com.obbetia.connect.lightup.util.ToastUtils;
import com.obbetia.connect.lightup.view.LongClickImageView;

import java.util.List;

public class RadioActivity extends SlideActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, LoopReceiver.LoopCallBack {
    private final String TAG = getClass().getSimpleName();

    @InjectView(R.id.radio_state)
    ImageView radioState;
    @InjectView(R.id.tvChannel)
    AppCompatTextView tvChannel;
    @InjectView(R.id.tune_up)
    LongClickImageView tuneUp;
    @InjectView(R.id.seek_up)
    ImageView seekUp;
    @InjectView(R.id.seek_down)
    ImageView seekDown;
    @InjectView(R.id.tune_down)
    LongClickImageView tuneDown;
    @InjectView(R.id.savePresetTv)
    AppCompatTextView savePresetTv;
    @InjectView(R.id.Setting1RL)
    RelativeLayout Setting1RL;
    @InjectView(R.id.barVolume)
    SeekBar barVolume;
    @InjectView(R.id.time_state)
    ImageView timeState;
    @InjectView(R.id.timeSb)
    SeekBar timeSb;
    @InjectView(R.id.time)
    AppCompatTextView time;
    @InjectView(R.id.radioGroup)
    LinearLayout radioGroup;
    /**
     * 信息
     */
    RadioItem radioInfo;
    /**
     * Staging copy for power and preset changes. It is filled from radioInfo before a request and
     * copied back into radioInfo only in the matching success branch, so the screen shows the last
     * confirmed state until the device answers.
     */
    private RadioItem nextItem = new RadioItem();
    /**
     * True while the user drags the timer bar, so polled remaining time does not overwrite the
     * value being chosen.
     */
    private boolean timerIsTouch = false;
    /**
     * 收音机循环
     */
    private LoopReceiver endReceiver = null;

    /**
     * Holds the press flag of the latest tune or seek request. When false, startRequest skips the
     * base class handling for tuneOrSeek.
     */
    private boolean tuneIsShowDialog = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_radio);
        // Builds ten numbered preset buttons labelled 1 to 10. Each label is later parsed back
        // into a zero-based channel, and the presstMemory branch expects exactly ten stored
        // frequencies.
        int amount = 10;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // One LayoutParams instance with weight 1 is shared by all the buttons, so they take equal
        // shares of the group's space.
        RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1;
        for (int i = 1; i <= amount; i++) {
            TextView view = (TextView) inflater.inflate(R.layout.item_radio_channel, null, false);
            view.setOnClickListener(this);
            view.setText(i + "");
            view.setLayoutParams(layoutParams);
            radioGroup.addView(view);
        }

        // radioInfo is first assigned when the queryPart reply reaches requestSuccess, which then
        // populates the controls.
        getDataFromBluetooth();
    }

    /**
     * 设置选中按钮
     */
    private void setSelectChannel(int position) {
        // -1 means the radio is off: all buttons are disabled, and their selected state is left as
        // it was.
        if (position == -1) {
            int count = radioGroup.getChildCount();
            for (int i = 0; i < count; i++) {
                TextView textView = (TextView) radioGroup.getChildAt(i);
                textView.setEnabled(false);
            }
        } else {

            // Otherwise every button is enabled and only the one at position is selected. A
            // position outside 0 to count-1 leaves none selected.
            int count = radioGroup.getChildCount();
            for (int i = 0; i < count; i++) {
                TextView textView = (TextView) radioGroup.getChildAt(i);
                textView.setEnabled(true);
                textView.setSelected(position == i ? true : false);
            }
        }
    }

    /**
     * 获取选中按钮position
     */
    public int getSelectChannel() {
        // Returns the index of the first selected button, or -1 when no button is selected.
        int position = -1;
        int count = radioGroup.getChildCount();
        for (int i = 0; i < count; i++) {
            TextView textView = (TextView) radioGroup.getChildAt(i);
            if (textView.isSelected()) {
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * 从蓝牙中获取收音机设置 *
     */
    private void getDataFromBluetooth() {
        if (SppManager.getInstance().isConnect()) {
            byte[] data = AppBytes.queryRadio2();
            // The third argument is true only until the first queryPart reply assigns radioInfo.
            proxy.request("bluetooth.radio.action.queryPart", data, radioInfo == null);
        } else {
            // Without a connection, the application's connection-failure handler runs and nothing
            // is requested. The same fallback is used by the other send paths.
            globalPool.getApplication().requestConnectFail(mContext);
        }
    }

    @Override
    protected void initData() {

    }

    /**
     * Redraws every control from radioInfo, which must already be set. Controls are enabled only
     * while the radio is on. When it is off, the channel buttons are disabled, volume shows 0 and
     * the timer shows 00:00h.
     */
    private void initView() {
        radioState.setSelected(radioInfo.isRadioState());
        tuneDown.setEnabled(radioInfo.isRadioState());
        tuneUp.setEnabled(radioInfo.isRadioState());
        seekDown.setEnabled(radioInfo.isRadioState());
        seekUp.setEnabled(radioInfo.isRadioState());
        savePresetTv.setEnabled(radioInfo.isRadioState());

        setSelectChannel(radioInfo.isRadioState() ? radioInfo.getChannel() : -1);

        //音量
        barVolume.setMax(10);
        barVolume.setProgress(radioInfo.isRadioState() ? radioInfo.getRadioVolume() : 0);
        barVolume.setEnabled(radioInfo.isRadioState());

        timeState.setEnabled(radioInfo.isRadioState());
        timeState.setSelected(radioInfo.isRadioState() ? radioInfo.isSleepTimeState() : false);

        // The preset button is hidden only when the radio is on and the current frequency equals
        // the preset stored for the selected channel. It stays visible when there is no preset
        // list or the channel lies outside it. Example: frequencies "875,1000" with channel 1 and
        // frequency 1000 hide it.
        if (radioInfo != null && !TextUtils.isEmpty(radioInfo.getFrequencies())) {
            String[] textTemps = radioInfo.getFrequencies().split(",");
            if (radioInfo.getChannel() >= 0 && radioInfo.getChannel() < textTemps.length) {
                savePresetTv.setVisibility(radioInfo.isRadioState() && !textTemps[radioInfo.getChannel()].equals(String.valueOf(radioInfo.getFrequency())) ? View.VISIBLE : View.INVISIBLE);
            } else {
                savePresetTv.setVisibility(View.VISIBLE);
            }
        } else {
            savePresetTv.setVisibility(View.VISIBLE);
        }

        //定时
        int hour = radioInfo.isRadioState() && radioInfo.isSleepTimeState() ? radioInfo.getTime() / 60 : 0;
        int min = radioInfo.isRadioState() && radioInfo.isSleepTimeState() ? radioInfo.getTime() % 60 : 0;
        time.setText("0" + hour + ":" + (min >= 10 ? "" + min : "0" + min) + "h");
        timeSb.setMax(DevideDefauleValue.RADIO_MAX_TIMER);

        Log.d(TAG, "---" + radioInfo.toString());

        // The timer bar is usable only while both the radio and the timer are on.
        timeSb.setProgress(radioInfo.isRadioState() && radioInfo.isSleepTimeState() ? radioInfo.getTime() : 0);
        timeSb.setEnabled(radioInfo.isRadioState() && radioInfo.isSleepTimeState() ? true : false);

        //频道
        StringBuffer tvChannelSb = new StringBuffer(radioInfo.getFrequency() + "");
        // A decimal point goes before the frequency's last digit, so 1015 is shown as "101.5MHz".
        tvChannelSb.insert(tvChannelSb.length() - 1, ".");
        tvChannelSb.append("MHz");
        tvChannel.setText(radioInfo.isRadioState() ? tvChannelSb.toString() : "");
    }

    @Override
    protected void initSetListeners() {
        radioState.setOnClickListener(this);
        timeState.setOnClickListener(this);
        timeSb.setOnSeekBarChangeListener(this);
        barVolume.setOnSeekBarChangeListener(this);
        seekUp.setOnClickListener(this);
        seekDown.setOnClickListener(this);
        savePresetTv.setOnClickListener(this);
        // The long-click images post a handler message instead of requesting directly. arg1 is 0,
        // arg2 is 0 for tuneDown and 1 for tuneUp, and obj carries the press flag.
        tuneDown.setListener(new LongClickImageView.OnLongClickViewListener() {

            @Override
            public void onClick(View v, boolean press) {
                Message message = Message.obtain();
                message.arg1 = 0;
                message.arg2 = 0;
                message.obj = press;
                handler.sendMessage(message);
            }
        });
        tuneUp.setListener(new LongClickImageView.OnLongClickViewListener() {

            @Override
            public void onClick(View v, boolean press) {
                Message message = Message.obtain();
                message.arg1 = 0;
                message.arg2 = 1;
                message.obj = press;
                handler.sendMessage(message);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvChannelPos:
                // Channel buttons carry 1-based labels, so text "3" gives channel 2. Only a label
                // of "0" would be skipped.
                int channel = Integer.valueOf(((TextView) v).getText().toString()) - 1;
                if (channel != -1) {
                    // The new channel goes into nextItem. radioInfo changes only when the
                    // presstMemory request succeeds.
                    nextItem.copy(radioInfo);
                    nextItem.setChannel(channel);
                    syncToDevice(8);
                }

                break;
            case R.id.radio_state:

                // The power toggle is staged with the timer cleared, then sent as a switch
                // request.
                nextItem.copy(radioInfo);
                nextItem.setRadioState(radioInfo.isRadioState() ? false : true);
                nextItem.setSleepTimeState(false);
                nextItem.setTime(0);
                syncToDevice(7);
                // Turning the radio on also stops MusicPlayService.
                if (nextItem.isRadioState()) {
                    MusicCmd cmd = new MusicCmd();
                    cmd.setCommand(12);
                    Intent intent = new Intent(mContext, MusicPlayService.class);
                    intent.putExtra("cmd", cmd);
                    stopService(intent);
                }

                break;

            case R.id.seek_up:
                // Seek uses arg1 1, with arg2 1 for seek_up and 0 for seek_down, and always counts
                // as pressed.
                if (radioInfo.isRadioState()) {
                    requestSearchChannel(1, 1, true);
                }

                break;

            case R.id.seek_down:

                if (radioInfo.isRadioState()) {
                    requestSearchChannel(1, 0, true);
                }

                break;

            case R.id.savePresetTv:
                // Save preset is sent only while the radio is on. The stored preset list is
                // updated in the saveFrequency success branch.
                if (radioInfo.isRadioState()) {
                    syncToDevice(10);
                }

                break;
            case R.id.time_state:
                //定时
                radioInfo.setSleepTimeState(radioInfo.isSleepTimeState() ? false : true);
                radioInfo.setTime(radioInfo.isSleepTimeState() ? 10 : 0);
                initView();
                syncToDevice(13);
                if (radioInfo.isSleepTimeState()) {
                    startLoop();
                } else {
                    stopLoop();
                }
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // Volume is sent on every user step of the bar, and each step also saves radioInfo.
            if (seekBar == barVolume) {
                radioInfo.setRadioVolume(progress);
                syncToDevice(15);
            } else if (seekBar == timeSb) {
                // During a drag the timer bar cannot go below 1 minute. Only the label changes
                // here; the time is sent when the drag ends.
                if (progress < 1) {
                    progress = 1;
                    seekBar.setProgress(progress);
                }
                int hour = radioInfo.isRadioState() && radioInfo.isSleepTimeState() ? progress / 60 : 0;
                int min = radioInfo.isRadioState() && radioInfo.isSleepTimeState() ? progress % 60 : 0;
                time.setText("0" + hour + ":" + (min >= 10 ? "" + min : "0" + min) + "h");

            }
        } else {
            // Changes made in code, such as by initView, only refresh the timer label.
            if (seekBar == timeSb) {
                int hour = radioInfo.isRadioState() && radioInfo.isSleepTimeState() ? progress / 60 : 0;
                int min = radioInfo.isRadioState() && radioInfo.isSleepTimeState() ? progress % 60 : 0;
                time.setText("0" + hour + ":" + (min >= 10 ? "" + min : "0" + min) + "h");
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (seekBar == timeSb) {
            timerIsTouch = true;
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Ending a timer drag clears timerIsTouch and clamps the value to at least 1. It then
        // stores the time in radioInfo and sends it.
        if (seekBar == timeSb) {
            timerIsTouch = false;
            int progress = seekBar.getProgress();
            if (progress < 1) {
                progress = 1;
                seekBar.setProgress(progress);
            }
            radioInfo.setTime(progress);
            int hour = radioInfo.isRadioState() && radioInfo.isSleepTimeState() ? radioInfo.getTime() / 60 : 0;
            int min = radioInfo.isRadioState() && radioInfo.isSleepTimeState() ? radioInfo.getTime() % 60 : 0;
            time.setText("0" + hour + ":" + (min >= 10 ? "" + min : "0" + min) + "h");
            syncToDevice(14);
        }
    }

    /**
     * index selects the command. 7 (power), 8 (preset select) and 10 (save preset) go through
     * proxy.request and finish in requestSuccess. 13 (timer state), 14 (timer length) and 15
     * (volume) are written straight to SppManager and then saved locally. Any other index sends
     * nothing.
     */
    public void syncToDevice(int index) {
        if (SppManager.getInstance().isConnect()) {
            byte[] cmds = null;
            boolean isSave = false;
            switch (index) {
                case 7:
                    cmds = AppBytes.openWL90Radio(nextItem.isRadioState());
                    proxy.request("bluetooth.radio.action.switch", cmds);
                    break;
                case 8:
                    // Channels are zero-based in the app and sent 1-based, so channel 0 goes out
                    // as 1.
                    cmds = AppBytes.setPresstMemory(nextItem.getChannel() + 1);
                    proxy.request("bluetooth.radio.action.presstMemory", cmds);
                    break;
                case 10:
                    cmds = AppBytes.saveFrequency();
                    proxy.request("bluetooth.radio.action.saveFrequency", cmds);
                    break;
                case 13:
                    isSave = true;
                    cmds = AppBytes.openWL90SleepTimer(radioInfo.isSleepTimeState());
                    SppManager.getInstance().write(cmds);
                    break;
                case 14:
                    isSave = true;
                    cmds = AppBytes.setRadioTime(radioInfo.getTime());
                    SppManager.getInstance().write(cmds);
                    break;
                case 15:
                    isSave = true;
                    cmds = AppBytes.setRadioVolume(radioInfo.getRadioVolume());
                    SppManager.getInstance().write(cmds);
                    break;
            }
            // Direct writes have no success branch here, so radioInfo is persisted straight away.
            if (isSave) {
                DeviceMangeUtils.getInstance().saveRadioItem(radioInfo);
            }

        } else {
            globalPool.getApplication().requestConnectFail(mContext);
        }
    }

    /**
     * Handles the tune messages from the long-click images and drops them while the radio is off.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (radioInfo.isRadioState()) {
                requestSearchChannel(msg.arg1, msg.arg2, (Boolean) msg.obj);
            }

        }
    };

    public void requestSearchChannel(int arg1, int arg2, boolean press) {
        // Stored before the request is issued, because startRequest reads it for tuneOrSeek.
        tuneIsShowDialog = press;
        byte[] data = AppBytes.requestTune(arg1, arg2);
        if (SppManager.getInstance().isConnect()) {
            proxy.request("bluetooth.radio.action.tuneOrSeek", data);
        } else {
            globalPool.getApplication().requestConnectFail(mContext);
        }
    }

    private void startLoop() {
        // The timerEnd receiver is created once and reused, and regist is called on every start.
        if (endReceiver == null) {
            endReceiver = new LoopReceiver(mContext, new String[]{"bluetooth.radio.action.timerEnd"}, this);
        }
        endReceiver.regist();
    }

    private void stopLoop() {
        // Does nothing if no receiver was ever created.
        if (endReceiver != null) {
            endReceiver.unregist();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the timer receiver when the screen is destroyed.
        stopLoop();
    }

    @Override
    public boolean startRequest(String className) {
        // A tuneOrSeek request that was not a press returns true without the base class handling.
        // Every other request goes to the base.
        if ("bluetooth.radio.action.tuneOrSeek".equals(className)) {
            if (!tuneIsShowDialog) {
                return true;
            }
        }
        return super.startRequest(className);
    }

    @Override
    public boolean requestSuccess(String className, Object... obj) {
        if ("bluetooth.radio.action.tuneOrSeek".equals(className)) {
            // The result is the device's new frequency. It may differ from the stored preset, so
            // the save button is shown.
            int result = ((Bundle) obj[0]).getInt("result");
            radioInfo.setFrequency(result);
            savePresetTv.setVisibility(View.VISIBLE);
            DeviceMangeUtils.getInstance().saveRadioItem(radioInfo);
            initView();

        } else if ("bluetooth.radio.action.queryPart".equals(className)) {
            // The device reply replaces radioInfo entirely. It is then given the current MAC and
            // the id and preset list of the first stored record for that MAC, so these carry over
            // before saving.
            radioInfo = (RadioItem) ((Bundle) obj[0]).getSerializable("result");
            radioInfo.setMac(SppManager.getInstance().getMac());
            List<RadioItem> lsits = DeviceMangeUtils.getInstance().queryRadiosByDeviceMac(radioInfo.getMac());
            if (lsits != null && lsits.size() > 0) {
                radioInfo.setId(lsits.get(0).getId());
                radioInfo.setFrequencies(lsits.get(0).getFrequencies());
            }
            DeviceMangeUtils.getInstance().saveRadioItem(radioInfo);
            initView();
            // If the device timer is already running, the loop restarts on entry.
            if (radioInfo.isSleepTimeState()) {
                startLoop();
            }
        } else if ("bluetooth.radio.action.saveFrequency".equals(className)) {
            savePresetTv.setVisibility(View.INVISIBLE);
            // Overwrites the preset slot for the current channel with the current frequency and
            // rejoins the list. "875,1000" with channel 1 and frequency 1025 becomes "875,1025". A
            // missing list or out-of-range channel leaves it unchanged.
            if (radioInfo != null && !TextUtils.isEmpty(radioInfo.getFrequencies())) {
                String[] textTemps = radioInfo.getFrequencies().split(",");
                if (radioInfo.getChannel() >= 0 && radioInfo.getChannel() < textTemps.length) {
                    textTemps[radioInfo.getChannel()] = radioInfo.getFrequency() + "";
                    StringBuffer sb = new StringBuffer();
                    for (String val : textTemps) {
                        sb.append(val).append(",");
                    }
                    if (sb.length() > 0)
                        sb.delete(sb.length() - 1, sb.length());
                    radioInfo.setFrequencies(sb.toString());
                    DeviceMangeUtils.getInstance().saveRadioItem(radioInfo);
                }
            }
            ToastUtils.show(R.string.activity_home_sync_success);
        } else if ("bluetooth.radio.action.presstMemory".equals(className)) {
            savePresetTv.setVisibility(View.INVISIBLE);
            // Commits the staged channel, then takes that channel's frequency from the preset list
            // only when the list has exactly ten entries. An empty list splits to one entry and is
            // skipped.
            radioInfo.copy(nextItem);

            String[] textTemps = (TextUtils.isEmpty(radioInfo.getFrequencies()) ? "" : radioInfo.getFrequencies()).split(",");
            if (textTemps != null && textTemps.length == 10) {
                radioInfo.setFrequency(Integer.valueOf(textTemps[radioInfo.getChannel()]));
            }
            DeviceMangeUtils.getInstance().saveRadioItem(radioInfo);
            initView();

        } else if ("bluetooth.radio.action.switch".equals(className)) {
            // Commits the staged power state. Turning on re-queries the full state; turning off
            // redraws and stops the timer loop.
            radioInfo.copy(nextItem);
            savePresetTv.setVisibility(View.INVISIBLE);
            if (radioInfo.isRadioState()) {
                getDataFromBluetooth();
            } else {
                initView();
                stopLoop();
            }
        }

        // Every branch ends in the base class handling.
        return super.requestSuccess(className, obj);
    }

    @Override
    public void receive(String className, Bundle obj) {
        // When the timer ends, the radio and timer are turned off locally and polling is
        // cancelled.
        if ("bluetooth.radio.action.timerEnd".equals(className)) {//自动关闭收音机
            radioInfo.setRadioState(false);
            radioInfo.setSleepTimeState(false);
            initView();
            endReceiver.cancelHandlerLoop();

        } else if ("bluetooth.radio.action.loop.radioInfo".equals(className)) {//循环查询
            RadioItem getInfo = (RadioItem) obj.getSerializable("result");
            // While the radio and timer are on, the polled remaining time is shown unless the user
            // is dragging the timer bar.
            if (getInfo.isRadioState() && getInfo.isSleepTimeState()) {//计时
                if (!timerIsTouch) {
                    radioInfo.setTime(getInfo.getTime());
                    initView();
                }
            } else if (getInfo.isSleepTimeState()){
                radioInfo.setRadioState(false);
                radioInfo.setSleepTimeState(false);
                initView();
                endReceiver.cancelHandlerLoop();
            }
        }
    }

    @Override
    public byte[] getSendData() {
        // Supplies the bytes for the periodic radio-info query used by the loop callback.
        return AppBytes.loopRadioInfo();
    }
}
