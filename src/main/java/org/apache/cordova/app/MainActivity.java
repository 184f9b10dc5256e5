package org.apache.cordova.app;

import android.os.Bundle;

import com.igexin.sdk.PushManager;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.getui.GeTuiIntentService;
import org.apache.cordova.nfc.NfcReader;

public class MainActivity extends CordovaActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Creates the web view and its PluginManager, which loads the plugins of config.xml.
        loadUrl(launchUrl);
        NfcReader.createDefaultNfcReader(this);
        PushManager.getInstance().registerPushIntentService(this, GeTuiIntentService.class);
        PushManager.getInstance().initialize(this);
    }

    @Override
    public void onDestroy() {
        // The plugins free their notices first, while the default reader still exists.
        super.onDestroy();
        NfcReader.destroyDefaultNfcReader(this);
    }
}
