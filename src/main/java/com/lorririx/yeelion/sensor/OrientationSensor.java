package com.lorririx.yeelion.sensor;

import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.Sensor;

/**
 * Turns accelerometer readings into the device's rotation angle in degrees (0 upright, 90 with its
 * left side up, 180 upside down, 270 with its right side up) and reports each new angle to the
 * callback. -1 is reported when the device lies too flat to tell.
 */
public class OrientationSensor implements SensorEventListener {

	public interface OrientationCallback {
		void checkSensorScreen(int angle);
	}

	private static final int ORIENTATION_UNKNOWN = -1;

	private OrientationCallback callback;
	private int lastAngle = ORIENTATION_UNKNOWN;

	public OrientationSensor(OrientationCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = -event.values[0];
		float y = -event.values[1];
		float z = -event.values[2];
		int angle = ORIENTATION_UNKNOWN;
		// Only when gravity lies mostly in the screen's plane does it tell the rotation.
		if ((x * x + y * y) * 4 >= z * z) {
			angle = 90 - Math.round((float) Math.toDegrees(Math.atan2(-y, x)));
			angle = ((angle % 360) + 360) % 360;
		}
		if (angle != lastAngle) {
			lastAngle = angle;
			callback.checkSensorScreen(angle);
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
