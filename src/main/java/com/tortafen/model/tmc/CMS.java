/*
 * Parses a service reply into keyed collections of road speeds, camera entries, CMS entries,
 * notes, note roads, city events and accident-prone spots, and keeps the last update time in
 * SettingsManager. updating reads the first object of the returned array and fills one field per
 * JSON section, and the getters hand these collections out as they are. parsingData, the override
 * from WebResultAbstract, wraps updating and only prints a JSONException's stack trace, so fields
 * filled before the failure stay set. The static helpers format the stored update time as the date
 * string used for the service.
 */
package com.tortafen.model.tmc;

import android.content.Context;
import android.text.format.Time;
import android.util.Log;

import com.tortafen.model.WebResultAbstract;
import com.tortafen.utility.SettingsManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CMS extends WebResultAbstract {
    private static final String TAG = "CMS";

    /**
     * Same fallback as the default update time in DT_CityCMS and DT_Class.
     */
    public static final String DEFAULT_TIME = "1999-01-01 01:01:01";

    public static final String NOTE_UDT_TIME_WONT_CHECK = "2099-01-11";
    static final String ACC_UDT_TIME_WONT_CHECK = "2099-01-11";

    static final int CHECK_DISTANCE = 5*1000;

    /** Add other event json name here. */
    static final String JSON_OBJ_DT_CITY_EVENT = "DT_CityEvent";
    static final String JSON_OBJ_DT_CITY_CMS = "DT_CityCMS";
    static final String JSON_OBJ_ACCIDENT_PRONE = "DT_AccidentProne";
    static final String JSON_OBJ_GET_CCTV_BY_ROAD_ID = "GetCCTVByRoadID";
    static final String JSON_OBJ_VIEW_ROAD_SPEED = "View_RoadSpeed";

    /**
     * Formats whatever SettingsManager holds; see getTimeFormatByMillieTime for the 0 case and the
     * unpadded layout.
     */
    public static String getUpdateTime(Context con) {
        long time = SettingsManager.Tmc.getTmcUpdateTime(con);
        String lastCallTime = getTimeFormatByMillieTime(time);
        return lastCallTime;
    }

    public static String getUpdateTimeByFutureTime(Context con) {
        // a future time, so the service skips the update time check
        return NOTE_UDT_TIME_WONT_CHECK;
    }

    /**
     * A time of 0 means nothing was stored, so the fixed fallback date is returned. Time.month
     * counts from 0, so 1 is added; no field is padded, so 5 March 2014 gives "2014-3-5".
     */
    static String getTimeFormatByMillieTime(long time) {
        String lastCallTime = "2013-02-02";
        if( time !=0) {
            Time giveTime = new Time();
            giveTime.set(time);
            lastCallTime = giveTime.year + "-" + (giveTime.month + 1) +"-"+giveTime.monthDay;
        }
        return lastCallTime;
    }

    /**
     * Stores raw milliseconds, which getUpdateTime reads back and formats, so the two must be used
     * as a pair.
     */
    public static void setUpdateTime(Context con, long updateTime) {
        SettingsManager.Tmc.setTmcUpdateTime(con, updateTime);
    }

    /** 這個是放回傳json Array **/
    JSONArray mJsonResult;
    /** 這裡是放路的路況資訊 **/
    HashMap<Integer, ViewRoadSpeed> mMapRoadSpeeds;

    /** CCTV影像交通路況 **/
    ArrayList<GetCCTVByRoadID> mMapCctvByRoadId;

    /** 這裡放路況事件 **/
    HashMap<Integer, DT_CityEvent> mMapCityEvents;

    /** 這裡放其他資訊 **/
    HashMap<Integer, DT_CityCMS> mMapDtCityCMS;

    /** 這裡放即時路況資訊(地圖上的圖示) **/
    HashMap<Integer, Note> mList_Note;

    HashMap<Integer, NoteRoad> mList_Note_Road;

    HashMap<Integer, DT_AccidentProne> mList_DT_AccidentProne;

    public CMS(String m_Result) throws JSONException {
        super(m_Result);
    }

    @Override
    public void parsingData(JSONArray _jsonResult) {
        try {
            updating(_jsonResult);
        } catch(JSONException e) {
            e.printStackTrace();
        }
    }

    public JSONArray getJsonResult() {
        return mJsonResult;
    }

    /**
     * Each section replaces its field only when its key is present. A missing section leaves the
     * previous collection, or null on a fresh object. Within a section, entries that share a key
     * overwrite earlier ones, so the last one in the array wins.
     */
    public void updating(JSONArray jsonArray) throws JSONException {
        if (jsonArray == null) {
            throw new JSONException("Json that catch string from service is null");
        }
        // 這是從0開始 .. 不是從1開始
        JSONObject returnObject = jsonArray.getJSONObject(0);
        JSONArray jArrayTemp;
        // 路的路況資訊
        jArrayTemp = returnObject.optJSONArray(JSON_OBJ_VIEW_ROAD_SPEED);
        if(jArrayTemp!=null){
            mMapRoadSpeeds = new HashMap<Integer, ViewRoadSpeed>();
            for(int i=0; i < jArrayTemp.length(); i++) {
                ViewRoadSpeed temp = new ViewRoadSpeed(jArrayTemp.getJSONObject(i));
                Integer key = temp.getRoadId();
                mMapRoadSpeeds.put(key, temp);
            }
        }

        jArrayTemp = returnObject.optJSONArray(JSON_OBJ_GET_CCTV_BY_ROAD_ID);
        if(jArrayTemp!=null) {
            // Cameras stay in array order in a list, so several cameras on one road are all kept.
            mMapCctvByRoadId = new ArrayList<GetCCTVByRoadID>();
            for(int i=0; i < jArrayTemp.length(); i++) {
                GetCCTVByRoadID temp = new GetCCTVByRoadID(jArrayTemp.getJSONObject(i));
                mMapCctvByRoadId.add(temp);
            }
        }
        // CMS 資訊
        jArrayTemp = returnObject.optJSONArray(JSON_OBJ_DT_CITY_CMS);
        if(jArrayTemp!=null){
            mMapDtCityCMS = new HashMap<Integer, DT_CityCMS>();
            for(int i=0; i < jArrayTemp.length(); i++) {
                DT_CityCMS temp = new DT_CityCMS(jArrayTemp.getJSONObject(i));
                Integer key = temp.getRoadId();
                mMapDtCityCMS.put(key, temp);
            }
        }

        // Unlike the other sections, notes are rebuilt on every call and become an empty map when
        // the section is absent.
        mList_Note = getNote(returnObject);

        jArrayTemp = returnObject.optJSONArray("Note_Road");
        if(jArrayTemp != null){
            mList_Note_Road = new HashMap<Integer, NoteRoad>();
            for(int i=0; i < jArrayTemp.length(); i++) {
                NoteRoad temp = new NoteRoad(jArrayTemp.getJSONObject(i));
                Integer key = temp.mRoadID;
                mList_Note_Road.put(key, temp);
            }
        }

        jArrayTemp = returnObject.optJSONArray(JSON_OBJ_DT_CITY_EVENT);
        if(jArrayTemp!=null) {
            mMapCityEvents = new HashMap<Integer, DT_CityEvent>();
            for(int i=0; i < jArrayTemp.length(); i++) {
                DT_CityEvent temp = new DT_CityEvent(jArrayTemp.getJSONObject(i));
                // Events are keyed by the absolute road ID, so events on -12 and 12 share key 12
                // and the later one replaces the earlier. The log still prints the signed ID.
                Integer key = Math.abs(temp.getRoadID());
                mMapCityEvents.put(key, temp);
                Log.i(TAG, "Get_CityEvent:" + temp.getRoadID() + ","
                        + temp.getContent());
            }
        }
        // This runs last. getAccidenPronce requires its section, so a reply without it throws here
        // after every other field has been updated.
        mList_DT_AccidentProne = getAccidenPronce(returnObject);


    }

    /**
     * Uses getJSONArray, so an absent DT_AccidentProne key throws JSONException instead of giving
     * an empty map. Entries are keyed by road ID.
     */
    HashMap<Integer, DT_AccidentProne> getAccidenPronce(JSONObject returnObject) throws JSONException {
        HashMap<Integer, DT_AccidentProne> map = new HashMap<Integer, DT_AccidentProne>();
        JSONArray jArrayTemp;
        jArrayTemp = returnObject.getJSONArray(JSON_OBJ_ACCIDENT_PRONE);
        for(int i=0; i < jArrayTemp.length(); i++) {
            DT_AccidentProne temp = new DT_AccidentProne(jArrayTemp.getJSONObject(i));
            Integer key = temp.getRoadID();
            map.put(key, temp);
        }
        return map;
    }
    /**
     * Looks up the "Note" key with optJSONArray and keys each entry by its note ID; for duplicate
     * IDs the last entry wins.
     */
    HashMap<Integer, Note> getNote(JSONObject returnObject) throws JSONException {
        JSONArray jArrayTemp;
        jArrayTemp = returnObject.optJSONArray("Note");
        HashMap<Integer, Note> map = new HashMap<Integer, Note>();
        if(jArrayTemp!=null){
            for(int i=0; i < jArrayTemp.length(); i++) {
                Note temp = new Note(jArrayTemp.getJSONObject(i));
                Integer key = temp.getNoteId();
                map.put(key, temp);
            }
        }
        return map;
    }
    /**
     * Builds a four-line count summary of road speeds, cameras, CMS entries and notes. Each size()
     * call needs its collection to have been set by updating first.
     */
    public String getResult() {
        String returnStr = "";
        String RoadSpeed = "RoadSpeed:" + mMapRoadSpeeds.size() + "\n";
        returnStr += RoadSpeed;
        String GetCCTVByRoadID = "mList_GetCCTVByRoadID:"+ mMapCctvByRoadId.size()+"\n";
        returnStr += GetCCTVByRoadID;
        String mList_DT_CityCMS = "mList_DT_CityCMS:"+ mMapDtCityCMS.size()+"\n";
        returnStr += mList_DT_CityCMS;
        String mList_Note = "mList_Note:"+ this.mList_Note.size()+"\n";
        returnStr += mList_Note;
        return returnStr;
    }


    /**
     * The getters return the fields themselves, so a caller's changes show up here, and a later
     * updating call replaces them.
     */
    public HashMap<Integer, Note> getNoteData() {
        return mList_Note;
    }
    public HashMap<Integer, NoteRoad> getNote_RoadData(){
        return mList_Note_Road;
    }
    public HashMap<Integer, DT_AccidentProne> getAccidentProne(){
        return mList_DT_AccidentProne;
    }
    public HashMap<Integer, DT_CityEvent> getCityEvent() {
        return mMapCityEvents;
    }
    public HashMap<Integer, ViewRoadSpeed> getRoadSpeed() {
        return mMapRoadSpeeds;
    }
    public ArrayList<GetCCTVByRoadID> getCCTVByRoadId() {
        return mMapCctvByRoadId;
    }
    public HashMap<Integer, DT_CityCMS> getCityCMS() {
        return mMapDtCityCMS;
    }
}
