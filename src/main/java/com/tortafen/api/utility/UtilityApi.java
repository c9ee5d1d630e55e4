/*
 * Stateless static helpers that each stand alone, with no shared state and no call order. Some
 * read the device: brand, display size, Android id, carrier codes, connectivity and a local IPv4
 * address. Others read the app's own package or build intents. The string and toast helpers just
 * forward to Utility.
 */
package com.tortafen.api.utility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;

import com.tortafen.utility.Utility;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * Static helpers about the device, the package and the network.
 */
public class UtilityApi {

	/**
	 * Reads the running app's own manifest data through PackageManager.
	 */
	public static class AppInfo {

		/**
		 * The versionName of the manifest, or "" when the package cannot be read.
		 */
		public static String getAppVersionName(Context ctx) {
			try {
				// The package asked for is the app's own, so the NameNotFoundException branch is
				// reached only if the package manager cannot find the running package.
				return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				return "";
			}
		}

		public static String getAppPackageName(Context ctx) {
			return ctx.getPackageName();
		}
	}

	public static class Resource {

		/**
		 * 0 when this package has no drawable of that name.
		 */
		public static int getDrawableIdByName(Context ctx, String name) {
			// getIdentifier searches by name at run time and looks only in this package.
			return ctx.getResources().getIdentifier(name, "drawable", ctx.getPackageName());
		}
	}

	public static String adjustNull(String str) {
		return Utility.adjustNull(str);
	}

	public static boolean checkStringNotEmpty(String str) {
		return Utility.checkStringNotEmpty(str);
	}

	/**
	 * Ends the app's process; the system removes its task.
	 */
	public static void forceCloseTask() {
		// The process ends at once, so no further lifecycle callbacks run and unsaved state is
		// lost.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	public static String getBrandName() {
		return Build.BRAND;
	}

	public static DisplayMetrics getDisplayMetrics(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		// Fills dm with the default display's size and density as the window manager reports them.
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm;
	}

	/**
	 * The device's Android id, the same for every call on one device; "" when the device gives
	 * none.
	 */
	public static String getHardwareId(Context ctx) {
		// A null Android id is mapped to "", which Encoder.getStringEncodeByImei checks for and
		// turns into ImeiEmptyException.
		String id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	public static LayoutInflater getInflater(Activity activity) {
		return (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public static Intent getInstallFileIntent(File apkFile) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		// NEW_TASK lets the intent be started from a non-Activity context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	public static int getMMC(Context ctx) {
		// The mobile country code from the current configuration, where 0 means undefined.
		return ctx.getResources().getConfiguration().mcc;
	}

	public static int getMNC(Context ctx) {
		// The mobile network code from the configuration, where 0 means undefined.
		return ctx.getResources().getConfiguration().mnc;
	}

	/**
	 * The first IPv4 address of a network interface other than loopback, or "" when there is none.
	 */
	public static String getMobileIPAddres() {
		try {
			// Interfaces and addresses are walked in the order the system lists them, and the
			// first address that is IPv4 and not loopback wins. IPv6 addresses are skipped, so an
			// interface with only IPv6 addresses contributes nothing.
			for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return "";
	}

	public static boolean isNetworkWorking(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager or no active network both count as not working, and
		// "connected" is the reported state, not a reachability test.
		NetworkInfo networkInfo = cm == null ? null : cm.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isConnected();
	}

	public static void showToast(Activity activity, int msgResId) {
		Utility.showToast(activity, msgResId);
	}

	public static void showToast(Activity activity, String msg) {
		Utility.showToast(activity, msg);
	}
}
