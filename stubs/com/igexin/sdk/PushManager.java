/*
 * Stand-in for the GeTui push SDK's PushManager, whose push server can't be reached here: it gives
 * the app a new client id, 32 random hex digits as the server would, and starts the registered
 * GTIntentService with it.
 */
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;

import java.security.SecureRandom;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    private Class<? extends GTIntentService> intentService;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> service) {
        intentService = service;
    }

    public void initialize(Context context) {
        byte[] bytes = new byte[16];
        new SecureRandom().nextBytes(bytes);
        StringBuilder clientId = new StringBuilder();
        for (byte b : bytes) {
            clientId.append(String.format("%02x", b));
        }
        context.startService(new Intent(context, intentService)
                .putExtra(GTIntentService.EXTRA_CLIENT_ID, clientId.toString()));
    }
}
