/*
 * Lets the user name a connected device, either on first connect (rename false) or when renaming
 * an existing one. initValue reads the flag and the DeviceInfo from the intent, and initView fills
 * the title and the text field; on first connect it also shows a success banner that hides after 2
 * s. Confirm stores the typed name against the device's MAC. On first connect, confirm then moves
 * to slide id 1 and back moves to slide id 6, while in rename mode both simply finish.
 */
package com.obbetia.connect.lightup.activity;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obbetia.connect.lightup.R;
import com.obbetia.connect.lightup.activity.base.ActionBarActivity;
import com.obbetia.connect.lightup.activity.helper.SlideActivityHelper;
import com.obbetia.connect.lightup.bundle.BundleType;
import com.obbetia.connect.lightup.bundle.BundleValue;
import com.obbetia.connect.lightup.model.DeviceInfo;
import com.obbetia.connect.lightup.utils.DbManager;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.inuker.bluetooth.library.utils.log.LogUtils;

/**
 * 重命名或首次设置名称
 */

public class RenameActivity extends ActionBarActivity {
    public static final String BOOL_DEVICE_RENAME = "rename";
    public static final String OBJECT_DEVICE_INFO = "device_info";
    private static final String TAG = RenameActivity.class.getSimpleName();
    EditText etName;
    TextView tvFoundTitle;
    TextView tvMessage;
    LinearLayout lltTopDialog;
    ProgressBar progressbar;
    @BundleValue(type = BundleType.BOOLEAN)
    private boolean isRename;
    @BundleValue(type = BundleType.SERIALIZABLE)
    private DeviceInfo info;
    /**
     * Runs only the banner-hiding task; onDestroy clears it so it cannot touch views after the
     * screen is gone.
     */
    private Handler mHandler = new Handler();

    @Override
    public int getLayoutId() {
        return R.layout.activity_rename;
    }

    @Override
    public void initView() {
        if (info == null) {
            finish();
            return;
        }
        if (isRename && info != null) {
            tvFoundTitle.setText(getString(R.string.edit_device_name, info.getName()));
            etName.setSelection(etName.getText().length());
        } else {
            tvFoundTitle.setText(getString(R.string.found_device, info.getName()));
            showConnectSuccess();
        }
        etName.setText(info.getName());
    }

    private void showConnectSuccess() {
        lltTopDialog.setVisibility(View.VISIBLE);
        progressbar.setVisibility(View.GONE);
        tvMessage.setVisibility(View.VISIBLE);
        tvMessage.setText(R.string.correction_successful);
        tvMessage.setCompoundDrawablePadding(SizeUtils.dp2px(15));
        Drawable drawableBottom = getResources().getDrawable(R.drawable.ic_connect_success);
        tvMessage.setCompoundDrawablesWithIntrinsicBounds(null, drawableBottom, null, null);
        ((ViewGroup.MarginLayoutParams) tvMessage.getLayoutParams()).topMargin = 0;
        // Caps the message at two thirds of the screen, e.g. 1080 px gives 720 px.
        tvMessage.setMaxWidth(ScreenUtils.getScreenWidth() * 2 / 3);
        // Hides the banner 2000 ms after it appears.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                lltTopDialog.setVisibility(View.GONE);
            }
        }, 2000);
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        tvTitle.setText(R.string.select_device);
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    @Override
    protected void initValue() {
        super.initValue();
        isRename = getIntent().getBooleanExtra(BOOL_DEVICE_RENAME, false);
        info = (DeviceInfo) getIntent().getSerializableExtra(OBJECT_DEVICE_INFO);
    }

    public void onClick(View view) {
        if (view.getId() == R.id.btnConfirm) {
            String newName = etName.getText().toString();
            // A blank field falls back to the current name, so an empty name is never written.
            if (TextUtils.isEmpty(newName)) {
                newName = info.getName();
            }
            //保存设备昵称
            DbManager.getInstance().updateDeviceName(newName, info.getMac());
            // Only the first-connect flow continues on to slide id 1; a rename returns to
            // whichever screen opened it.
            if (!isRename) {
                SlideActivityHelper.transferId(mContext, 1);
            }
            LogUtils.d(getLogTag(), "onClick newName = " + newName);
            finish();
        }
    }

    @Override
    protected boolean beforeBack() {
        LogUtils.d(getLogTag(), "beforeBack");
        if (!isRename) {
            // Leaving a first connect by back goes to slide id 6 and keeps the name PairActivity
            // already saved.
            SlideActivityHelper.transferId(mContext, 6);
        }
        finish();
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Sends the hardware back key through beforeBack; returning true keeps the default back
        // handling from also running.
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 按下的如果是BACK
            LogUtils.d(getLogTag(), "onKeyDown KeyEvent.KEYCODE_BACK");
            beforeBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
