/*
 * Holds the headset profile proxy in static fields shared by every caller.
 * setBluetoothHeadsetListener requests the proxy, and the voice screens open and close the headset
 * microphone around each listening. startVoiceRecognition does nothing until the proxy has
 * connected, and stopVoiceRecognition acts only on the device it remembered.
 */
package com.tortafen.n5;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.util.Log;

import com.tortafen.utility.SettingsManager;

/**
 * Keeps the Bluetooth headset profile, so that with the "Bluetooth receiver" voice setting on,
 * voice control listens through a connected headset's microphone.
 */
public class BluetoothHeadsetHelper {
	private static final String TAG = "BluetoothHeadsetHelper";

	private static BluetoothHeadset sHeadset;
	private static BluetoothDevice sListeningDevice;

	public static void setBluetoothHeadsetListener(Activity activity) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// With no adapter there is no Bluetooth; with a proxy already held, the request was
		// already answered.
		if (adapter == null || sHeadset != null) {
			return;
		}
		adapter.getProfileProxy(activity.getApplicationContext(), new BluetoothProfile.ServiceListener() {
			@Override
			public void onServiceConnected(int profile, BluetoothProfile proxy) {
				// The proxy arrives asynchronously, so calls made before this find sHeadset null
				// and do nothing.
				sHeadset = (BluetoothHeadset) proxy;
			}

			@Override
			public void onServiceDisconnected(int profile) {
				sHeadset = null;
			}
		}, BluetoothProfile.HEADSET);
	}

	/** Opens a connected headset's microphone when the setting asks for it. */
	public static void startVoiceRecognition(Context context) {
		if (sHeadset == null || !SettingsManager.getVrBluetoothReceiver(context)) {
			return;
		}
		try {
			// The first connected device that accepts becomes the one stopVoiceRecognition closes.
			for (BluetoothDevice device : sHeadset.getConnectedDevices()) {
				if (sHeadset.startVoiceRecognition(device)) {
					sListeningDevice = device;
					return;
				}
			}
		} catch (SecurityException e) {
			Log.w(TAG, "no Bluetooth permission", e);
		}
	}

	public static void stopVoiceRecognition() {
		if (sHeadset != null && sListeningDevice != null) {
			try {
				sHeadset.stopVoiceRecognition(sListeningDevice);
			} catch (SecurityException e) {
				Log.w(TAG, "no Bluetooth permission", e);
			}
		}
		// Cleared even without a proxy, so a later stop never targets a stale device.
		sListeningDevice = null;
	}
}
