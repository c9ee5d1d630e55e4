package com.tortafen.utility;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.tortafen.model.ListItem;
import com.tortafen.samsung.R;
import com.tortafen.search.IconSearch;
import com.tortafen.ui.info.UIInfoContact;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Base of the list adapters: the rows of mArrayList drawn with the row layout mLayoutResId, and
 * the helpers the rows share (inflating, direction arrow, icons, the searched text marked).
 */
public abstract class KwBaseAdapter extends BaseAdapter {

	/**
	 * The colour of the searched text in a row (the text_highlight colour).
	 */
	static final int HIGHLIGHT_TEXT_COLOR = 0xFFE65100;

	/**
	 * Direction arrows, from north clockwise in steps of 45 degrees.
	 */
	static final int[] DIRECTION_ICONS = {
		R.drawable.course_000, R.drawable.course_045, R.drawable.course_090, R.drawable.course_135,
		R.drawable.course_180, R.drawable.course_225, R.drawable.course_270, R.drawable.course_315,
	};

	protected Context mCtx;
	protected ArrayList<? extends Object> mArrayList;
	protected int mLayoutResId;
	protected String mMatch;

	public KwBaseAdapter(Context context, ArrayList<? extends Object> list, int layoutResId) {
		this(context, list, layoutResId, null);
	}

	/**
	 * match is the searched text that the rows mark.
	 */
	public KwBaseAdapter(Context context, ArrayList<? extends Object> list, int layoutResId, String match) {
		mCtx = context;
		mArrayList = list;
		mLayoutResId = layoutResId;
		mMatch = match;
	}

	protected KwBaseAdapter(Context context, int layoutResId) {
		this(context, new ArrayList<Object>(), layoutResId, null);
	}

	@Override
	public int getCount() {
		return mArrayList != null ? mArrayList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The contact screen's search field, else the text given to the adapter.
	 */
	protected String getContactSearchKey() {
		return mCtx instanceof UIInfoContact ? ((UIInfoContact) mCtx).getSearchKey() : mMatch;
	}

	public static View inflateLayout(Context context, int layoutResId) {
		return LayoutInflater.from(context).inflate(layoutResId, null);
	}

	/**
	 * The arrow nearest to the angle in degrees (0 north, clockwise).
	 */
	public static int getPoiDirectResId(Context context, int angle) {
		int normalized = ((angle % 360) + 360) % 360;
		return DIRECTION_ICONS[((normalized + 22) / 45) % DIRECTION_ICONS.length];
	}

	public static Bitmap getPOIDirect(Context context, int angle) {
		return BitmapFactory.decodeResource(context.getResources(), getPoiDirectResId(context, angle));
	}

	/**
	 * The photo of the phone book contact, or null when it has none.
	 */
	public static Bitmap getContactIcon(Context context, long contactId) {
		Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
		InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(), contactUri);
		if (input == null) {
			return null;
		}
		try {
			return BitmapFactory.decodeStream(input);
		} finally {
			try {
				input.close();
			} catch (IOException e) {
				// the bitmap is already decoded
			}
		}
	}

	/**
	 * The text with each occurrence of searchKey coloured.
	 */
	public static CharSequence changeTextColorbySearchKey(String text, String searchKey) {
		if (text == null) {
			return "";
		}
		SpannableString spannable = new SpannableString(text);
		if (searchKey != null && searchKey.length() > 0) {
			int index = text.indexOf(searchKey);
			while (index >= 0) {
				spannable.setSpan(new ForegroundColorSpan(HIGHLIGHT_TEXT_COLOR), index, index + searchKey.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				index = text.indexOf(searchKey, index + searchKey.length());
			}
		}
		return spannable;
	}

	/**
	 * The icons of list rows: the row's own resource, else the map data's brand or kind icon.
	 */
	public static class IconAgent {

		public static Bitmap getIconBitmapByListItem(Context context, ListItem listItem) {
			if (listItem == null) {
				return null;
			}
			if (listItem.getIconResourceId() > 0) {
				return BitmapFactory.decodeResource(context.getResources(), listItem.getIconResourceId());
			}
			return IconSearch.getIcon(listItem.getKindId(), listItem.getBrandId());
		}

		/**
		 * The icon of the row at position (header rows counted) when the row is a ListItem.
		 */
		public static Bitmap getIconBitmapFromAdapter(Activity activity, ListView listView, int position) {
			Object item = listView.getItemAtPosition(position);
			return item instanceof ListItem ? getIconBitmapByListItem(activity, (ListItem) item) : null;
		}

		/**
		 * Leaves the view's image as it is when the map data has no icon for the row.
		 */
		public static void setIcon(ListItem listItem, ImageView iconImage) {
			Bitmap icon = IconSearch.getIcon(listItem.getKindId(), listItem.getBrandId());
			if (icon != null) {
				iconImage.setImageBitmap(icon);
			}
		}
	}
}
