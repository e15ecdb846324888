/*
 * Shows a loading dialog with an optional text line. Its width stays between a third and two
 * thirds of the screen width, as read from the dialog window's display.
 */
package com.obbetia.connect.lightup.views;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obbetia.connect.lightup.R;

public class LoadingDialog extends Dialog {

	private TextView tvMessage = null;
	private String msg = null;

	public LoadingDialog(Context context, int themeResId) {
		super(context, themeResId);
		init();
	}

	public LoadingDialog(Context context) {
		this(context, R.style.my_loading_dialog);
	}

	private void init() {
		View convertView = LayoutInflater.from(getContext()).inflate(
				R.layout.layout_loading_dialog, null, false);
		tvMessage = convertView.findViewById(R.id.tvMessage);
		DisplayMetrics dm = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		// On a 1080-pixel screen the message width stays between 360 and 720 pixels.
		tvMessage.setMinWidth(screenWidth * 1 / 3);
		tvMessage.setMaxWidth(screenWidth * 2 / 3);
		setContentView(convertView);
	}

	public void setMessage(String msg) {
		this.msg = msg;
		if (tvMessage != null) {
			// INVISIBLE rather than GONE hides empty or null text but keeps its space, so the
			// dialog's size does not change.
			tvMessage.setVisibility(TextUtils.isEmpty(this.msg) ? View.INVISIBLE
					: View.VISIBLE);
			tvMessage.setText(msg);
		}
	}

	@Override
	public void show() {
		super.show();
	}

}
