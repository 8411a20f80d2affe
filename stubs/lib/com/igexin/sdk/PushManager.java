// Stand-in for the GeTui push SDK (com.igexin.sdk): GeTui publishes it in its own repository only,
// which no registry here serves. Nothing is pushed; the client id is made on this device.
package com.igexin.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    // Made once (32 hex digits, the shape of a GeTui client id) and kept in SharedPreferences.
    public String getClientid(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("getui_push", Context.MODE_PRIVATE);
        String clientId = preferences.getString("client_id", null);
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString("client_id", clientId).apply();
        }
        return clientId;
    }

    // Turns the push service on for this device; nothing is pushed, the state is kept.
    public void turnOnPush(Context context) {
        context.getSharedPreferences("getui_push", Context.MODE_PRIVATE).edit().putBoolean("push_on", true).apply();
    }
}
