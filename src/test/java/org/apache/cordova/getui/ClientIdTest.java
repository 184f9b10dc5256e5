/*
 * Checks that the ClientId plugin's push action answers an empty string before the push service
 * has delivered a client id, and the 32-hex-digit id after.
 */
package org.apache.cordova.getui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.apache.cordova.AppTestCase;
import org.junit.Test;
import org.robolectric.Robolectric;

public class ClientIdTest extends AppTestCase {

    @Test
    public void pushAnswersTheClientIdOnceThePushServiceGaveIt() throws Exception {
        assertTrue(exec("ClientId", "push", "[]"));
        assertEquals("", lastAnswer());

        // PushManager.initialize in MainActivity started GeTuiIntentService with a new id, and
        // running that service delivers it.
        Intent started = shadowOf(activity.getApplication()).getNextStartedService();
        Robolectric.buildService(GeTuiIntentService.class, started).create().startCommand(0, 1);
        exec("ClientId", "push", "[]");
        assertTrue(lastAnswer().matches("[0-9a-f]{32}"));
    }
}
