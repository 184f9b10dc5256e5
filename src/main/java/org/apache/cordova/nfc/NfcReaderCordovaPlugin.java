/*
 * Exposes the default NfcReader to JavaScript through three actions. startRead allocates a
 * NoticeNode and starts a pool thread that waits on it and sends each new card back as hex id and
 * data over a kept callback. stopRead and onDestroy free the node, which ends that thread. execute
 * calls getDefaultNfcReader without a null check, so the default reader must already be created.
 */
package org.apache.cordova.nfc;

import android.util.Log;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据读取模块。
 * 
 */

public class NfcReaderCordovaPlugin extends CordovaPlugin
{
	public static class CardReadRunnable implements Runnable
	{
		private CallbackContext callback = null;
		private NoticeNode notice = null;
		
		CardReadRunnable(NfcReaderCordovaPlugin plugin,
				CallbackContext callback, NoticeNode notice)
		{
			this.callback = callback;
			this.notice = notice;
		}
		
		@Override
		public void run()
		{
			// Waits in 500 ms slices so abandonment is noticed even without a wake-up. A wake-up
			// with no fresh, unprocessed card just loops again.
			while (!notice.isAbandon())
			{
				NfcCard card = null;
				synchronized (notice)
				{
					try
					{
						notice.wait(500);
					}
					catch (InterruptedException e)
					{
						// On interrupt the node is released and the JavaScript side gets an error
						// before the thread ends.
						NfcReader.getDefaultNfcReader().freeNotice(notice);
						callback.error(e.getMessage());
						return;
					}
					if (!notice.isNotifing())
					{
						continue;
					}
					card = notice.getCurrentCard();
					// Marking the card processed while the node is locked makes later loops ignore
					// it until notify stores another card.
					notice.reset();
				}
				try
				{
					if (card != null)
					{
						Log.d("data", card.getDataHex());
						PluginResult result = new PluginResult(PluginResult.Status.OK, (new JSONObject())
								.put("id", card.getTagIdHex()).put("data", card.getDataHex()));
						// Keeping the callback lets every later card reach the same JavaScript
						// success handler.
						result.setKeepCallback(true);
						callback.sendPluginResult(result);
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		}
	}
	
	private NoticeNode notice = null;
	
	@Override
	public boolean execute(String action, CordovaArgs args, CallbackContext callback) throws JSONException
	{
		if (action.equals("startRead"))
		{
			// A startRead while a live node exists does nothing and never answers its callback.
			if (this.notice == null || this.notice.isAbandon())
			{
				this.notice = NfcReader.getDefaultNfcReader().allocNotice();
				cordova.getThreadPool().execute(new CardReadRunnable(this, callback, notice));
			}
		}
		else if (action.equals("stopRead"))
		{
			// freeNotice ignores null, so stopRead before any startRead still reports success.
			NfcReader.getDefaultNfcReader().freeNotice(this.notice);
			callback.success("true");
		}
		else if (action.equals("isReading"))
		{
			if (this.notice != null && !this.notice.isAbandon())
			{
				callback.success("true");
			}
			else
			{
				callback.success("false");
			}
		}
		else
		{
			return false;
		}
		return true;
	}

	 @Override
    public void onDestroy()
	 {
		 super.onDestroy();
		 NfcReader reader = NfcReader.getDefaultNfcReader();
		 if(this.notice != null && reader != null)
		 {
			 reader.freeNotice(this.notice);
			 this.notice = null;
		 }
    }
}
