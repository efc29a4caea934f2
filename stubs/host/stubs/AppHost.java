/*
 * Stand-in for the device that hosts the app, on Robolectric: it points the app's settings at the
 * backend stand-in, runs the main looper and starts each activity that the app starts.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.function.BooleanSupplier;

public class AppHost {

    /** Starts the backend stand-in and points the app's settings at it. */
    public static BackendServer backend() throws IOException {
        BackendServer backend = BackendServer.start();
        System.setProperty("api.base_url", backend.apiUrl());
        System.setProperty("stripe.base_url", backend.stripeUrl());
        System.setProperty("stripe.publishable_key", "pk_test_local");
        System.setProperty("stripe.secret_key", "sk_test_local");
        return backend;
    }

    /** Runs the main looper until done holds, ten seconds at most; the server answers on its own thread. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // Unlike on a device, whose main looper runs all the time, queued main-thread work runs
        // here only when await or click idles it, and await returns quietly after 500 polls even
        // if done never held.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A tap: ButterKnife's click listeners take the next tap only once the main looper has run. */
    public static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The activity that the app started last, created, started and resumed; null when none was started. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T startNext() throws ClassNotFoundException {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
