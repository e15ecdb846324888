/*
 * Base activity for screens with a left-side drawer menu: it wires the drawer's toggle and close
 * buttons and a version label, and on each resume rebuilds the menu list from the connected
 * device's titles and visibility flags. A tapped enabled entry goes first to the menuClickBefore
 * hook, then to startActivityForName unless the hook consumed it, and always to menuClickAfter.
 * The second menu title passes through the permission dispatcher into readStorageSuccess, which
 * either moves on or shows a bottom dialog that can send a music-timer request to the device. Both
 * dialogs it opens are cancelled in onPause.
 */
package com.obbetia.connect.lightup.activity.base;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;

import com.obbetia.connect.lightup.ApplicationContext;
import com.obbetia.connect.lightup.BluetoothStatusManager;
import com.obbetia.connect.lightup.R;
import com.obbetia.connect.lightup.activity.AddDeviceActivity;
import com.obbetia.connect.lightup.activity.MainActivity;
import com.obbetia.connect.lightup.activity.helper.SlideActivityHelper;
import com.obbetia.connect.lightup.adapter.ItemSlidingMenuAdapter;
import com.obbetia.connect.lightup.devices.BluetoothDataReceiver;
import com.obbetia.connect.lightup.devices.IExtraInfo;
import com.obbetia.connect.lightup.devices.NoReturnDataReceiver;
import com.obbetia.connect.lightup.devices.ReceiveCallback;
import com.obbetia.connect.lightup.devices.wl90.WL90Bytes;
import com.obbetia.connect.lightup.media.A2dpManager;
import com.obbetia.connect.lightup.media.MusicController;
import com.obbetia.connect.lightup.model.DeviceInfo;
import com.obbetia.connect.lightup.model.SideBarItem;
import com.obbetia.connect.lightup.utils.DialogUtils;
import com.obbetia.connect.lightup.utils.IntentUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.BarUtils;
import com.inuker.bluetooth.library.utils.log.LogUtils;

public abstract class SideActivity extends ActionBarActivity {

    public DrawerLayout drawerLayout;

    /**
     * Created in onCreate; updateSideBar clears and refills it, so it must exist before the first
     * onResume.
     */
    ItemSlidingMenuAdapter adapter;

    public ListView lvLeftMenu;

    ImageView btnClose;

    TextView tvSideVersion;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // btnSlidMenu and lvLeftMenu are used right below, so they must already be bound when
        // super.onCreate returns. Keep this call first. A launch that it finished at once binds
        // none of them.
        super.onCreate(savedInstanceState);
        if (mContext == null) {
            return;
        }
        // The inherited menu button is made visible here, and initSideBar then gives it the drawer
        // toggle.
        btnSlidMenu.setVisibility(View.VISIBLE);

        adapter = new ItemSlidingMenuAdapter(mContext);
        lvLeftMenu.setAdapter(adapter);
        initSideBar();
    }

    private void initSideBar() {
        // Pads the drawer's second child by the status bar height so its content starts below the
        // status bar; the layout must give the drawer at least two children.
        drawerLayout.getChildAt(1).setPadding(0, BarUtils.getStatusBarHeight(), 0, 0);

        btnSlidMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isDrawerVisible is also true while the drawer is only partly open, so a tap
                // mid-slide closes it.
                if (drawerLayout.isDrawerVisible(Gravity.START)) {
                    drawerLayout.closeDrawer(Gravity.START);
                } else {
                    drawerLayout.openDrawer(Gravity.START);
                }
            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.closeDrawers();
            }
        });

        // For example, a version name of 2.1 gives the bar title followed by " v2.1".
        tvSideVersion.setText(getString(R.string.bar_title) + " v" + AppUtils.getAppVersionName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilt on every resume so the menu follows the current connection state after returning
        // from another screen.
        updateSideBar(BluetoothStatusManager.getInstance().isAliveDevice());
    }

    /**
     * 展示之前需要判断一下当前展示的列表
     *
     * @param isAliveDevice
     */
    protected void updateSideBar(boolean isAliveDevice) {
        // Clearing first means repeated calls replace the entries rather than append to them.
        adapter.getItems().clear();
        // type is passed to isEnableSlide to tell screens apart: 0 for MainActivity, 3 for
        // AddDeviceActivity, -1 for any other subclass.
        int type = -1;
        String[] stringArray;
        boolean[] results = null;
        if (this instanceof MainActivity) {
            type = 0;
        } else if (this instanceof AddDeviceActivity) {
            type = 3;
        }

        DeviceInfo deviceInfo = BluetoothStatusManager.getInstance().getConnectDevice();
        IExtraInfo extra = deviceInfo == null ? null : deviceInfo.getExtra();
        // Only a live connected device with extra info supplies its own titles (slideMenuId names
        // a string array) and one visibility flag per title; otherwise a fixed list is used.
        if (extra != null && isAliveDevice) {
            int slideMenuId = extra.getSlideMenuId();
            stringArray = getResources().getStringArray(slideMenuId);
            results = extra.isEnableSlide(isAliveDevice, type);
        } else {
            stringArray = getResources().getStringArray(R.array.left_menu_tl100);
            // Here type is -1, 0 or 3, never 5, so the flags are false, true, true: the first
            // fallback title is hidden and the next two are shown.
            results = new boolean[]{false, true, type != 5};
        }

        if (stringArray == null || results == null) {
            return;
        }

        // results[i] decides whether title i is added, so hidden titles leave no gap in the
        // adapter and click positions count visible items only.
        for (int i = 0, size = stringArray.length; i < size; i++) {
            SideBarItem item = new SideBarItem();
            item.setTitle(stringArray[i]);
            //判断侧边栏是否需要隐藏
            if (results[i]) {
                adapter.addItem(item);
            }
        }

        adapter.notifyDataSetChanged();

        // Setting the listener on each rebuild replaces the previous one.
        lvLeftMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //禁用
                if (!adapter.getItem(position).isEnable()) {
                    return;
                }
                // Disabled entries return above without closing the drawer; enabled ones close it
                // before any navigation.
                drawerLayout.closeDrawers();
                String title = adapter.getItem(position).getTitle();
                // A subclass returns true from menuClickBefore to handle the title itself and skip
                // the default navigation; menuClickAfter runs in both cases.
                boolean isHandle = menuClickBefore(title);
                if (!isHandle) {
                    startActivityForName(title);
                }
                menuClickAfter(title);
            }
        });
    }

    /**
     * Default hook consumes nothing, so every enabled title reaches startActivityForName.
     */
    protected boolean menuClickBefore(String title) {
        return false;
    }

    protected void menuClickAfter(String title) {

    }

    /**
     * Matches the tapped title against the localized menu strings, so titles must equal those
     * resources exactly; a title matching none does nothing.
     */
    protected void startActivityForName(String title) {
        LogUtils.d(getLogTag(), "startActivityForName, name = " + title);
        if (getString(R.string.menu_item_1).equals(title)) {
            ApplicationContext.showMain(mContext);
        } else if (getString(R.string.menu_item_2).equals(title)) {
            // From API 33 the dispatcher asks for READ_MEDIA_AUDIO, below it
            // READ_EXTERNAL_STORAGE; both routes end in readStorageSuccess once granted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                SideActivityPermissionsDispatcher.readStorageSuccessAPI33WithPermissionCheck(SideActivity.this);
            } else {
                SideActivityPermissionsDispatcher.readStorageSuccessWithPermissionCheck(SideActivity.this);
            }
        } else if (getString(R.string.menu_item_3).equals(title)) {
            SlideActivityHelper.transferId(mContext, 3);
        } else if (getString(R.string.menu_item_4).equals(title)) {
            IntentUtils.launcher(mContext, AddDeviceActivity.class);
        } else if (getString(R.string.menu_item_5).equals(title)) {
            SlideActivityHelper.transferId(mContext, 4);
        } else if (getString(R.string.menu_item_6).equals(title)) {
            SlideActivityHelper.transferId(mContext, 5);
        }
    }

    @Override
    protected void onPause() {
        // Cancelling and nulling both dialogs keeps them from outliving the visible screen;
        // musicDialog is rebuilt on its next show.
        if (musicDialog != null) {
            musicDialog.cancel();
            musicDialog = null;
        }

        if (timeoutDialog != null) {
            timeoutDialog.cancel();
            timeoutDialog = null;
        }
        super.onPause();
    }

    private Dialog musicDialog;

    private void showMusicDialog() {
        LogUtils.d(getLogTag(), "showMusicDialog");
        // Built once and reused until onPause drops it.
        if (musicDialog == null) {
            musicDialog = new Dialog(mContext, R.style.music_dialog);
            View inflate = LayoutInflater.from(mContext).inflate(R.layout.dialog_music_play, null, false);
            Button btnCancel = (Button) inflate.findViewById(R.id.btnCancel);
            Button btnQuit = (Button) inflate.findViewById(R.id.btnQuit);
            Button btnContinue = (Button) inflate.findViewById(R.id.btnContinue);
            musicDialog.setContentView(inflate);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    musicDialog.dismiss();
                }
            });
            // Continue passes id 2, the same id readStorageSuccess uses when no music is working.
            btnContinue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SlideActivityHelper.transferId(mContext, 2);
                }
            });
            btnQuit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeDialogA2dp();
                    musicDialog.dismiss();
                }
            });
            // Anchored to the bottom at full width, with the dialog_animation style for showing
            // and hiding.
            Window dialogWindow = musicDialog.getWindow();
            WindowManager.LayoutParams params = dialogWindow.getAttributes();
            params.gravity = Gravity.BOTTOM;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.windowAnimations = R.style.dialog_animation;
            dialogWindow.setAttributes(params);
            musicDialog.setCancelable(true);
            musicDialog.setCanceledOnTouchOutside(true);
        }
        musicDialog.show();
    }

    private Dialog timeoutDialog;

    public void closeDialogA2dp() {
        LogUtils.d(getLogTag(), "closeDialogA2dp");
        // write below sends the request with expected response code 0xe5; a reply, a timeout or a
        // cancel arrives through this callback.
        BluetoothDataReceiver bluetoothDataReceiver = new BluetoothDataReceiver(this, new ReceiveCallback() {
            @Override
            public void receiveSuccess(byte responseCode, byte[] data) {
                LogUtils.d(getLogTag(), "closeDialogA2dp receiveSuccess");
                // Only a reply with code 0xe5 triggers the follow-up A2DP close request, sent
                // without waiting for a reply; the music stop and A2DP teardown below run on any
                // successful reply.
                if (responseCode == (byte) 0xe5) {
                    new NoReturnDataReceiver().writeNoReturn(WL90Bytes.requestCloseA2dp());
                }
                if (MusicController.getController().isWork()) {
                    MusicController.getController().stop();
                }
                if (A2dpManager.getInstance().isConnect()) {
                    A2dpManager.getInstance().destroy();
                }
            }

            @Override
            public void receiveTimeout(byte responseCode) {
                LogUtils.d(getLogTag(), "closeDialogA2dp receiveTimeout");
                // Stored in timeoutDialog so onPause can cancel it; Retry repeats the whole
                // request, while the Cancel listener does nothing.
                timeoutDialog = DialogUtils.showConfirm(mContext, getString(R.string.timeout), getString(R.string.retry), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (responseCode == (byte) 0xe5) {
                            closeDialogA2dp();
                        }
                    }
                }, getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }

            @Override
            public void receiveCancel(byte responseCode) {

            }
        });
        bluetoothDataReceiver.write(WL90Bytes.requestMusicTimer(false), (byte) 0xe5);
    }

    /**
     * Runs once the storage or audio permission is held: with music already working it asks first
     * through the dialog, otherwise it goes straight to id 2.
     */
    void readStorageSuccess() {
        LogUtils.d(getLogTag(), "readStorageSuccess");
        if (MusicController.getController().isWork()) {
            showMusicDialog();
        } else {
            SlideActivityHelper.transferId(mContext, 2);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so request codes 6 and 7 reach readStorageSuccess or the matching
        // denied method.
        SideActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Denial only logs, so the menu tap has no further effect.
     */
    void readStorageDenied() {
        LogUtils.d(getLogTag(), "readStorageDenied");
    }

    /**
     * The API 33 path needs no extra work after the permission, so it shares readStorageSuccess.
     */
    void readStorageSuccessAPI33() {
        readStorageSuccess();
    }

    void readStorageSuccessAPI33Denied() {
        LogUtils.d(getLogTag(), "readStorageDenied");
    }
}
