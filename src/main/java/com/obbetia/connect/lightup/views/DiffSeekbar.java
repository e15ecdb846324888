/*
 * Shifts a SeekBar's range up by diffProgress, so callers work with values starting at the offset
 * while the base bar still starts at zero. Setters subtract the offset and clamp at zero. The
 * getters and the forwarded onProgressChanged add it back.
 */
package com.obbetia.connect.lightup.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class DiffSeekbar extends SeekBar implements SeekBar.OnSeekBarChangeListener {

	private OnSeekBarChangeListener outChangeListener;
	private int diffProgress = 0;
	
	public DiffSeekbar(Context context) {
		super(context);
	}

	public DiffSeekbar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DiffSeekbar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public DiffSeekbar(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}
	
	@Override
	public synchronized void setProgress(int progress) {
		// With diffProgress 10, setProgress(5) stores 0 and getDiffProgress reports 10.
		// setProgress(25) stores 15.
		super.setProgress(((progress - diffProgress) >= 0 ? (progress - diffProgress) : 0));
	}
	
	public synchronized int getDiffProgress() {
		return super.getProgress() + diffProgress;
	}
	
	/**
	 * Call this before setMax and setProgress, since both subtract the offset that is current when
	 * they run. Changing it later shifts the reported values.
	 */
	public void setDiffProgress(int diffProgress) {
		this.diffProgress = diffProgress;
	}
	
	@Override
	public synchronized void setMax(int max) {
		super.setMax(((max - diffProgress) >= 0 ? (max - diffProgress) : 0));
	}
	
	public synchronized int getDiffMax() {
		return super.getMax() + diffProgress;
	}

	@Override
	public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
		this.outChangeListener = l;
		// The caller's listener is kept, and this object is registered with the base class
		// instead, so every callback passes through the methods below.
		super.setOnSeekBarChangeListener(this);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		if (outChangeListener != null) {
			outChangeListener.onProgressChanged(seekBar, progress + diffProgress, fromUser);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		if (outChangeListener != null) {
			outChangeListener.onStartTrackingTouch(seekBar);
		}
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (outChangeListener != null) {
			outChangeListener.onStopTrackingTouch(seekBar);
		}
	}
}
