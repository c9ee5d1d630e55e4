/*
 * Backs a two-level list: groupName gives the group order, and childData maps each group name to
 * its child items.
 */
package com.tortafen.model;

import java.util.ArrayList;
import java.util.HashMap;

public class ExpandableData {
	String[] groupName;
	HashMap<String, ArrayList<ListItem>> childData;
	
	public ExpandableData(String[] groupName){
		this.groupName = groupName;
	};
	
	public int getGroupSize(){
		return this.groupName.length;
	}
	public String getGroupNameByIndex(int index){
		return this.groupName[index];
	}
	
	/**
	 * childData is created on the first call, so the lookups below throw NullPointerException
	 * before any put. A repeated group name replaces the earlier list.
	 */
	public void putChildsIntoGroup(String groupTxt, ArrayList<ListItem> childrenItems){
		if(this.childData == null)
			this.childData = new HashMap<String, ArrayList<ListItem>>();
		
		this.childData.put(groupTxt, childrenItems);
	}
	
	public HashMap<String, ArrayList<ListItem>> getChildData(){
		return this.childData;
	}
	
	public ArrayList<ListItem> getChildDataByGroupName(String groupName){
		return this.childData.get(groupName);
	}	
	
	/**
	 * Maps the index to a name, then the name to a list. A group with no put entry yields null,
	 * which makes both callers below throw.
	 */
	ArrayList<ListItem> getChildListByGroupIndex(int index){
		String name = this.groupName[index];
		return this.childData.get(name);
	}
	
	public ListItem getChildDataByGroupIndex(int groupIndex, int childIndex){
		ArrayList<ListItem> mListData = getChildListByGroupIndex(groupIndex);
		ListItem listItem = mListData.get(childIndex);
		return listItem;
	}
	
	public int getChildSize(int groupIndex){
		ArrayList<ListItem> childList = getChildListByGroupIndex(groupIndex);
		return childList.size();
	}	
}
