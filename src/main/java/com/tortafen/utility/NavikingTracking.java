package com.tortafen.utility;

import android.content.Context;

import com.tortafen.model.json.InsertNavikingTrackingInfo;
import com.tortafen.web.WebAgent;

/**
 * Reports searches the map data could not answer well, so the data can be improved.
 */
public class NavikingTracking {

	public static final String OP_INVALID_POI = "invalid_poi";
	public static final String OP_INVALID_ADDRESS = "invalid_address";
	public static final String OP_FUZZY_ADDRESS = "fuzzy_address";

	public static class ServerAgent {

		/**
		 * A place search that found nothing (city/town and the searched text).
		 */
		public static void uploadInvaildPoi(Context ctx, String searchText) {
			upload(ctx, OP_INVALID_POI, searchText);
		}

		/**
		 * An address search that found nothing, or only a fuzzy match.
		 */
		public static void uploadInvaildAddr(Context ctx, String searchText, boolean isFuzzy) {
			upload(ctx, isFuzzy ? OP_FUZZY_ADDRESS : OP_INVALID_ADDRESS, searchText);
		}

		/**
		 * Posts the record in the background; the answer is not needed.
		 */
		static void upload(final Context ctx, final String op, final String arg) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					WebAgent.insertNaviKingTracking(ctx, new InsertNavikingTrackingInfo(op, arg));
				}
			}).start();
		}
	}
}
