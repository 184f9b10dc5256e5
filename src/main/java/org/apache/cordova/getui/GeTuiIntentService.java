/*
 * Receives callbacks from the Getui push SDK. Only onReceiveClientId does any work: it stores the
 * id in the static clientId that the ClientId plugin reads. The other callbacks are left empty.
 */
package org.apache.cordova.getui;

import android.content.Context;
import android.util.Log;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public class GeTuiIntentService extends GTIntentService {
	
	/**
	 * Starts empty and is replaced by each onReceiveClientId call.
	 */
	public static String clientId = "";
	
	@Override
	public void onReceiveServicePid(Context context, int pid) {
	}
	
	@Override
	public void onReceiveClientId(Context context, String clientid) {
		clientId = clientid;
		Log.e("GTIntentService", "onReceiveClientId -> " + "clientid = " + clientid);
	}

	@Override
	public void onReceiveMessageData(Context context, GTTransmitMessage message) {
    }
	
	@Override
	public void onReceiveOnlineState(Context context, boolean online) {
	}
	
	@Override
	public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
	}
	
}
