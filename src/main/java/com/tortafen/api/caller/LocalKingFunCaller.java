package com.tortafen.api.caller;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.tortafen.api.exception.ApiException;
import com.tortafen.api.exception.NotInstalledException;
import com.tortafen.api.exception.VersionNotSupportException;

/**
 * Opens pages of the companion app (coupons, place reviews, place error reports) with a VIEW
 * intent of its scheme, e.g. "localkingfun://coupon?cpid=12".
 */
public class LocalKingFunCaller {

	public static final String PACKAGE_NAME = "com.tortafen.localkingfun.tw";
	static final String SCHEME = "localkingfun";

	public static void goToCoupon(Activity activity, String couponId)
			throws ApiException, NotInstalledException, VersionNotSupportException {
		// Rejects a null or "" id before any URI is built, so no link without an id is sent.
		checkNotEmpty(couponId);
		start(activity, new Uri.Builder().scheme(SCHEME).authority("coupon").appendQueryParameter("cpid", couponId).build());
	}

	public static void goToPoiErrorReport(Activity activity, String poiId, String appName, String appVersion)
			throws ApiException, NotInstalledException, VersionNotSupportException {
		checkNotEmpty(poiId);
		start(activity, new Uri.Builder().scheme(SCHEME).authority("poi_error_report").appendQueryParameter("poiid", poiId)
				.appendQueryParameter("app", appName).appendQueryParameter("ver", appVersion).build());
	}

	public static void goToPoiReview(Activity activity, String poiId)
			throws ApiException, NotInstalledException, VersionNotSupportException {
		checkNotEmpty(poiId);
		start(activity, new Uri.Builder().scheme(SCHEME).authority("poi_review").appendQueryParameter("poiid", poiId).build());
	}

	static void checkNotEmpty(String id) throws ApiException {
		if (id == null || id.length() == 0) {
			throw new ApiException("no id to open");
		}
	}

	/**
	 * An installed companion app that has no page for the request is too old for it.
	 */
	static void start(Activity activity, Uri uri) throws NotInstalledException, VersionNotSupportException {
		PackageManager packageManager = activity.getPackageManager();
		try {
			// Only presence is checked here, and whether the installed version fits is judged by
			// resolving the link below.
			packageManager.getPackageInfo(PACKAGE_NAME, 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new NotInstalledException(PACKAGE_NAME);
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		// Tying the intent to the package keeps other apps that claim the same scheme from
		// receiving it, and makes the resolve check test the companion app alone.
		intent.setPackage(PACKAGE_NAME);
		// A null here means the installed package has no activity for this authority and query.
		if (packageManager.resolveActivity(intent, 0) == null) {
			throw new VersionNotSupportException(uri.toString());
		}
		activity.startActivity(intent);
	}
}
