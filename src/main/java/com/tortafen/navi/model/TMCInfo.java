package com.tortafen.navi.model;

/**
 * One position sample for the traffic speed upload ("dot" data): where and how fast the car was,
 * on which road, at one moment.
 */
public class TMCInfo {
    public long GpsTime;
    public long ElapsedTime;
    public double Lon;
    public double Lat;
    public int Speed;
    public int Heading;
    public int RoadID;
    public int Method;
}
