package com.tortafen.navi.model;

/**
 * The speed driven over one whole road of the route ("line" data), from entering it to leaving
 * it.
 */
public class TMCSpeedInfo {
    public long EnterGPSTime;
    public long TravelTime;
    public int RoadID;
    public int NextRoadID;
    public int Length;
    public int Speed;
    public int TmcSpeed;
}
