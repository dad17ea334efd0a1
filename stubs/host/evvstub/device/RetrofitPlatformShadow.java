package evvstub.device;

import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.concurrent.Executor;

/**
 * Stands in for the phone's runtime as Retrofit sees it: on a phone Retrofit posts call results to
 * the main thread, which it decides by the VM's name; under Robolectric on a desktop JVM it would run
 * them on OkHttp's thread. Registered in src/test/resources/robolectric.properties.
 */
@Implements(className = "retrofit2.Platform", isInAndroidSdk = false)
public class RetrofitPlatformShadow {
    @Implementation
    protected Executor defaultCallbackExecutor() {
        Handler main = new Handler(Looper.getMainLooper());
        return main::post;
    }
}
