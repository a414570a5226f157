/*
 * Runs as a sticky background service that listens for GPS and network location updates. It posts
 * a "You are close to Meera" notification when Global.distance from a fixed point drops below 500.
 * onCreate registers both listeners and onDestroy removes them. Each listener allows at most one
 * notification per roughly ten-minute window, and nothing is sent unless Global.enableNearBy is
 * set.
 */
package googlecom.codelab.meera.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

import googlecom.codelab.meera.utils.Global;
import googlecom.codelab.meera.utils.NotificationUtil;

import java.util.Date;
import java.util.concurrent.TimeUnit;

public class LocationService extends Service {

    /**
     * Updates are requested at least 1000 ms apart and after at least 10 meters of movement.
     */
    private static final int LOCATION_INTERVAL = 1000;
    private static final float LOCATION_DISTANCE = 10F;
    private LocationManager mLocationManager = null;

    /**
     * Index 0 is the GPS listener and index 1 the network one; onCreate relies on this order.
     */
    LocationListener[] mLocationListeners = new LocationListener[]{
            new LocationListener(LocationManager.GPS_PROVIDER),
            new LocationListener(LocationManager.NETWORK_PROVIDER)
    };

    /**
     * Returning null means the service can be started but not bound.
     */
    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // START_STICKY asks the system to recreate the service if it is killed, which registers
        // the listeners again in onCreate.
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        initializeLocationManager();
        // Each provider is registered in its own try, so a missing permission or an absent
        // provider for one still lets the other register.
        try {
            mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                    LOCATION_INTERVAL, LOCATION_DISTANCE, mLocationListeners[1]);
        } catch (SecurityException ex) {
            ex.printStackTrace();
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
        try {
            mLocationManager.requestLocationUpdates(
                    LocationManager.GPS_PROVIDER, LOCATION_INTERVAL, LOCATION_DISTANCE,
                    mLocationListeners[0]);
        } catch (SecurityException ex) {
            ex.printStackTrace();
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mLocationManager != null) {
            // Every listener is removed separately, so a failure for one does not keep the other
            // attached.
            for (int i = 0; i < mLocationListeners.length; i++) {
                try {
                    mLocationManager.removeUpdates(mLocationListeners[i]);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    private void initializeLocationManager() {
        if (mLocationManager == null) {
            mLocationManager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        }
    }

    private class LocationListener implements android.location.LocationListener {
        Location mLastLocation;
        Date lastSendDate;

        public LocationListener(String provider) {
            mLastLocation = new Location(provider);
        }

        @Override
        public void onLocationChanged(Location location) {
            try {
                // When the feature is off, the update returns before any state changes.
                if (!Global.enableNearBy)
                    return;
                // The fixed point is hardcoded, and the elevations passed are zero.
                Double distance = Global.distance(location.getLatitude(), 25.319295, location.getLongitude(), 51.525067, 0.0, 0.0);

                Long minutes = null;
                boolean sentToday = false;
                // Each listener keeps its own lastSendDate, so the GPS and network listeners
                // throttle independently.
                if (lastSendDate != null) {
                    Date today = new Date();
                    long diff = today.getTime() - lastSendDate.getTime();
                    minutes = Math.abs(diff);
                    // The conversion truncates: a gap of 10 min 59 s becomes 10, which still
                    // counts as recent. So the next notification waits until at least 11 whole
                    // minutes have passed. Math.abs keeps a clock moved backwards from giving a
                    // negative gap.
                    minutes = TimeUnit.MINUTES.convert(minutes, TimeUnit.MILLISECONDS);
                    sentToday = minutes <= 10;
                }
                //send each 10 min
                if (distance < 500 && !sentToday) {
                    // The send time and location are recorded only when a notification actually
                    // goes out.
                    lastSendDate = new Date();
                    mLastLocation.set(location);
                    NotificationUtil.send(getApplicationContext(), "You are close to Meera");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    }
}
