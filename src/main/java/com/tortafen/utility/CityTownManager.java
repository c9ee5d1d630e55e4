/*
 * Normalizes a free-form Taiwanese postal address so the city comes first, then the town, then the
 * rest, and strips postal codes. RepairAddress drives the work. It removes a leading zip code and
 * drops country words. It then lazily loads city and town names from BIG5 text assets into static
 * lists shared by all callers, and falls back to string-array resources for old or two-character
 * names. The city and town it finds are cut out and put back at the front, and DeleteZip then
 * removes trailing text and zip digits that follow administrative suffixes. A Context is needed
 * only for asset and resource access.
 */
package com.tortafen.utility;

import android.content.Context;

import com.tortafen.samsung.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

public class CityTownManager {

	private static final String TAG = "CityTownManager";
	private static final boolean DEBUG = DebugHelper.checkOpen(); 
	
	public static class TownInfo
	{
		public String Name;	//鄉鎮名
		public float Lon;	//經度
		public float Lat;	//緯度
		public TownInfo(){}
		public TownInfo(String name, float lon, float lat) {
			Name = name;
			Lon = lon;
			Lat = lat;
		}				
	}
	
	public static class CityInfo extends TownInfo {
		public int CityCode;
		
		public CityInfo(int ctcode, String name, float lon, float lat) {
			super(name, lon, lat);
			CityCode = ctcode;
		}		
	}
	
	public static class CityTownName{
		public int ID;			//鄉鎮代號
		public String Name;		//鄉鎮名稱
		
		public CityTownName(int id, String name)
		{
			ID = id;
			Name = name;
		}
	}
	
	/**
	 * Static caches that last for the process; once filled they are not reloaded, so later calls
	 * reuse the first load.
	 */
	static ArrayList<CityInfo> listCityList = new ArrayList<CityInfo>();
	static HashMap<Integer, TownInfo> mapTownList = new HashMap<Integer, TownInfo>();
	static ArrayList<TownInfo> mapTownList_OnlyName = new ArrayList<TownInfo>();
	
	/**
	 * Each line of the CITYLIST asset is split on commas as code, name, longitude, latitude. A
	 * line with fewer than four fields throws ArrayIndexOutOfBoundsException, which the
	 * IOException handler does not catch. Loading is skipped while mapTownList has entries.
	 */
	static void ReadCityNameList(Context ctx)
	{
		if( mapTownList.size() == 0 )
		{
			BufferedReader in = null;
			try {
				InputStreamReader read = new InputStreamReader(ctx.getAssets().open("CITYLIST"), "BIG5");
				in = new BufferedReader(read);
			}
			catch(Exception e)
			{
				e.printStackTrace();
				return;
			}
			String line = "";
			try {
				while( (line = in.readLine()) != null )
				{
					String[] content = line.split(",");
					// Same folding as GetCityTownCode, except that characters outside A-Z and 0-9
					// still shift the total by ten but add nothing.
					char[] code = content[0].toCharArray();
					int id = 0;
					for( int i=0; i<code.length; i++ )
					{
						id *= 10;
						if( code[i] >= 'A' && code[i] <= 'Z' )
						{
							id += code[i];
						}
						else if( code[i] >= '0' && code[i] <= '9' )
						{
							id += code[i]-'0';
						}
					}
					CityInfo ci = new CityInfo(id, content[1], Float.parseFloat(content[2]), Float.parseFloat(content[3]));
					listCityList.add(ci);
				}
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Folds a code string into an int. Each character multiplies the total by 10, then adds a
	 * digit's value or, for any other character, its char code. Example "A01": 65, then 650, then
	 * 6501. Empty input gives 0.
	 */
	static public int GetCityTownCode(String strCityTown){
		int ctcode = 0;
		char[] strcitytown = strCityTown.toCharArray();
		for( int i=0; i<strcitytown.length; i++ )
		{
			ctcode *= 10;
			if( strcitytown[i] >= '0' && strcitytown[i] <= '9' )
			{
				ctcode += (strcitytown[i]-'0');
			}
			else
			{
				ctcode += strcitytown[i];
			}
		}
		
		return ctcode;

	}
	
	/**
	 * Reads the TOWNLIST asset in the same four-field format and keeps only the name and
	 * coordinates in mapTownList_OnlyName.
	 */
	private static void ReadTownNameList_OnlyName(Context ctx)
	{
		if( mapTownList.size() == 0 )
		{
			BufferedReader in = null;
			try {
				InputStreamReader read = new InputStreamReader(ctx.getAssets().open("TOWNLIST"), "BIG5");
				in = new BufferedReader(read);
			}
			catch(Exception e)
			{
				e.printStackTrace();
				return;
			}
			String line = "";
			try {
				while( (line = in.readLine()) != null )
				{
					String[] content = line.split(",");
					TownInfo ti = new TownInfo(content[1], Float.parseFloat(content[2]), Float.parseFloat(content[3]));
					char[] code = content[0].toCharArray();
					int id = 0;
					for( int i=0; i<code.length; i++ )
					{
						id *= 10;
						if( code[i] >= 'A' && code[i] <= 'Z' )
						{
							id += code[i];
						}
						else if( code[i] >= '0' && code[i] <= '9' )
						{
							id += code[i]-'0';
						}
					}
					mapTownList_OnlyName.add(ti);
				}
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Strips the longest all-digit prefix by parsing ever longer prefixes until one fails. Example
	 * "100台北市": "1", "10" and "100" parse, "100台" fails, so three characters go and "台北市" remains.
	 * Parsing also fails once a prefix overflows an int. An all-digit string becomes empty, and an
	 * empty string is returned as is.
	 */
	public static String processZipCodeString(String searchAddr) {
		// 將 輸入的 searchAddr 移除 小郵遞區號。只掃描開頭的郵遞區號
		if (!searchAddr.equals("")) {

			int lengthOfOriginalString = searchAddr.length();
			int zipCodeDigitNumber = 0;
			int i;

			for (i = 0; i < lengthOfOriginalString; i++) {
				String zipCode = searchAddr.substring(0, (i + 1));
				try {
					if (lengthOfOriginalString >= (i + 1)) {
						int zipCodeInt = Integer.parseInt(zipCode);

						zipCodeDigitNumber = i + 1;
						// 只清除開頭的郵遞區號
					}
				} catch (NumberFormatException nfe) {
					break;
				}
			}
			searchAddr = searchAddr.substring(zipCodeDigitNumber,
					lengthOfOriginalString);

		}
		return searchAddr;
	}
	
	/**
	 * Returns "" when the address has no CJK ideograph. Otherwise it returns the city name, then
	 * the town name, then the remaining text, each name present only if found.
	 */
	static public String RepairAddress(Context ctx, String strAddr){
		
		String resultAddr = "";
		
		//先處理是否有郵遞區號放頭的情形
		strAddr = processZipCodeString(strAddr);
		
		strAddr = replaceSpecialWord(strAddr);

		resultAddr = strAddr;

		if(checkChineseContantName(strAddr)){
	
			int mCityIndex = -1;
			String mCityName = "";
			int mTownIndex = -1;
			String mTownName = "";
			int mTemp = -1;
		
			//如果無城鎮名稱，則前後無法 insert 對應位置的名稱
			if(listCityList.size() == 0 ){
				ReadCityNameList(ctx);
			}
			if(mapTownList_OnlyName.size() == 0 ){
				ReadTownNameList_OnlyName(ctx);
			}
			//掃描城市
			for(int i=0; i<listCityList.size(); i++){
				// A match anywhere in the address wins at once, so the first listed city that
				// appears is used, not the one earliest in the string.
				mTemp = strAddr.indexOf(listCityList.get(i).Name);
				if(mCityIndex < mTemp){
					mCityIndex = mTemp;
					mCityName = listCityList.get(i).Name;
					break;
				}
			}
			//加入舊行政區的支援(縣-->市)
			if(mCityIndex == -1){
				// cityOld and cityNew are parallel arrays: a match on cityOld[i] removes that text
				// from the address and uses cityNew[i] as the city. replaceAll treats the name as
				// a regular expression.
				String[] cityOld = ctx.getResources().getStringArray(R.array.five_city_old);
				String[] cityNew = ctx.getResources().getStringArray(R.array.five_city_new);
				for(int i=0; i<cityOld.length; i++){
					mTemp = strAddr.indexOf(cityOld[i]);
					if(mCityIndex < mTemp){
						mCityIndex = mTemp;
						mCityName = cityNew[i];
						strAddr = strAddr.replaceAll(cityOld[i], "");
						resultAddr = strAddr;
						break;
					}
				}
			}
			
			//掃描鄉鎮
			Boolean mShortTown = false;
			for(int j=0; j<mapTownList_OnlyName.size(); j++){
				
				// Only names longer than two characters are searched here; shorter ones just set
				// mShortTown, so the addr_short_town resource list is tried if no long name
				// matched.
				if(mapTownList_OnlyName.get(j).Name.length() > 2){

					mTemp = strAddr.indexOf(mapTownList_OnlyName.get(j).Name);
					if(mTownIndex < mTemp){
						mTownIndex = mTemp;
						mTownName = mapTownList_OnlyName.get(j).Name;
						break;
					}
				}
				else{
					mShortTown = true;
				}
			}
			
			//如果無法搜尋到行政區的名稱，在進行相似名稱的比較（兩個字的名稱）[臺東-台東]
			if(mTownIndex == -1 && mShortTown == true){
				String[] mShortTownList = ctx.getResources().getStringArray(R.array.addr_short_town);
				for(int i=0; i < mShortTownList.length; i++){
					mTemp = strAddr.indexOf(mShortTownList[i]);
					if(mTownIndex < mTemp){
						mTownIndex = mTemp;
						mTownName = mShortTownList[i];
						break;
					}
				}
			}
		
		
			//加入舊行政區的支援(改為區)
			if(mTownIndex == -1){
				String[] townOld = ctx.getResources().getStringArray(R.array.addr_areas_old_town);
				for(int i=0; i<townOld.length; i++){
					mTemp = strAddr.indexOf(townOld[i]);
					if(mTownIndex < mTemp){
						mTownIndex = mTemp;
						mTownName = townOld[i];
						resultAddr = resultAddr.replaceAll(mTownName, "");
						// The old town name is removed from resultAddr first, then its last
						// character is replaced by 區 to give the name that gets prepended.
						mTownName = mTownName.substring(0, mTownName.length()-1)+"區";
						break;
					}
				}
			}
		
			// The town is prepended before the city, so the city ends up first: with city X and
			// town Y found, the result is X + Y + rest. Each replaceAll removes every occurrence,
			// not just the first.
			if(mTownIndex != -1){
				resultAddr = resultAddr.replaceAll(mTownName,"");
				resultAddr = mTownName + resultAddr;
			}
		
			if(mCityIndex != -1){
				resultAddr = resultAddr.replaceAll(mCityName, "");
				resultAddr = mCityName + resultAddr;
			}
		
			//若仍有郵遞區號則也同步刪除
			resultAddr = DeleteZip(resultAddr);
		
			return resultAddr;
		}
		return "";
		
	}
	
	/**
	 * Keeps text only up to the last 號. Then, for each suffix 鄉, 鎮, 區 and 市, it removes three and
	 * then two digits right after the suffix's first occurrence. Example "中正區100路1號5樓": "5樓" goes,
	 * then "100" after 區, giving "中正區路1號".
	 */
	public static String DeleteZip(String strAddr){
		StringBuilder strNewString = new StringBuilder(strAddr); 
		
		//先把號碼之後的刪除
		int nIdx = strNewString.lastIndexOf("號");
		if(nIdx >= 0 && nIdx < (strNewString.length()-1)){
			strNewString = strNewString.delete(nIdx+1, strNewString.length());
		}
		
		//移除 "區","市","鄉","鎮"後的的郵遞區號
		String[] townKey = {"鄉","鎮","區","市"};
		for(int k = 0; k < townKey.length; k++){
			int nTownKeyIdx = strNewString.indexOf(townKey[k]);
			// At least one character must follow the three digits, so digits that end the string
			// are left in place.
			if(strNewString.length() > (nTownKeyIdx+4) && nTownKeyIdx >= 0){
				if(isDigit(strNewString.substring(nTownKeyIdx+1, nTownKeyIdx+4))){
					strNewString = strNewString.replace(nTownKeyIdx+1, nTownKeyIdx+4, "");
				}
			}
			//搜尋比三碼少的郵遞區號
			nTownKeyIdx = strNewString.indexOf(townKey[k]);
			if(strNewString.length() > (nTownKeyIdx+3) && nTownKeyIdx >= 0){
				if(isDigit(strNewString.substring(nTownKeyIdx+1, nTownKeyIdx+3))){
					strNewString = strNewString.replace(nTownKeyIdx+1, nTownKeyIdx+3, "");
				}
			}
		}
		return strNewString.toString();
	}
	
	/**
	 * Returns true when every character is 0-9, so an empty string also gives true.
	 */
	public static Boolean isDigit(String str){
		int i;
		Boolean mFlag = true;
		for(i = 0; i < str.length(); i++){
			if(!((str.charAt(i) >= '0') && (str.charAt(i) <= '9'))){
				mFlag = false;
				break;
			}
		}
		return mFlag;
	}
	
	/**
	 * True as soon as one character lies in U+4E00..U+9FBB; null or empty input gives false.
	 */
	public static boolean checkChineseContantName(String ITEM_NAME)
	{
		if (ITEM_NAME != null)	{
			int len = ITEM_NAME.length();
			for (int i = 0; i < len; i = i + 1)	{
				char item = ITEM_NAME.charAt(i);
				if ((item >= '\u4E00') && (item <= '\u9FBB'))
					return true; 
			}
		}
		return false;
	}
	
	/**
	 * Removes the country name in Chinese and in two English casings. It also rewrites one old
	 * county-plus-city prefix to its city-plus-district form before matching.
	 */
	public static String replaceSpecialWord(String address){
		String mResultAddr = 	address.replaceAll("台灣", "");							//刪除台灣的中文字
		mResultAddr = 			mResultAddr.replaceAll("Taiwan", "");					//刪除英文Taiwan
		mResultAddr = 			mResultAddr.replaceAll("taiwan", "");					//刪除英文Taiwan
		//特殊套餐
		mResultAddr = 			mResultAddr.replaceAll("桃園縣桃園市", "桃園市桃園區");
		return mResultAddr;
	}
	
}
