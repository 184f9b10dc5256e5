/*
 * Holds cards to the phone by having the shadow NFC adapter dispatch a Tag, and checks what
 * NfcReaderCordovaPlugin sends back. A MemoryCard answers READ commands from a memory whose byte i
 * holds i mod 256, so hex can rebuild the expected data from byte positions alone. Other tests
 * cover stopRead and how destroying the activity frees the default NfcReader.
 */
package org.apache.cordova.nfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;

import org.apache.cordova.AppTestCase;
import org.apache.cordova.nfc.card.MemoryCard;
import org.json.JSONObject;
import org.junit.Test;

public class NfcReaderCordovaPluginTest extends AppTestCase {
    private static final int NFC_B = 2;

    private void hold(Tag tag) {
        shadowOf(NfcAdapter.getDefaultAdapter(activity)).dispatchTagDiscovered(tag);
    }

    /**
     * The byte cast keeps the low 8 bits of i, so a 64-page card holds 0..255 once in its 256
     * bytes.
     */
    private static byte[] memory(int pages) {
        byte[] memory = new byte[pages * 4];
        for (int i = 0; i < memory.length; i++) {
            memory[i] = (byte) i;
        }
        return memory;
    }

    /** The hex of memory(…)'s bytes from..to-1, taken modulo its size. */
    private static String hex(int from, int to, int size) {
        StringBuilder hex = new StringBuilder();
        for (int i = from; i < to; i++) {
            // For memory(64) a size of 256 matches the byte cast; a smaller size also gives the
            // wrap that MemoryCard's read makes at the end of memory.
            hex.append(String.format("%02x", i % size));
        }
        return hex.toString();
    }

    private JSONObject cardAnswer(int index) throws Exception {
        // Each card answer keeps the callback, so the plugin can report further cards through it.
        assertTrue(results.get(index).getKeepCallback());
        return new JSONObject(results.get(index).getMessage());
    }

    @Test
    public void startReadSendsEachNfcACardHeldToThePhone() throws Exception {
        assertTrue(exec("NfcReaderCordovaPlugin", "startRead", "[]"));
        // An NFC-B tag with no service; the id checks below show that it gave no answer.
        hold(new Tag(new byte[]{9}, new int[]{NFC_B}, new Bundle[]{new Bundle()}, 1, 0L, null));
        hold(new MemoryCard(new byte[]{1, 2, 3, 4}, memory(64)).tag());
        await(() -> results.size() == 1);
        hold(new MemoryCard(new byte[]{(byte) 0xa0, 5}, memory(48)).tag());
        await(() -> results.size() == 2);

        assertEquals("01020304", cardAnswer(0).getString("id"));
        // The expected data runs from page 0x0a up to page 0x2e, which is bytes 40..183, 144 bytes
        // in all.
        assertEquals(hex(0x0a * 4, 0x2e * 4, 256), cardAnswer(0).getString("data"));
        assertEquals("a005", cardAnswer(1).getString("id"));
        assertEquals(hex(0x0a * 4, 0x2e * 4, 192), cardAnswer(1).getString("data"));
    }

    @Test
    public void aCardTooSmallGivesTheBytesReadBeforeTheFailedRead() throws Exception {
        exec("NfcReaderCordovaPlugin", "startRead", "[]");
        hold(new MemoryCard(new byte[]{7}, memory(16)).tag());
        await(() -> results.size() == 1);
        // The expected data is bytes 40..71. The read at page 14 wraps past byte 63 back to 0, and
        // a read at page 0x12 would start at byte 72, past the 64-byte memory, so MemoryCard fails
        // it.
        assertEquals(hex(0x0a * 4, 0x12 * 4, 64), cardAnswer(0).getString("data"));
    }

    @Test
    public void stopReadEndsReading() throws Exception {
        exec("NfcReaderCordovaPlugin", "startRead", "[]");
        exec("NfcReaderCordovaPlugin", "isReading", "[]");
        assertEquals("true", lastAnswer());
        assertTrue(exec("NfcReaderCordovaPlugin", "stopRead", "[]"));
        assertEquals("true", lastAnswer());
        exec("NfcReaderCordovaPlugin", "isReading", "[]");
        assertEquals("false", lastAnswer());
    }

    @Test
    public void destroyingTheActivityEndsReadingAndFreesTheDefaultReader() throws Exception {
        // MainActivity already made the default reader, so making another must throw.
        try {
            NfcReader.createDefaultNfcReader(activity);
            fail("a second default reader was made");
        } catch (RuntimeException expected) {
        }
        exec("NfcReaderCordovaPlugin", "startRead", "[]");
        // Destroying runs the plugins' teardown and then destroyDefaultNfcReader in
        // MainActivity.onDestroy.
        controller.destroy();
        exec("NfcReaderCordovaPlugin", "isReading", "[]");
        assertEquals("false", lastAnswer());
        assertNull(NfcReader.getDefaultNfcReader());
        // The slot is free again. The new reader is destroyed at once because stopApp skips the
        // already destroyed activity and would not free it.
        NfcReader.createDefaultNfcReader(activity);
        assertNotNull(NfcReader.getDefaultNfcReader());
        NfcReader.destroyDefaultNfcReader(activity);
    }
}
