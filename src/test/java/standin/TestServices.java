package standin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.os.Looper;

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
        long end = System.currentTimeMillis() + 30_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            run(20);
        }
    }

    public void destroy() {
        for (ServiceController<?> service : services.values()) {
            service.destroy();
        }
        services.clear();
    }

    /** A new process each test: the speech libraries' singletons hold the previous test's context. */
    public static void dropInstances(Class<?>... types) throws ReflectiveOperationException {
        for (Class<?> type : types) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }
}
