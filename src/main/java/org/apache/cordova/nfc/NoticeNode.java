/*
 * Passes cards from the reader thread to one waiting consumer. notify stores the latest card,
 * counts it and wakes waiters. The consumer checks isNotifing, takes getCurrentCard, then calls
 * reset to mark it processed. Clearing createTime marks the node abandoned. A positive maxAmount
 * caps notifications, and zero means unlimited.
 */
package org.apache.cordova.nfc;

import java.util.Date;

/**
 * Nfc通知事件对象模型。
 * 
 */

public class NoticeNode
{
	private int maxAmount = 0;
	private int notifyAmount = 0;
	private Date createTime = null;
	private Date lastNofityTime = null;
	private Date processTime = null;
	private NfcCard currentCard = null;
	
	NoticeNode(int maxAmount)
	{
		if (maxAmount <= 0)
		{
			this.maxAmount = 0;
		}
		else
		{
			this.maxAmount = maxAmount;
		}
		this.notifyAmount = 0;
		this.createTime = new Date();
		this.lastNofityTime = null;
	}
	
	boolean notify(NfcCard cardData)
	{
		Date now = new Date();
		synchronized (this)
		{
			this.notifyAmount++;
			this.lastNofityTime = now;
			this.currentCard = cardData;
			this.processTime = null;
			// Reports whether more notifications are allowed. For example, maxAmount 3 after the
			// third notify gives false, and maxAmount 0 always gives true.
			boolean result = this.notifyAmount < this.maxAmount || this.maxAmount <= 0;
			this.notifyAll();
			return result;
		}
	}
	
	void abandon()
	{
		synchronized (this)
		{
			this.createTime = null;
			this.currentCard = null;
			this.notifyAll();
		}
	}
	
	public void reset()
	{
		synchronized (this)
		{
			this.processTime = new Date();
		}
	}
	
	public boolean isNotifing()
	{
		synchronized (this)
		{
			if (this.getLastNofityTime() == null)
			{
				return false;
			}
			if (this.processTime != null)
			{
				return false;
			}
			return true;
		}
	}
	
	public boolean willAbandon()
	{
		synchronized (this)
		{
			if (this.maxAmount > 0)
			{
				// True when exactly one notification remains, e.g. maxAmount 3 with 2 received.
				// NfcReader then drops the node from its queue while delivering that last card.
				if (this.maxAmount - this.notifyAmount == 1)
				{
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * 判断通知是否已放弃。
	 * @return 该通知是否已放弃。
	 */
	public boolean isAbandon()
	{
		return this.createTime == null;
	}

	/**
	 * 取得最后的通知时间。
	 * @return 返回最后的通知时间。
	 */
	public Date getLastNofityTime()
	{
		return lastNofityTime;
	}
	
	/**
	 * 取得当前的卡片数据。
	 * @return 返回当前的卡片数据。
	 */
	public NfcCard getCurrentCard()
	{
		return this.currentCard;
	}
}
