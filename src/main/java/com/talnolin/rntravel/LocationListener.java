/*
 * Set through LocationUtil.setOnLocationListener, which must happen before startLocation.
 */
package com.talnolin.rntravel;

/** One location request's fix (JSON with latitude and longitude) or error message. */
public interface LocationListener {
    public void onLocationSuccess(String info);

    public void onLocationError(String info);
}
