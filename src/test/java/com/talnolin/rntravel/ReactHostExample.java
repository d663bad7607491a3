/*
 * Builds the app's native modules outside a running React instance and holds helpers the tests
 * share. module registers every package of MainApplication's host except MainReactPackage and
 * returns one module by name. waitFor pumps the main looper, and serve starts a single-answer HTTP
 * server. The call test invokes a named @ReactMethod with arguments from system properties and
 * prints the callback arguments, the latest toast and the started intent.
 */
package com.talnolin.rntravel;

import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.location.*;
import android.os.*;

import com.facebook.react.*;
import com.facebook.react.bridge.*;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.soloader.SoLoader;
import com.sun.net.httpserver.HttpServer;
import com.talnolin.util.Utils;

import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.util.*;
import java.util.function.BooleanSupplier;

import org.json.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

/** React Native's host as this JVM can play it; call() calls RNTravelModule as JavaScript would. */
@RunWith(RobolectricTestRunner.class)
public class ReactHostExample {

    /** The module of that name from the app host's packages, bar MainReactPackage (it needs Fresco). */
    @SuppressWarnings("unchecked")
    public static NativeModule module(Activity activity, String name) throws Exception {
        // getPackages is protected, so it is reached by reflection; invoking the abstract
        // declaration runs MainApplication's override.
        Method getPackages = ReactNativeHost.class.getDeclaredMethod("getPackages");
        getPackages.setAccessible(true);
        ReactApplicationContext context = new ReactApplicationContext(activity);
        // Resuming the context with the activity lets modules find it as their current activity.
        context.onHostResume(activity);
        NativeModuleRegistryBuilder registry = new NativeModuleRegistryBuilder(context, null);
        ReactNativeHost host = ((MainApplication) activity.getApplication()).getReactNativeHost();
        for (ReactPackage reactPackage : (List<ReactPackage>) getPackages.invoke(host)) {
            if (!(reactPackage instanceof MainReactPackage)) {
                registry.processPackage(reactPackage);
            }
        }
        return registry.build().getModule(name);
    }

    /** Runs the main looper until done holds or five seconds pass. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The condition is checked before each pass. After five seconds the loop just ends without
        // throwing, and the caller's asserts report the timeout.
        for (long end = System.currentTimeMillis() + 5000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** The URL of a server on 127.0.0.1 that answers every request so. */
    public static String serve(int status, byte[] body) throws Exception {
        // Port 0 takes any free port; each call starts its own server, which is left running.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // A length of 0 makes HttpServer send a chunked body rather than none (that is -1), so
            // an empty body still reads back as empty.
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @Test
    public void call() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NativeModule module = module(activity, "RNTravelModule");
        JSONArray args = new JSONArray(System.getProperty("args", "[]"));
        List<String> answers = new ArrayList<>();
        for (Method method : module.getClass().getMethods()) {
            // Every @ReactMethod overload with that name is called, each with the same args.
            if (method.getName().equals(System.getProperty("call")) && method.isAnnotationPresent(ReactMethod.class)) {
                Object[] values = new Object[method.getParameterCount()];
                for (int i = 0, next = 0; i < values.length; i++) {
                    // Callback parameters take no JSON element, and the others consume args in
                    // order. For example, payWithPayArgsData(int, map, Callback) with [0,{...}]
                    // gets 0, a map and the printing callback.
                    Object arg = method.getParameterTypes()[i] == Callback.class ? null : args.get(next++);
                    // JSON objects become WritableMaps through Utils; numbers and strings pass
                    // through as JSONArray returned them.
                    values[i] = arg == null ? (Callback) answer -> answers.add(Arrays.toString(answer))
                            : arg instanceof JSONObject ? Utils.convertJsonToMap((JSONObject) arg) : arg;
                }
                method.invoke(module, values);
            }
        }
        // fix is "lat,lng", e.g. 26.08,119.3. It is simulated after the call so that a pending
        // single update receives it.
        if (System.getProperty("fix") != null) {
            String[] fix = System.getProperty("fix").split(",");
            Location location = new Location(LocationManager.GPS_PROVIDER);
            location.setLatitude(Double.parseDouble(fix[0]));
            location.setLongitude(Double.parseDouble(fix[1]));
            shadowOf(activity.getSystemService(LocationManager.class)).simulateLocation(location);
        }
        ShadowApplication app = shadowOf(activity.getApplication());
        // Waits for the first outcome of any kind: a callback, a toast or a started activity.
        waitFor(() -> !answers.isEmpty() || ShadowToast.getLatestToast() != null
                || app.peekNextStartedActivity() != null);
        System.out.printf("callback: %s%ntoast: %s%nstarted: %s%n", answers, ShadowToast.getTextOfLatestToast(),
                app.getNextStartedActivity());
    }

    /** React Native's native libraries can't load on this JVM: init only records the call. */
    @Implements(SoLoader.class)
    public static class ShadowSoLoader {
        static boolean initialized;

        @Implementation
        protected static void init(Context context, boolean nativeExopackage) {
            initialized = true;
        }
    }

    /** React Native's native map can't load on this JVM: createMap gives its Java-only map. */
    @Implements(Arguments.class)
    public static class ShadowArguments {
        @Implementation
        protected static WritableMap createMap() {
            return new JavaOnlyMap();
        }
    }
}
