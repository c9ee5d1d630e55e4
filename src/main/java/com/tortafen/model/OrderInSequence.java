/*
 * Fills one ordered plan entry (day, name, order, id) from a JSON object. A key that is missing or
 * JSON null leaves its field at the default, 0 or null.
 */
package com.tortafen.model;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderInSequence {
	public int whichDayOfPlan;
	public String name;
	public int order;
	public String ukCode;
	
	public OrderInSequence(JSONObject jsonObj) {
		try {
			if (!jsonObj.isNull("day")) {
				this.whichDayOfPlan = jsonObj.getInt("day");
			}
			if (!jsonObj.isNull("name")) {
				this.name = jsonObj.getString("name");
			}
			if (!jsonObj.isNull("order")) {
				this.order = jsonObj.getInt("order");
			}
			if (!jsonObj.isNull("id")) {
				this.ukCode = jsonObj.getString("id");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
