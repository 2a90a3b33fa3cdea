/*
 * Drives a Robolectric test in small real-time steps. run and waitFor repeatedly start whatever
 * services the app has asked for, sleep 20 ms so the loopback servers' threads can answer, and
 * then advance the main looper by the same 20 ms. The controller map lets each service class be
 * created once and started many times. destroy comes last: it tears down the controllers before
 * resetting the libraries' static instances.
 */
package standin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import com.zenvivo.recognize.library.longSpeech.LongSpeechClient;
import com.zenvivo.recognize.library.longSpeech.LongSpeechRecognizer;
import com.zenvivo.recognize.library.longSpeech.SpeechConfig;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Plays Android's part for the speech libraries in a test: Robolectric never creates services, so
 * each one the app starts is created here (one a class) and handed its starts, while the loopback
 * servers answer and the main looper's clock moves with the real one.
 */
public final class TestServices {

    private final Map<String, ServiceController<?>> services = new HashMap<>();

    /** Creates each service the app started and hands it the start. */
    public void startServices() {
        Intent intent;
        // getNextStartedService removes each start from the application's queue, so every start is
        // handled once; starts made inside startCommand are picked up by this same loop.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            ServiceController<?> service = services.get(name);
            if (service == null) {
                try {
                    service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
                } catch (ClassNotFoundException e) {
                    throw new AssertionError(e);
                }
                services.put(name, service);
            }
            service.withIntent(intent).startCommand(0, 0);
        }
    }

    public void run(long millis) {
        // Steps of 20 ms round up, so run(50) takes three steps, about 60 ms; a value of zero or
        // less does nothing, not even startServices.
        for (long done = 0; done < millis; done += 20) {
            startServices();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** Runs until the condition holds (30 s at most). */
    public void waitFor(BooleanSupplier done) {
        // The condition is checked before each step, so one that already holds returns at once;
        // after 30 s of wall time the assertion fails.
        long end = System.currentTimeMillis() + 30_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            run(20);
        }
    }

    /**
     * Ends the test as the end of its process would: destroys the services and drops the
     * recognition library's singletons, which hold this test's context.
     */
    public void destroy() throws ReflectiveOperationException {
        for (ServiceController<?> service : services.values()) {
            service.destroy();
        }
        services.clear();
        // Each class must declare a static field named instance, or getDeclaredField throws; the
        // services are destroyed first, while these fields are still set.
        for (Class<?> type : new Class<?>[]{LongSpeechClient.class, LongSpeechRecognizer.class, SpeechConfig.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }
}
