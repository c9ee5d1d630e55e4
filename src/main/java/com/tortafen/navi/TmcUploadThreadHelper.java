package com.tortafen.navi;

import android.content.Context;
import android.location.Location;

import com.tortafen.model.navi.EX_RG_GUIDE_INFO;
import com.tortafen.navi.model.TMCInfo;
import com.tortafen.navi.model.TMCSpeedInfo;
import com.tortafen.ui.navi.RouteActivity;

import kr.co.citus.engine.struct.MAP_MATCH_RESULT_INFO;

/**
 * Builds the records UploadTMCThread sends. A dot record is
 * "gpsTime,lon,lat,speed,heading,roadId,vehicle" and a line record is
 * "enterTime,roadId,nextRoadId,speed,length,travelSeconds,tmcSpeed,vehicle"; times are epoch
 * milliseconds, speeds km/h, lengths metres. Records are joined with ";".
 */
public class TmcUploadThreadHelper {

    /**
     * The vehicle of the route plan the user picked, in the server's vehicle numbers.
     */
    public static int getUploadTMCRouteMethod(Context context) {
        return SettingEngine.RouteOption.getUploadVehicleValue(context, RouteActivity.mUserSelectedRouteIndex);
    }

    public static TMCInfo getDataToDotTmcInfo(Context context, MAP_MATCH_RESULT_INFO mapMatchInfo,
                                              Location location, int method, long elapsedRealtime) {
        TMCInfo info = new TMCInfo();
        info.GpsTime = location.getTime();
        info.ElapsedTime = elapsedRealtime;
        info.Lon = location.getLongitude();
        info.Lat = location.getLatitude();
        info.Speed = Math.round(location.getSpeed() * UploadTMCThread.CONVERT_METER_PER_SEC_TO_KM_PER_HOUR);
        info.Heading = Math.round(location.getBearing());
        info.RoadID = mapMatchInfo.road_id;
        info.Method = method;
        return info;
    }

    public static String getDotAppendData(TMCInfo info) {
        if (info == null) {
            return "";
        }
        return info.GpsTime + "," + info.Lon + "," + info.Lat + "," + info.Speed + "," + info.Heading
                + "," + info.RoadID + "," + info.Method;
    }

    public static String appendLineSpeedData(TMCSpeedInfo info, int vehicle) {
        return info.EnterGPSTime + "," + info.RoadID + "," + info.NextRoadID + "," + info.Speed + ","
                + info.Length + "," + (info.TravelTime / 1000) + "," + info.TmcSpeed + "," + vehicle;
    }

    /**
     * Speed over the road = its length over the time between entering and leaving it; for
     * example 500 m in 30 s gives 60 km/h. No time at all gives a speed over any limit, so the
     * caller drops the record.
     */
    public static TMCSpeedInfo getTmcLineInfo(EX_RG_GUIDE_INFO rawRoadInfo, UploadTMCThread.NowRoadInfo nowRoadInfo,
                                              int nextRoadId, int tmcSpeed) {
        TMCSpeedInfo info = new TMCSpeedInfo();
        info.EnterGPSTime = nowRoadInfo.EnterGPSTime;
        info.TravelTime = nowRoadInfo.LeaveTick - nowRoadInfo.EnterTick;
        info.RoadID = nowRoadInfo.RoadID;
        info.NextRoadID = nextRoadId;
        info.Length = rawRoadInfo.targDist;
        info.TmcSpeed = tmcSpeed;
        double seconds = info.TravelTime / 1000.0;
        info.Speed = (int) (rawRoadInfo.targDist / seconds * UploadTMCThread.CONVERT_METER_PER_SEC_TO_KM_PER_HOUR);
        return info;
    }
}
