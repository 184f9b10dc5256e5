/*
 * Each test gets a MainActivity that is freshly created, started and resumed after the package
 * manager reports NFC. The activity is destroyed afterwards unless the test destroyed it itself.
 * exec hands a plugin an action and its JSON array of arguments, with a CallbackContext that
 * records each PluginResult in results instead of sending it to the page. lastAnswer and await
 * then read those results.
 */
package org.apache.cordova;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;

import org.apache.cordova.app.MainActivity;
import org.json.JSONException;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * Starts the app as Android would, and calls its plugins through Cordova's PluginManager as the
 * page's cordova.exec does, keeping what each call sends back.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;
    /**
     * A copy-on-write list, so results added from another thread can be read while a test's await
     * or loop goes over them.
     */
    protected final List<PluginResult> results = new CopyOnWriteArrayList<PluginResult>();

    @Before
    public void startApp() {
        // Set before the activity is built, because MainActivity.onCreate sets up the NFC reader.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_NFC, true);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void stopApp() {
        // A test may destroy the activity itself; this skips a second destroy.
        if (!activity.isDestroyed()) {
            controller.destroy();
        }
    }

    protected CordovaPlugin plugin(String feature) {
        return activity.appView.getPluginManager().getPlugin(feature);
    }

    protected boolean exec(String feature, String action, String rawArgs) throws JSONException {
        CallbackContext callback = new CallbackContext(action, activity.appView) {
            @Override
            public void sendPluginResult(PluginResult result) {
                results.add(result);
            }
        };
        // Returns the plugin's own answer, true when it took the action.
        return plugin(feature).execute(action, rawArgs, callback);
    }

    protected String lastAnswer() {
        // The newest result's string message; with no results yet this throws
        // IndexOutOfBoundsException.
        return results.get(results.size() - 1).getStrMessage();
    }

    /** Runs the main looper until done holds, for at most five seconds. */
    protected static void await(BooleanSupplier done) throws InterruptedException {
        // 500 passes of about 10 ms give the five seconds. Each pass runs the main looper's
        // pending work, so results posted there can arrive.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }
}
