/*
 * Cordova plugin that, for the "push" action, returns GeTuiIntentService.clientId, which is an
 * empty string until the push SDK delivers an id.
 */
package org.apache.cordova.getui;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;

public class ClientId extends CordovaPlugin {
	
	@Override
	public boolean execute(String action, JSONArray args,CallbackContext callbackContext) throws JSONException {
		String cid = GeTuiIntentService.clientId;
		if(action.equals("push")){
			callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, cid));
		}
        // Returns true for any action, and other actions send no result.
        return true;
    }
}
