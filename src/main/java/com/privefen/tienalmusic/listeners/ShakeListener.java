package com.privefen.tienalmusic.listeners;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Detects a shake of the device from the accelerometer: a fast enough change of acceleration
 * between two readings reports onShake. start() registers with the sensor, stop() unregisters.
 */
public class ShakeListener implements SensorEventListener {

	/** Speed threshold of a shake. */
	private static final int SPEED_SHRESHOLD = 3000;
	/** Minimum time between two readings, in milliseconds. */
	private static final int UPTATE_INTERVAL_TIME = 70;

	public interface OnShakeListener {
		public void onShake();
	}

	private SensorManager mSensorManager;
	private Sensor mSensor;
	private OnShakeListener mOnShakeListener;
	private Context mContext;
	private float mLastX;
	private float mLastY;
	private float mLastZ;
	private long mLastUpdateTime;

	public ShakeListener(Context context) {
		mContext = context;
		// The constructor already registers with the sensor, so stop() is needed to release it.
		start();
	}

	public void start() {
		mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
		if (mSensorManager != null) {
			mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		}
		// Without an accelerometer nothing is registered, and onShake is never called.
		if (mSensor != null) {
			mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	public void stop() {
		if (mSensorManager != null) {
			mSensorManager.unregisterListener(this);
		}
	}

	public void setOnShakeListener(OnShakeListener listener) {
		mOnShakeListener = listener;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		long currentUpdateTime = System.currentTimeMillis();
		// On the first reading mLastUpdateTime is 0, so the interval is the whole clock value and
		// the speed comes out near 0; no shake is reported then.
		long timeInterval = currentUpdateTime - mLastUpdateTime;
		if (timeInterval < UPTATE_INTERVAL_TIME) {
			return;
		}
		mLastUpdateTime = currentUpdateTime;

		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];

		float deltaX = x - mLastX;
		float deltaY = y - mLastY;
		float deltaZ = z - mLastZ;

		mLastX = x;
		mLastY = y;
		mLastZ = z;

		// A change of 21 over 70 ms gives 21 / 70 × 10000 = 3000, which is exactly the threshold.
		double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / timeInterval * 10000;
		// Every reading above the threshold reports, so one shake can call onShake several times,
		// 70 ms or more apart.
		if (speed >= SPEED_SHRESHOLD && mOnShakeListener != null) {
			mOnShakeListener.onShake();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
