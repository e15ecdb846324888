/*
 * Shows a modal loading indicator with an optional text message. The constructor inflates the
 * layout and sizes the message once, and setMessage may be called before or after show to change
 * the text.
 */
package com.obbetia.connect.lightup.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obbetia.connect.lightup.R;

public class LoadingDialog extends Dialog {
    private TextView tvMessage;
    private String msg = null;

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    public LoadingDialog(Context context) {
        this(context, R.style.my_loading_dialog);
    }

    private void init() {
        @SuppressLint("InflateParams") View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_loading_dialog, null, false);

        tvMessage = view.findViewById(R.id.tvMessage);

        // Width limits follow the display width at construction; for a 1080-pixel display the
        // message is kept between 360 and 720 pixels wide.
        DisplayMetrics dm = new DisplayMetrics();
        //取得窗口属性
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        //窗口的宽度
        int screenWidth = dm.widthPixels;
        tvMessage.setMinWidth(screenWidth * 1 / 3);
        tvMessage.setMaxWidth(screenWidth * 2 / 3);

        setContentView(view);
    }

    public void setMessage(String msg) {
        this.msg = msg;
        if (tvMessage != null) {
            // Null or empty text hides the message with INVISIBLE, so it still occupies its layout
            // space.
            tvMessage.setVisibility(TextUtils.isEmpty(msg) ? View.INVISIBLE : View.VISIBLE);
            tvMessage.setText(msg);
        }
    }

    @Override
    public void show() {
        super.show();
    }
}
