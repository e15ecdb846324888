// Stands in for AndroidPicker (com.github.gzuliyujiang), which no registry serves: OptionPicker, a bottom
// dialog holding one WheelView.
package com.github.gzuliyujiang.wheelpicker;

import android.app.Activity;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.github.gzuliyujiang.dialog.ModalDialog;
import com.github.gzuliyujiang.wheelview.widget.WheelView;

public class OptionPicker extends ModalDialog {

    private final LinearLayout wheelLayout;
    private final WheelView wheelView;

    public OptionPicker(Activity activity) {
        super(activity);
        wheelLayout = new LinearLayout(activity);
        wheelLayout.setGravity(Gravity.CENTER);
        wheelView = new WheelView(activity);
        wheelLayout.addView(wheelView);
        setBodyView(wheelLayout);
    }

    public final LinearLayout getWheelLayout() {
        return wheelLayout;
    }

    public final WheelView getWheelView() {
        return wheelView;
    }

    /**
     * This stub leaves the body empty, whereas AndroidPicker's OptionPicker hands the selected
     * position and item to its listener on OK.
     */
    @Override
    protected void onOk() {
    }
}
