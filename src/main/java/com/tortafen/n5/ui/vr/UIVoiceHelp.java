/*
 * Shows the voice command help as a list built from three parallel resource arrays (icons, titles
 * and texts), with one row for each title. On closing, it either goes on to the main voice screen
 * or just closes, depending on where it was opened from.
 */
package com.tortafen.n5.ui.vr;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.tortafen.n5.VRUtils;
import com.tortafen.samsung.R;
import com.tortafen.ui.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The list of voice commands. Opened from the intro ("comefromwherekey" 0) it goes on to the main
 * voice screen when closed; from the main voice screen (1) it goes back to it.
 */
public class UIVoiceHelp extends BaseActivity {

	private int mComeFrom;

	@Override
	public int getLayoutId() {
		return R.layout.vr_help;
	}

	@Override
	protected void getBundle(Bundle bundle) {
		// A missing bundle or a missing key gives 0, so an opening without extras is treated as
		// coming from the intro.
		mComeFrom = bundle != null ? bundle.getInt("comefromwherekey") : 0;
	}

	@Override
	public void findViews() {
		TypedArray icons = getResources().obtainTypedArray(R.array.vr_help_icon);
		String[] titles = getResources().getStringArray(R.array.vr_help_title);
		String[] contents = getResources().getStringArray(R.array.vr_help_content);
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < titles.length; i++) {
			Map<String, Object> row = new HashMap<String, Object>();
			row.put("icon", icons.getResourceId(i, 0));
			row.put("title", titles[i]);
			// A title without a matching text gets an empty one instead of an index error.
			row.put("content", i < contents.length ? contents[i] : "");
			rows.add(row);
		}
		// The TypedArray is recycled only after every icon id has been read from it.
		icons.recycle();
		((ListView) findViewById(R.id.vr_help_listview)).setAdapter(new SimpleAdapter(this, rows, R.layout.vr_help_item,
				new String[] { "icon", "title", "content" }, new int[] { R.id.vr_help_icon, R.id.vr_help_title,
						R.id.vr_help_content }));
	}

	@Override
	public void setListener() {
	}

	@Override
	public void finish() {
		// The main voice screen is started before super.finish, so the help closes over it.
		if (mComeFrom == 0) {
			startActivity(Ui3DVoiceMain.getIntentWithCurrentPage(this, VRUtils.EntryPage.getId()));
		}
		super.finish();
	}
}
