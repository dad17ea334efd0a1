/*
 * Serves the app's location calls from Android's LocationManager through dynamic proxies, not Play
 * services; any other method of either client throws, unlike Play services, which implements them.
 */
package evvstub.device;

import android.app.Activity;
import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.Tasks;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the phone's GPS and Google Play services' location service (a device): the real
 * play-services-location classes stay, but without Play services their clients only fail. This
 * Robolectric shadow of LocationServices hands the app a FusedLocationProviderClient and a
 * SettingsClient served by Android's LocationManager, which the host feeds with
 * shadowOf(locationManager).simulateLocation(...) (the console's "location LAT LNG").
 * Registered for every run in src/test/resources/robolectric.properties (shadows=...).
 * Handles what the app calls: requestLocationUpdates(request, LocationCallback, Looper),
 * removeLocationUpdates(LocationCallback), getLastLocation(), checkLocationSettings(request).
 */
@Implements(LocationServices.class)
public class LocationServicesShadow {

    @Implementation
    protected static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
        return fusedClient(activity);
    }

    @Implementation
    protected static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return fusedClient(context);
    }

    @Implementation
    protected static SettingsClient getSettingsClient(Activity activity) {
        return settingsClient(activity);
    }

    @Implementation
    protected static SettingsClient getSettingsClient(Context context) {
        return settingsClient(context);
    }

    private static FusedLocationProviderClient fusedClient(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Map<LocationCallback, LocationListener> listeners = new HashMap<>();
        return proxy(FusedLocationProviderClient.class, (self, method, args) -> {
            switch (method.getName()) {
                case "requestLocationUpdates":
                    if (args.length == 3 && args[1] instanceof LocationCallback) {
                        LocationCallback callback = (LocationCallback) args[1];
                        LocationListener listener = location -> callback.onLocationResult(
                                LocationResult.create(Collections.singletonList(location)));
                        // The same callback again replaces its earlier request, as Play services does.
                        LocationListener earlier = listeners.put(callback, listener);
                        if (earlier != null) lm.removeUpdates(earlier);
                        // 0 ms / 0 m, not the request's interval: fixes fed back to back must all arrive.
                        // A null Looper means the calling thread's looper.
                        Looper looper = args[2] != null ? (Looper) args[2]
                                : Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
                        lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0f, listener, looper);
                        return Tasks.forResult(null);
                    }
                    break;
                case "removeLocationUpdates":
                    if (args.length == 1 && args[0] instanceof LocationCallback) {
                        LocationListener listener = listeners.remove(args[0]);
                        if (listener != null) lm.removeUpdates(listener);
                        return Tasks.forResult(null);
                    }
                    break;
                case "getLastLocation":
                    if (args == null || args.length == 0) {
                        // Only the GPS provider's last known fix is returned, while Play services'
                        // fused client can return a fix from any of its sources.
                        return Tasks.forResult(lm.getLastKnownLocation(LocationManager.GPS_PROVIDER));
                    }
                    break;
            }
            return objectMethod(self, method.getName(), args, "FusedLocationProviderClient");
        });
    }

    private static SettingsClient settingsClient(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return proxy(SettingsClient.class, (self, method, args) -> {
            if (method.getName().equals("checkLocationSettings")) {
                // The check succeeds whatever the request asks and whatever state the providers
                // are in, while Play services fails the task when the settings don't meet the
                // request; GPS and network are always reported present and BLE absent, unlike a
                // real device.
                LocationSettingsStates states = new LocationSettingsStates(
                        lm.isProviderEnabled(LocationManager.GPS_PROVIDER),
                        lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER), false, true, true, false);
                return Tasks.forResult(new LocationSettingsResponse(
                        new LocationSettingsResult(Status.RESULT_SUCCESS, states)));
            }
            return objectMethod(self, method.getName(), args, "SettingsClient");
        });
    }

    private static Object objectMethod(Object self, String name, Object[] args, String what) {
        switch (name) {
            case "equals": return self == args[0];
            case "hashCode": return System.identityHashCode(self);
            case "toString": return "device " + what;
            default: throw new UnsupportedOperationException(what + "." + name + " is not served by the device stand-in");
        }
    }

    private static <T> T proxy(Class<T> type, InvocationHandler handler) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, handler));
    }
}
