/*
 * Builds a message dialog from a fixed layout, with a title, a message and one or two buttons.
 * Each button first dismisses the dialog, then calls the listener that was set for it. show()
 * decides just before display whether the negative button and its divider appear.
 */
package com.obbetia.connect.lightup.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbetia.connect.lightup.R;

public class LightDialog extends Dialog{
	private LinearLayout lltdialogconfirmbutton;
	private Button btnNegative=null;
	private Button btnPositive=null;
	private TextView tvMessage;
	private View line;
	private TextView tvTitle;
	private String positiveText;
	private String negativeText;
	
	private View.OnClickListener postiveListener;
	private View.OnClickListener negativeListener;
	private View contentView;

	public LightDialog(Context context) {
		this(context,R.style.my_dialog);
	}

	public LightDialog(Context context,
                       int themeResId) {
		super(context, themeResId);
		if (context instanceof Activity) {
			setOwnerActivity((Activity) context);
		}
		// The layout is inflated and its views are looked up once in the constructor. All the
		// setters only update those views.
		contentView = LayoutInflater.from(context).inflate(R.layout.layout_msg_dialog,
				null,false);
		lltdialogconfirmbutton = contentView.findViewById(R.id.llt_dialog_confirm_button);
		btnNegative = contentView.findViewById(R.id.btnNegative);
		btnPositive = contentView.findViewById(R.id.btnPositive);
		tvMessage = contentView.findViewById(R.id.tvMessage);
		tvTitle = contentView.findViewById(R.id.tvTitle);
		line = contentView.findViewById(R.id.view);

		btnPositive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the caller's listener runs, so the listener
				// cannot keep it open by doing nothing.
				LightDialog.this.dismiss();
				if(postiveListener!=null){
					postiveListener.onClick(v);
				}
			}
		});
		btnNegative.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LightDialog.this.dismiss();
				if(negativeListener!=null){
					negativeListener.onClick(v);
				}
			}
		});
		
		setContentView(contentView);
		
		// The content takes four fifths of the screen width; a 1080-pixel screen gives 864.
		int width = getContext().getResources().getDisplayMetrics().widthPixels * 4/5;
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		contentView.setLayoutParams(layoutParams);
	}

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		if(tvTitle!=null){
			// An empty title hides the title view entirely, rather than showing a blank line.
			if(title.equals("")){
				tvTitle.setVisibility(View.GONE);
			}else{
				tvTitle.setText(title);
				tvTitle.setVisibility(View.VISIBLE);
			}
		}
	}

	public void setMessage(CharSequence msg) {
		if(tvMessage!=null){
			tvMessage.setText(msg);
		}
	}

	public void setMessage(int messageId) {
			setMessage(getContext().getText(messageId));
	}

	public void setPostiveListener(String text, View.OnClickListener click) {
		this.postiveListener = click;
		positiveText = text;
		// A null text keeps the button's current label, but the listener is still replaced.
		if(btnPositive!=null&&text!=null){
			btnPositive.setText(text);
		}
	}

	public void setNegativeListener(String text, View.OnClickListener click) {
		this.negativeListener = click;
		negativeText = text;
		if(btnNegative!=null&&text!=null){
			btnNegative.setText(text);
		}
	}

	@Override
	public void show() {
		boolean singleButton = true;
		// Both a negative listener and non-empty negative text are needed. For example,
		// setNegativeListener("Cancel", null) still gives a single-button dialog.
		if (negativeListener != null && !TextUtils.isEmpty(negativeText)) {
			singleButton = false;
		}

		line.setVisibility(singleButton ? View.GONE : View.VISIBLE);
		btnNegative.setVisibility(singleButton ? View.GONE : View.VISIBLE);
		
		// The positive button's background changes with the layout: one shape when it is alone,
		// another when it shares the row with the negative button.
		btnPositive.setBackgroundResource(singleButton ? R.drawable.bg_dialog_bottom : R.drawable.bg_dialog_bottom_negative_button);
		
		super.show();
	}
}
