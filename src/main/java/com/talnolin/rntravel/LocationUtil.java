/*
 * Gets a single location fix. startLocation picks an enabled provider, requests one update
 * delivered on the main looper, and reports the fix as JSON text or an error message to the
 * listener set beforehand. When no provider is enabled or location permission is missing, the
 * error comes back at once, during the call.
 */
package com.talnolin.rntravel;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/** Asks Android's LocationManager for one fix from an enabled provider. */
public class LocationUtil {

    private Context mContext;
    private LocationListener mLocationListener;

    public LocationUtil(Context context) {
        this.mContext = context;
    }

    public void setOnLocationListener(LocationListener locationListener) {
        this.mLocationListener = locationListener;
    }

    public void startLocation() {
        LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        // true limits the search to enabled providers, so null here means location is switched
        // off.
        String provider = locationManager.getBestProvider(new Criteria(), true);
        if (provider == null) {
            // mLocationListener must already be set; otherwise this report, and every later one,
            // throws NullPointerException.
            mLocationListener.onLocationError("定位服务未开启");
            return;
        }
        try {
            locationManager.requestSingleUpdate(provider, new android.location.LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    // Built by concatenation, e.g. 26.08 and 119.3 give
                    // {"latitude":26.08,"longitude":119.3}.
                    mLocationListener.onLocationSuccess("{\"latitude\":" + location.getLatitude()
                            + ",\"longitude\":" + location.getLongitude() + "}");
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
            }, Looper.getMainLooper());
        } catch (SecurityException e) {
            mLocationListener.onLocationError("定位权限被拒绝");
        }
    }
}
