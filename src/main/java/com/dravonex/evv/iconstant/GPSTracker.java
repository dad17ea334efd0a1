package com.dravonex.evv.iconstant;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

/**
 * Starts location updates from the GPS and network providers as soon as it is built, for each
 * provider that is enabled and allowed, and keeps the latest fix. Without a location permission it
 * starts nothing. Updates are never removed, so they last as long as the process.
 */
public class GPSTracker implements LocationListener {

    private Location location;

    public GPSTracker(Context context) {
        boolean fine = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        boolean coarse = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return;
        }
        // GPS needs the fine permission; the network provider takes either.
        if (fine && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            start(locationManager, LocationManager.GPS_PROVIDER);
        }
        if ((fine || coarse) && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            start(locationManager, LocationManager.NETWORK_PROVIDER);
        }
    }

    @SuppressWarnings("MissingPermission")
    private void start(LocationManager locationManager, String provider) {
        locationManager.requestLocationUpdates(provider, 1000, 0, this);
        if (location == null) {
            location = locationManager.getLastKnownLocation(provider);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        this.location = location;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
