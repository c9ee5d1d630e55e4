package com.tortafen;

import android.location.GnssStatus;
import android.location.GpsStatus;
import android.location.LocationManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The platform's location manager as an app that targets SDK 30 sees it: the GPS status listener is
 * still taken (Robolectric refuses it on SDK 31 and later whatever the target), and told of the
 * satellites the GNSS status gives, which getGpsStatus then holds.
 */
@Implements(LocationManager.class)
public class ShadowAppLocationManager extends ShadowLocationManager {

    public static final List<GpsStatus.Listener> GPS_STATUS_LISTENERS = new ArrayList<>();

    @Implementation
    @Override
    protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
        GPS_STATUS_LISTENERS.add(listener);
        return true;
    }

    @Implementation
    @Override
    protected void removeGpsStatusListener(GpsStatus.Listener listener) {
        GPS_STATUS_LISTENERS.remove(listener);
    }

    private GnssStatus gnssStatus;

    @Override
    public void simulateGnssStatus(GnssStatus status) {
        gnssStatus = status;
        super.simulateGnssStatus(status);
        for (GpsStatus.Listener listener : new ArrayList<>(GPS_STATUS_LISTENERS)) {
            listener.onGpsStatusChanged(GpsStatus.GPS_EVENT_SATELLITE_STATUS);
        }
    }

    @Implementation
    protected GpsStatus getGpsStatus(GpsStatus status) {
        return gnssStatus == null ? null : GpsStatus.create(gnssStatus, 0);
    }
}
