/*
 * Builds and shows the app's dialogs and styles its wheel pickers. Every showAlert and showConfirm
 * overload fills in defaults and ends in showDialog. The title defaults to the app name and a
 * confirm's cancel label to R.string.cancel, while an alert passes null for both the cancel label
 * and its listener. The showLoading overloads likewise funnel into the five-argument form. Each
 * show method displays the dialog before returning it, so callers receive a dialog that is already
 * visible and keep it in order to dismiss it.
 */
package com.obbetia.connect.lightup.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbetia.connect.lightup.R;
import com.obbetia.connect.lightup.views.LightDialog;
import com.obbetia.connect.lightup.views.LoadingDialog;
import com.github.gzuliyujiang.wheelpicker.OptionPicker;
import com.github.gzuliyujiang.wheelpicker.TimePicker;
import com.github.gzuliyujiang.wheelpicker.widget.TimeWheelLayout;
import com.github.gzuliyujiang.wheelview.widget.WheelView;

public class DialogUtils {

    /*
     * 带两个按钮的弹出框
     */
    public static LightDialog showDialog(Context context, String title, String msg, String sureName, View.OnClickListener positiveClickListener, String cancelName, View.OnClickListener negativeClickListener) {
        // The back key and outside touches are both disabled, so the user answers through the
        // buttons, or the caller dismisses the returned dialog.
        final LightDialog lightDialog = new LightDialog(context);
        lightDialog.setTitle(title);
        lightDialog.setCancelable(false);
        lightDialog.setCanceledOnTouchOutside(false);
        lightDialog.setMessage(msg);
        lightDialog.setPostiveListener(sureName, positiveClickListener);
        lightDialog.setNegativeListener(cancelName, negativeClickListener);
        lightDialog.show();
        return lightDialog;
    }

    public static LightDialog showAlert(Context context, String msg) {
        // The (String) cast selects the three-argument String overload; a bare null would match
        // both the String and the OnClickListener overloads and fail to compile.
        return showAlert(context, msg, (String) null);
    }

    public static LightDialog showAlert(Context context, String msg, View.OnClickListener clickListener) {
        // Passes null as the button label; the next overload still supplies the app name as the
        // title.
        return showAlert(context, msg, null, clickListener);
    }

    public static LightDialog showAlert(Context context, String msg, String sureName) {
        return showAlert(context, msg, sureName, null);
    }

    /*
     * 带单个按钮的弹出框
     */
    public static LightDialog showAlert(Context context, String msg, String sureName, View.OnClickListener clickListener) {
        // Supplies the app name as the title, then delegates to the five-argument form.
        return showAlert(context, context.getString(R.string.app_name), msg, sureName, clickListener);
    }

    /*
     * 带单个按钮的弹出框
     */
    public static LightDialog showAlert(Context context, String title, String msg, String sureName, View.OnClickListener positiveClickListener) {
        return showDialog(context, title, msg, sureName, positiveClickListener, null, null);
    }

    /*
     * 带两个按钮的弹出框
     */
    public static LightDialog showConfirm(Context context, String title, String msg, String sureName, View.OnClickListener positiveClickListener, String cancelName, View.OnClickListener negativeClickListener) {
        return showDialog(context, title, msg, sureName, positiveClickListener, cancelName, negativeClickListener);
    }

    public static LightDialog showConfirm(Context context, String title, String msg, String sureName, View.OnClickListener positiveClickListener) {
        // The cancel label defaults to R.string.cancel, with no cancel listener.
        return showConfirm(context, title, msg, sureName, positiveClickListener, context.getString(R.string.cancel), null);
    }

    public static LightDialog showConfirm(Context context, String msg, String sureName, View.OnClickListener clickListener, String cancelName, View.OnClickListener negativeClickListener) {
        // Same defaulting as showAlert: the app name becomes the title before delegating to the
        // full seven-argument form.
        return showConfirm(context, context.getString(R.string.app_name), msg, sureName, clickListener, cancelName, negativeClickListener);
    }

    public static LightDialog showConfirm(Context context, String msg, String sureName, View.OnClickListener clickListener) {
        return showConfirm(context, msg, sureName, clickListener, context.getString(R.string.cancel), null);
    }

    /*
     * 加载对话框
     */
    public static LoadingDialog showLoading(Context context, String message, boolean cancelable, boolean canceledOnTouchOutside, DialogInterface.OnCancelListener cancelListener) {
        // The listener and both cancel flags are set before show, so they already apply when the
        // dialog first appears.
        final LoadingDialog loadingDialog = new LoadingDialog(context);
        loadingDialog.setMessage(message);
        loadingDialog.setOnCancelListener(cancelListener);
        loadingDialog.setCancelable(cancelable);
        loadingDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        loadingDialog.show();
        return loadingDialog;
    }

    public static LoadingDialog showLoading(Context context) {
        // The short forms can be cancelled with the back key but not by a touch outside, and they
        // set no cancel listener; this one also passes a null message.
        return showLoading(context, null, true, false, null);
    }

    public static LoadingDialog showLoading(Context context, String message) {
        return showLoading(context, message, true, false, null);
    }

    public static void initDurationPickerStyle(OptionPicker picker, Resources resources) {
        // The same colours as initTimePickerStyle: #262626 for the picker background and #202020
        // behind the wheel.
        picker.setBackgroundColor(true, Color.parseColor("#262626"));
        // 标题
        picker.getTitleView().setVisibility(View.GONE);
        picker.getWheelLayout().setBackgroundColor(Color.parseColor("#202020"));
        // OK 按钮
        TextView okButton = picker.getOkView();
        okButton.setText(R.string.ok);
        okButton.setTextColor(resources.getColor(R.color.text_color_2));
        okButton.setGravity(Gravity.CENTER);
        okButton.getPaint().setFakeBoldText(true);
        // The cast assumes the header buttons sit in a LinearLayout; any other parent layout would
        // throw ClassCastException here.
        LinearLayout.LayoutParams okView = (LinearLayout.LayoutParams) okButton.getLayoutParams();
        okView.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        okView.height = resources.getDimensionPixelSize(R.dimen.picker_header_button_height);
        // With width WRAP_CONTENT and weight 1 on both OK and Cancel, the two buttons split the
        // leftover header width equally; their height comes from picker_header_button_height.
        okView.weight = 1.0f;
        okButton.setLayoutParams(okView);
        // Cancel 按钮
        TextView cancelButton = picker.getCancelView();
        cancelButton.setText(R.string.cancel);
        cancelButton.setTextColor(resources.getColor(R.color.text_color_2));
        cancelButton.setGravity(Gravity.CENTER);
        cancelButton.getPaint().setFakeBoldText(true);
        LinearLayout.LayoutParams cancelView = (LinearLayout.LayoutParams) cancelButton.getLayoutParams();
        cancelView.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        cancelView.height = resources.getDimensionPixelSize(R.dimen.picker_header_button_height);
        cancelView.weight = 1.0f;
        cancelButton.setLayoutParams(cancelView);

        WheelView wheelView = picker.getWheelView();
        // Unselected items use text_color_3 and the selected item text_color_1, with item spacing
        // taken from picker_item_height.
        wheelView.setTextColor(resources.getColor(R.color.text_color_3));
        wheelView.setSelectedTextColor(resources.getColor(R.color.text_color_1));
        wheelView.setIndicatorColor(Color.parseColor("#5C5C5C"));
        wheelView.setItemSpace(resources.getDimensionPixelSize(R.dimen.picker_item_height));
    }

    public static void initTimePickerStyle(TimePicker picker, Resources resources) {
        // Header and buttons receive exactly the same styling as in initDurationPickerStyle; only
        // the wheel part below differs.
        picker.setBackgroundColor(true, Color.parseColor("#262626"));
        // 标题
        picker.getTitleView().setVisibility(View.GONE);
        picker.getWheelLayout().setBackgroundColor(Color.parseColor("#202020"));
        TextView okButton = picker.getOkView();
        okButton.setText(R.string.ok);
        okButton.setTextColor(resources.getColor(R.color.text_color_2));
        okButton.setGravity(Gravity.CENTER);
        okButton.getPaint().setFakeBoldText(true);
        LinearLayout.LayoutParams okView = (LinearLayout.LayoutParams) okButton.getLayoutParams();
        okView.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        okView.height = resources.getDimensionPixelSize(R.dimen.picker_header_button_height);
        okView.weight = 1.0f;
        okButton.setLayoutParams(okView);
        TextView cancelButton = picker.getCancelView();
        cancelButton.setText(R.string.cancel);
        cancelButton.setTextColor(resources.getColor(R.color.text_color_2));
        cancelButton.setGravity(Gravity.CENTER);
        cancelButton.getPaint().setFakeBoldText(true);
        LinearLayout.LayoutParams cancelView = (LinearLayout.LayoutParams) cancelButton.getLayoutParams();
        cancelView.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        cancelView.height = resources.getDimensionPixelSize(R.dimen.picker_header_button_height);
        cancelView.weight = 1.0f;
        cancelButton.setLayoutParams(cancelView);

        // Colours and spacing are set on the whole TimeWheelLayout rather than on a single
        // WheelView, and the hour label is given the selected text colour, text_color_1.
        TimeWheelLayout wheelLayout = picker.getWheelLayout();
        wheelLayout.setTextColor(resources.getColor(R.color.text_color_3));
        wheelLayout.setSelectedTextColor(resources.getColor(R.color.text_color_1));
        wheelLayout.setItemSpace(resources.getDimensionPixelSize(R.dimen.picker_item_height));
        wheelLayout.setIndicatorColor(Color.parseColor("#5C5C5C"));
        TextView hourLabel = wheelLayout.getHourLabelView();
        hourLabel.setTextColor(resources.getColor(R.color.text_color_1));
    }
}
