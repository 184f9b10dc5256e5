/*
 * Holds one scanned tag: its ID bytes, the page bytes read from it and the tag itself. Null arrays
 * are replaced by empty ones, so the hex getters, which delegate to NfcReader.toHex, give an empty
 * string instead of failing.
 */
package org.apache.cordova.nfc;

import android.nfc.Tag;

/**
 * Nfc成功扫描的卡片数据的模型。
 * 
 */

public class NfcCard
{
	private byte[] cardId = null;
	private byte[] bufferData = null;
	private Tag tag = null;
	
	NfcCard(byte[] cardId, byte[] bufferData, Tag tag)
	{
		this.tag = tag;
		this.cardId = cardId == null ? new byte[0] : cardId;
		this.bufferData = bufferData == null ? new byte[0] : bufferData;
	}
	
	/**
	 * 取得可读数据。
	 * @return 返回可读数据。
	 */
	public byte[] getData()
	{
		return this.bufferData;
	}
	
	/**
	 * 取得卡片ID数据的十六进制表现形式。
	 * @return 返回卡片ID数据的十六进制表现形式。
	 */
	public String getTagIdHex()
	{
		return NfcReader.toHex(this.cardId);
	}
	
	/**
	 * 取得卡片数据的十六进制表现形式。
	 * @return 返回卡片数据的十六进制表现形式。
	 */
	public String getDataHex()
	{
		return NfcReader.toHex(this.bufferData);
	}
}
