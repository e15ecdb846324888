/*
 * Shows and changes the device settings: brightness level, date format, time option, and the
 * feedback and fade toggles. initData loads the current SettingItem, either from storage for the
 * connected device's address in WL90_CONNECT mode or from defaults, and initView turns its indices
 * into labels. A tap copies the confirmed item into nextItem, changes one field and sends every
 * setting in one request. item, storage and the screen take the new values only in requestSuccess,
 * after the device confirms. currentId remembers which row started the send, so a time change to
 * option 0 can be followed by a clock sync.
 */
package com.obbetia.connect.lightup.activity_finish;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.InjectView;

import com.obbetia.connect.lightup.R;
import com.obbetia.connect.lightup.base.DevideDefauleValue;
import com.obbetia.connect.lightup.base.SlideActivity;
import com.obbetia.connect.lightup.manager.AppBytes;
import com.obbetia.connect.lightup.manager.globalPool;
import com.obbetia.connect.lightup.model.SettingItem;
import com.obbetia.connect.lightup.request.SppManager;
import com.obbetia.connect.lightup.util.DeviceMangeUtils;
import com.obbetia.connect.lightup.util.ToastUtils;

public class SettingActivity extends SlideActivity implements View.OnClickListener {
    private static String TAG = SettingActivity.class.getSimpleName();
    @InjectView(R.id.Setting1RL)
    RelativeLayout Setting1RL;
    @InjectView(R.id.Setting2RL)
    RelativeLayout Setting2RL;
    @InjectView(R.id.Setting3RL)
    RelativeLayout Setting3RL;
    @InjectView(R.id.Setting4Cb)
    ImageView Setting4Cb;
    @InjectView(R.id.displayLevelTv)
    AppCompatTextView displayLevelTv;
    @InjectView(R.id.dateTv)
    AppCompatTextView dateTv;
    @InjectView(R.id.timeTv)
    AppCompatTextView timeTv;
    @InjectView(R.id.fadeCb)
    ImageView fadeCb;
    @InjectView(R.id.tvVersion)
    AppCompatTextView tvVersion;

    /**
     * Label tables, indexed by the matching setting values in item.
     */
    private String[] displayArray;
    private String[] timeArray;
    private String[] dateArray;

    /**
     * Settings the device has confirmed; it is what the screen shows.
     */
    private SettingItem item;

    /**
     * Row codes 1 to 5, kept in currentId to tell which row started the last send.
     */
    private final int SETTING_ITEM_DISPLAY = 0x01;
    private final int SETTING_ITEM_DATE = 0x01 + 0x01;
    private final int SETTING_ITEM_TIME = 0x01 + 0x01 + 0x01;
    private final int SETTING_ITEM_FEEDBACK = 0x01 + 0x01 + 0x01 + 0x01;
    private final int SETTING_ITEM_FADE = 0x01 + 0x01 + 0x01 + 0x01 + 0x01;
    /**
     * Stays -1 until the first send.
     */
    private int currentId = -1;
    /**
     * One reused scratch item that holds the change waiting for confirmation.
     */
    private SettingItem nextItem = new SettingItem();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // An empty version name from getVersionName shows as just "V".
        tvVersion.setText("V" + getVersionName());
    }

    public String getVersionName() {
        String versionName = "";
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 16384);
            // 当前应用的版本名称
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // On failure the method returns the empty string.
            e.printStackTrace();
        }
        return versionName;
    }

    @Override
    protected void initData() {
        displayArray = getResources().getStringArray(R.array.setting_item_display_brightness);
        dateArray = getResources().getStringArray(R.array.setting_item_display_date);
        timeArray = getResources().getStringArray(R.array.setting_item_time);

        // Only in this mode are the stored settings for the current connection's address used.
        if (globalPool.getApplication().getMode() == globalPool.DeviceMode.WL90_CONNECT) {
            item = globalPool.getApplication().getSettingFromDb(SppManager.getInstance().getMac());
        } else {
            item = new SettingItem();
            item.setDate(DevideDefauleValue.SETTING_SYNC_DATE);
            item.setDisplay(DevideDefauleValue.SETTING_SYNC_DISPLAY);
            item.setFade(DevideDefauleValue.SETTING_SYNC_FADE);
            item.setFeedback(DevideDefauleValue.SETTING_SYNC_FEEDBACK);
            item.setTime(DevideDefauleValue.SETTING_SYNC_TIME);
        }
        // initView needs both the label arrays and item, so it runs last.
        initView();
    }


    private void initView() {
        // An index outside the table falls back to label 0; e.g. display 7 with 5 labels shows
        // label 0. Each table must hold at least one entry.
        displayLevelTv.setText(displayArray[item.getDisplay() >= 0 && item.getDisplay() < displayArray.length ? item.getDisplay() : 0]);

        dateTv.setText(dateArray[item.getDate() >= 0 && item.getDate() < dateArray.length ? item.getDate() : 0]);

        timeTv.setText(timeArray[item.getTime() >= 0 && item.getTime() < timeArray.length ? item.getTime() : 0]);

        // The selected state of each image view stands for its on/off value, and onClick reads it
        // back.
        Setting4Cb.setSelected(item.isFeedback());
        fadeCb.setSelected(item.isFade());
    }

    @Override
    protected void initSetListeners() {
        Setting1RL.setOnClickListener(this);
        Setting2RL.setOnClickListener(this);
        Setting3RL.setOnClickListener(this);
        Setting4Cb.setOnClickListener(this);
        fadeCb.setOnClickListener(this);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Starting from the confirmed values means only one field differs, and any earlier change
        // that was never confirmed is dropped.
        nextItem.copy(item);
        switch (v.getId()) {
            case R.id.Setting1RL:
                // Steps forward and wraps; with 3 labels the value goes 0, 1, 2, then back to 0.
                nextItem.setDisplay((item.getDisplay() + 1) <= displayArray.length - 1 ? (item.getDisplay() + 1) : 0);
                syncToDevide(SETTING_ITEM_DISPLAY);
                break;
            case R.id.Setting2RL:
                nextItem.setDate((item.getDate() + 1) <= dateArray.length - 1 ? (item.getDate() + 1) : 0);
                syncToDevide(SETTING_ITEM_DATE);
                break;
            case R.id.Setting3RL:
                nextItem.setTime((item.getTime() + 1) <= timeArray.length - 1 ? (item.getTime() + 1) : 0);
                syncToDevide(SETTING_ITEM_TIME);
                break;
            case R.id.Setting4Cb:
                // Inverts the view's selected state, which initView keeps equal to item's feedback
                // value.
                nextItem.setFeedback(v.isSelected() ?false:true);
                syncToDevide(SETTING_ITEM_FEEDBACK);
                break;
            case R.id.fadeCb:
                nextItem.setFade(v.isSelected() ? false : true);
                syncToDevide(SETTING_ITEM_FADE);
                break;
        }

    }

    /**
     * Sends the clock sync request only while connected; otherwise the connection failure is
     * reported.
     */
    private void setDeviceTime() {
        if (SppManager.getInstance().isConnect()) {
            byte[] bytes = AppBytes.syncTime();
            proxy.request("bluetooth.setting.action.syncTime", bytes);
        } else {
            globalPool.getApplication().requestConnectFail(mContext);
        }
    }

    public void syncToDevide(int id) {
        currentId = id;
        // Booleans are sent inverted: true is encoded as 0 and false as 1.
        byte[] bytes = AppBytes.synchronizeSetting(nextItem.getDisplay(), nextItem.getDate(), nextItem.getTime(), nextItem.isFeedback() ? 0 : 1, nextItem.isFade() ? 0 : 1);

        // When not connected, nextItem is left pending and item is unchanged.
        if (SppManager.getInstance().isConnect())
            proxy.request("bluetooth.setting.action.syncAllToDevice", bytes);
        else
            globalPool.getApplication().requestConnectFail(mContext);
    }

    @Override
    public boolean requestSuccess(String action, Object... result) {
        super.requestSuccess(action, result);
        if ("bluetooth.setting.action.syncAllToDevice".equals(action)) {
            // The pending change becomes confirmed only here, then it is saved and shown.
            item.copy(nextItem);
            DeviceMangeUtils.getInstance().saveAndUpdateSetting(item);
            initView();
            // After the time row is sent with option 0, the clock is also synced, and the success
            // toast waits for that reply.
            if (currentId == SETTING_ITEM_TIME && item != null && item.getTime() == 0) {
                setDeviceTime();
                return true;
            } else {
                ToastUtils.show(R.string.setting_sync_success);
            }
        } else if ("bluetooth.setting.action.syncTime".equals(action)) {
            ToastUtils.show(R.string.setting_sync_success);
        }
        // All other outcomes return false.
        return false;
    }
}
