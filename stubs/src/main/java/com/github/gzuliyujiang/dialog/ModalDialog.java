// Stands in for AndroidPicker (com.github.gzuliyujiang), which no registry serves: ModalDialog, the bottom
// dialog under the pickers, a header of cancel, title and OK above the picker's body.
package com.github.gzuliyujiang.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class ModalDialog extends Dialog implements View.OnClickListener {

    protected final Activity activity;
    private final LinearLayout contentView;
    private final TextView cancelView;
    private final TextView titleView;
    private final TextView okView;

    public ModalDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        contentView = new LinearLayout(activity);
        contentView.setOrientation(LinearLayout.VERTICAL);
        // The header is a LinearLayout, so callers may restyle its views through LinearLayout.LayoutParams.
        LinearLayout headerView = new LinearLayout(activity);
        headerView.setOrientation(LinearLayout.HORIZONTAL);
        headerView.setGravity(Gravity.CENTER_VERTICAL);
        int padding = dp(12);
        cancelView = headerText(android.R.string.cancel, padding);
        titleView = headerText(0, padding);
        okView = headerText(android.R.string.ok, padding);
        headerView.addView(cancelView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        headerView.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
        headerView.addView(okView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        titleView.setGravity(Gravity.CENTER);
        cancelView.setOnClickListener(this);
        okView.setOnClickListener(this);
        contentView.addView(headerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setBackgroundColor(false, Color.WHITE);
        setContentView(contentView);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private TextView headerText(int textId, int padding) {
        TextView textView = new TextView(activity);
        if (textId != 0) {
            textView.setText(textId);
        }
        textView.setPadding(padding, padding, padding, padding);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        return textView;
    }

    protected final int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, activity.getResources().getDisplayMetrics());
    }

    /** Puts the picker's own views under the header. */
    protected final void setBodyView(View bodyView) {
        contentView.addView(bodyView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** Called when OK is tapped, before the dialog closes. */
    protected abstract void onOk();

    @Override
    protected void onStart() {
        super.onStart();
        // A full-width sheet at the bottom of the screen.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
    }

    /**
     * Any click on cancel or OK closes the dialog, and only OK runs a hook first. Cancel just
     * dismisses in this stub, while the library's ModalDialog also calls an onCancel hook before
     * dismissing.
     */
    @Override
    public void onClick(View v) {
        if (v == okView) {
            onOk();
        }
        dismiss();
    }

    /** Fills the dialog with color; topRound rounds its two top corners. */
    public final void setBackgroundColor(boolean topRound, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        if (topRound) {
            float radius = dp(16);
            drawable.setCornerRadii(new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
        }
        contentView.setBackground(drawable);
    }

    public final TextView getTitleView() {
        return titleView;
    }

    public final TextView getOkView() {
        return okView;
    }

    public final TextView getCancelView() {
        return cancelView;
    }
}
