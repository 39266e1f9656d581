/*
 * Countdown label: setTimes takes hours, minutes and seconds. start ticks once straight away and
 * then reposts run on this view every 1000 ms, showing zero-padded HH:MM:SS. When the count passes
 * zero it stops and notifies the listener.
 */
package com.dradedex.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dradedex.app.R;

public class TimeTextView extends TextView implements Runnable {
	private boolean running = false;
	private long[] times;
	private OnTimeStopListener stopListener;
	Paint paint;
	public interface OnTimeStopListener {
		public void onTimeStop();
	}

	public TimeTextView(Context context) {
		super(context);
	}

	public TimeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint();
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.TimeTextView);
		typedArray.recycle();
	}

	public TimeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint = new Paint();
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.TimeTextView);
		typedArray.recycle();
	}

	public long[] getTimes() {
		return this.times;
	}

	public void setTimes(long[] times) {
		this.times = times;
		// The array needs at least three elements, read as hours, minutes and seconds.
		hours = times[0];
		minutes = times[1];
		seconds = times[2];
	}

	private long hours;
	private long seconds;
	private long minutes;

	/**
	 * Borrows down through the units, e.g. 0:01:00 becomes 0:00:59; from 0:00:00 every unit
	 * underflows, so all parts reset to zero and stop fires.
	 */
	private void tick() {
		seconds--;
		if (seconds < 0) {
			minutes--;
			seconds = 59;
			if (minutes < 0) {
				minutes = 59;
				hours--;
				if (hours < 0) {
					hours = 0;
					minutes = 0;
					seconds = 0;
					stop();
					if (stopListener != null) {
						stopListener.onTimeStop();
					}
				}
			}
		}
	}

	public void start() {
		this.running = true;
		this.run();
	}

	public void stop() {
		this.running = false;
	}

	@Override
	public void run() {
		// After tick calls stop, this pass still posts once more; the next run sees running false
		// and only removes callbacks.
		if (running) {
			tick();
			String hourStr = hours + "";
			String minuteStr = minutes + "";
			String secondStr = seconds + "";

			if (hours < 10)
				hourStr = "0" + hours;
			if (minutes < 10)
				minuteStr = "0" + minutes;
			if (seconds < 10)
				secondStr = "0" + seconds;
			this.setText(hourStr + ":" + minuteStr + ":" + secondStr);
			// Removing pending callbacks first keeps a second start from running two timers at
			// once.
			this.removeCallbacks(this);
			this.postDelayed(this, 1000);
		} else {

			this.removeCallbacks(this);
		}

	}

	public void setOnTimeStopListener(OnTimeStopListener stopTimeListener) {
		this.stopListener = stopTimeListener;
	}

}
