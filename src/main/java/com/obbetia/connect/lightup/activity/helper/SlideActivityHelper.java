/*
 * Routes navigation requests between the app's pages. It keeps a static record of which of two
 * pages last took focus: home or add-device. Callers pass one of the NEW_INTENT_TO_* codes to
 * transferId. If the given context is the activity for the focused page, dispatchPage handles the
 * request right there. Otherwise the code is put in a Bundle under EXTRA_NEW_INTENT_PAGE and sent
 * to the focused page's activity. focusMain and focusAddDevice must be called as those pages come
 * forward, or currentPage sends requests to the wrong activity.
 */
package com.obbetia.connect.lightup.activity.helper;

import android.content.Context;
import android.os.Bundle;

import com.obbetia.connect.lightup.ApplicationContext;
import com.obbetia.connect.lightup.activity.AddDeviceActivity;
import com.obbetia.connect.lightup.activity.ExtrasActivity;
import com.obbetia.connect.lightup.activity.MainActivity;
import com.obbetia.connect.lightup.activity.wl90.MusicActivity;
import com.obbetia.connect.lightup.utils.IntentUtils;
import com.inuker.bluetooth.library.utils.log.LogUtils;

public class SlideActivityHelper {
    private static final String TAG = "SlideActivityHelper";
    public static final int NEW_INTENT_TO_MAIN = 0x01;
    public static final int NEW_INTENT_TO_MUSIC_PLAYER = 0x02;
    public static final int NEW_INTENT_TO_RADIO = 0x03;
    public static final int NEW_INTENT_TO_SETTING = 0x04;
    public static final int NEW_INTENT_TO_MORE = 0x05;
    public static final int NEW_INTENT_TO_DEVICE = 0x06;
    public static final String EXTRA_NEW_INTENT_PAGE = "page";
    public static int HOME_PAGE = 1;
    /**
     * HOME_PAGE and ADD_DEVICE_PAGE are not final, and ADD_DEVICE_PAGE starts at 0; currentPage is
     * compared against whatever they hold at the time of the call.
     */
    public static int ADD_DEVICE_PAGE;
    /**
     * Shared by every caller in the process. It starts at 0, the same value ADD_DEVICE_PAGE starts
     * with, so until a focus method runs, transferId treats add-device as the focused page.
     */
    private static int currentPage;

    /**
     * Opens the requested page, either directly or by handing it to the
     * currently focused page's activity.
     *
     * @param context  current Activity context
     * @param nextPage one of the NEW_INTENT_TO_* values
     */
    public static void transferId(Context context, int nextPage) {
        LogUtils.d(TAG, "transferId, nextPage = " + nextPage + ", currentPage = " + currentPage);
        // Only the focused page's own activity opens the next page directly. For example, a
        // MainActivity with currentPage == HOME_PAGE dispatches at once, but a MainActivity
        // calling while add-device holds focus hands the code to AddDeviceActivity.
        if (((context instanceof AddDeviceActivity) && currentPage == ADD_DEVICE_PAGE) ||
                ((context instanceof MainActivity) && currentPage == HOME_PAGE)) {
            SlideActivityHelper.dispatchPage(context, nextPage);
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt(EXTRA_NEW_INTENT_PAGE, nextPage);

            // Any currentPage other than ADD_DEVICE_PAGE falls back to the main page.
            if (currentPage == ADD_DEVICE_PAGE) {
                IntentUtils.launcher(context, AddDeviceActivity.class, bundle);
            } else {
                ApplicationContext.showMain(context, bundle);
            }
        }
    }

    /**
     * Main and add-device are skipped when they already hold focus, so no second copy is launched.
     * Music, radio, setting and more always open. An unknown code does nothing.
     */
    public static void dispatchPage(Context context, int nextPage) {
        LogUtils.d(TAG, "dispatchPage, nextPage = " + nextPage + ", currentPage = " + currentPage);
        switch (nextPage) {
            case NEW_INTENT_TO_MAIN:
                if (currentPage != HOME_PAGE) {
                    ApplicationContext.showMain(context);
                }
                break;
            case NEW_INTENT_TO_DEVICE:
                if (currentPage != ADD_DEVICE_PAGE) {
                    IntentUtils.launcher(context, AddDeviceActivity.class);
                }
                break;
            case NEW_INTENT_TO_MUSIC_PLAYER:
                IntentUtils.launcher(context, MusicActivity.class);
                break;
            case NEW_INTENT_TO_RADIO:
                ApplicationContext.showRadio(context);
                break;
            case NEW_INTENT_TO_SETTING:
                ApplicationContext.showSetting(context);
                break;
            case NEW_INTENT_TO_MORE:
                IntentUtils.launcher(context, ExtrasActivity.class);
                break;
        }
    }

    /**
     * transferId and dispatchPage read the value set here and in focusMain.
     */
    public static void focusAddDevice() {
        currentPage = ADD_DEVICE_PAGE;
    }

    public static void focusMain() {
        currentPage = HOME_PAGE;
    }
}
