/*
 * Holds one purchasable item: its index, price, display texts, icon resource and a map from
 * platform number to product id.
 */
package com.tortafen.n5.vr;

import java.util.HashMap;

public class PurchaseData {
	private int index;

	public int price;
	public String name;
	public String subName;
	public String desc;
	public int drawableResID;
	//各廠商api 對應的產品 id 
	public HashMap<Integer, String> productMap = new HashMap<Integer, String>();

	public PurchaseData(int index, int product_price, String product_name, String product_subname, String product_Desc, HashMap<Integer, String> product_map, int product_resID) {
		this.index = index;
		this.price = product_price;
		this.name = product_name;
		this.subName = product_subname;
		this.drawableResID = product_resID;
		// Replaces the default empty map with the one passed. A null map makes productMap null,
		// and getProductID then returns "".
		this.productMap = product_map;
		this.desc = product_Desc;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public int getIndex() {
		return index;
	}
}
