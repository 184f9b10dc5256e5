/*
 * Stand-in for a device: a MIFARE Ultralight-like NFC-A card held to the phone. Its memory is kept
 * in 4-byte pages; READ (0x30, page) answers the 16 bytes from that page on, wrapping at the end of
 * the memory, and fails for a page that the card doesn't have. tag() is the Tag that the phone's
 * NFC service would hand to reader mode.
 */
package org.apache.cordova.nfc.card;

import android.nfc.INfcTag;
import android.nfc.Tag;
import android.nfc.TransceiveResult;
import android.os.Bundle;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class MemoryCard implements InvocationHandler {
    private static final int TECH_NFC_A = 1;
    private final byte[] id;
    private final byte[] memory;

    public MemoryCard(byte[] id, byte[] memory) {
        this.id = id;
        this.memory = memory;
    }

    public Tag tag() {
        Bundle extras = new Bundle();
        extras.putShort("sak", (short) 0);
        extras.putByteArray("atqa", new byte[]{0x44, 0x00});
        INfcTag service = (INfcTag) Proxy.newProxyInstance(INfcTag.class.getClassLoader(),
                new Class<?>[]{INfcTag.class}, this);
        Tag tag = new Tag(id, new int[]{TECH_NFC_A}, new Bundle[]{extras}, 1, 0L, service);
        // Robolectric's connect() leaves this unset, and transceive() checks it.
        tag.setConnectedTechnology(TECH_NFC_A);
        return tag;
    }

    private byte[] read(int page) {
        if (page * 4 >= memory.length) {
            return null;
        }
        byte[] data = new byte[16];
        for (int i = 0; i < data.length; i++) {
            data[i] = memory[(page * 4 + i) % memory.length];
        }
        return data;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        switch (method.getName()) {
            case "isTagUpToDate":
                return true;
            case "transceive":
                byte[] command = (byte[]) args[1];
                byte[] data = command.length == 2 && command[0] == 0x30 ? read(command[1] & 0xFF) : null;
                return new TransceiveResult(data == null ? TransceiveResult.RESULT_FAILURE
                        : TransceiveResult.RESULT_SUCCESS, data);
            default:
                throw new UnsupportedOperationException(method.getName());
        }
    }
}
