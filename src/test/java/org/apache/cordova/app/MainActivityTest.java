/*
 * Checks that a started MainActivity has loaded the PayEntrance, ClientId and
 * NfcReaderCordovaPlugin plugins. Through the NFC adapter's shadow, it also checks that reader
 * mode is on.
 */
package org.apache.cordova.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.nfc.NfcAdapter;

import org.apache.cordova.AliPay.PayEntrance;
import org.apache.cordova.AppTestCase;
import org.apache.cordova.getui.ClientId;
import org.apache.cordova.nfc.NfcReaderCordovaPlugin;
import org.junit.Test;

public class MainActivityTest extends AppTestCase {

    @Test
    public void startLoadsTheConfiguredPluginsAndTurnsOnNfcReaderMode() {
        assertTrue(plugin("PayEntrance") instanceof PayEntrance);
        assertTrue(plugin("ClientId") instanceof ClientId);
        assertTrue(plugin("NfcReaderCordovaPlugin") instanceof NfcReaderCordovaPlugin);
        assertTrue(shadowOf(NfcAdapter.getDefaultAdapter(activity)).isInReaderMode());
    }
}
