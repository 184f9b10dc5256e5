/*
 * Turns Android reader-mode tag discoveries into wake-ups for waiting listeners. The constructor
 * enables reader mode for NFC-A on the activity. Each discovered NfcA tag is read page by page
 * into an NfcCard, which is handed to every NoticeNode queued at that moment. Listeners join with
 * allocNotice and leave with freeNotice, and free abandons them all. The create, destroy and get
 * methods manage one static default instance, and noticeQueue is guarded by the reader's own
 * monitor.
 */
package org.apache.cordova.nfc;

import android.app.Activity;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.NfcA;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Nfc数据读取监听器。
 * 
 */

public class NfcReader
{
	public static class ReadingCallback implements NfcAdapter.ReaderCallback
	{
		private NfcReader reader = null;
		
		ReadingCallback(NfcReader reader)
		{
			this.reader = reader;
		}
		
		@Override
		public void onTagDiscovered(Tag tag)
		{
			// NfcA.get returns null for tags without NfcA, so other tags must be filtered out
			// before readingTagAContent.
			if (!hasTech(tag, "android.nfc.tech.NfcA"))
			{
				return;
			}
			// A failed read still produces a card, with empty data, because readingTagAContent
			// then returns an empty array.
			NfcCard card = new NfcCard(tag.getId(), readingTagAContent(tag), tag);
			
			reader.notify(card);
		}
	}
	
	private static NfcReader instance = null;
	private Queue<NoticeNode> noticeQueue = null;
	private Activity activity = null;
	
	public NfcReader(Activity activity)
	{
		final NfcAdapter adapter = NfcAdapter.getDefaultAdapter(activity);
		// SKIP_NDEF_CHECK keeps the platform from probing for NDEF before the callback, so the raw
		// pages are read directly.
		final int readerFlags = NfcAdapter.FLAG_READER_NFC_A | NfcAdapter.FLAG_READER_SKIP_NDEF_CHECK;
		final Bundle options = new Bundle();
		adapter.enableReaderMode(activity,
				new ReadingCallback(this),
				readerFlags,
				options);
		this.activity = activity;
	}
	
	/**
	 * Compares trimmed tech class names. A null tech list counts as no match.
	 */
	private static boolean hasTech(Tag tag, String tech)
	{
		String[] techList = tag.getTechList();
		tech = tech.trim();
		for (int i = 0; techList != null && i < techList.length; i++)
		{
			if (techList[i].trim().equals(tech))
			{
				return true;
			}
		}
		return false;
	}
	
	private static byte[] readingTagAContent(Tag tag)
	{
		NfcA na = NfcA.get(tag);
		byte[] buffer = new byte[0];
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try
		{
			na.connect();
			na.getAtqa();
			na.getSak();
			// The loop sends reads for pages 0x0a, 0x0e, and so on up to 0x2a, which is nine
			// reads. On Type 2 tags each read returns 16 bytes, which is four pages, so a step of
			// four covers pages 0x0a to 0x2d without gaps, up to 144 bytes.
			for (int page = 0x0a; page <= 0x2c; page += 0x04)
			{
				// 读取页命令
				byte[] command = new byte[]{0x30, (byte) page};
				byte[] result = na.transceive(command);
				baos.write(result);
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			// If a transceive throws partway, the pages already read are still returned. The
			// buffer stays empty only when nothing was read.
			if (baos.size() > 0)
			{
				buffer = baos.toByteArray();
			}
			try
			{
				if (baos != null)
				{
					baos.close();
				}
				if (na != null)
				{
					na.close();
				}
			}
			catch (Throwable e)
			{
				e.printStackTrace();
			}
		}
		return buffer;
	}
	
	/**
	 * Takes a snapshot of the queue under the reader lock and notifies the nodes after releasing
	 * it, so a node's lock is never taken while the reader's lock is held. A node whose
	 * willAbandon is true is left out of the new queue in the same pass, so it gets this card and
	 * no later ones.
	 */
	private void notify(NfcCard card)
	{
		List<NoticeNode> notifyList = new ArrayList<NoticeNode>();
		Queue<NoticeNode> keptQueue = new LinkedBlockingQueue<NoticeNode>();
		synchronized (this)
		{
			// With no listeners the card is simply dropped.
			if (noticeQueue == null || noticeQueue.size() == 0)
			{
				return;
			}
			while (noticeQueue.size() > 0)
			{
				NoticeNode node = noticeQueue.remove();
				notifyList.add(node);
				if (!node.willAbandon())
				{
					keptQueue.add(node);
				}
			}
			noticeQueue = keptQueue;
		}
		for (int i = 0; i < notifyList.size(); i++)
		{
			notifyList.get(i).notify(card);
		}
		notifyList.clear();
	}
	
	/**
	 * 申请指定的事件。
	 * @return 返回申请的事件。
	 */
	public NoticeNode allocNotice()
	{
		// A maxAmount of 0 means the node is never removed by count, only by freeNotice or free.
		NoticeNode node = new NoticeNode(0);
		synchronized (this)
		{
			if (noticeQueue == null)
			{
				noticeQueue = new LinkedBlockingQueue<NoticeNode>();
			}
			noticeQueue.add(node);
		}
		return node;
	}

	/**
	 * 获取当前 NfcReader 的 Activity。
	 * 
	 * @return Activity 返回 nfc reader 的 activity。
	 */
	public Activity getActivity()
	{
		return activity;
	}

	/**
	 * 释放指定的事件。
	 * @param node 要释放的事件。
	 */
	public void freeNotice(NoticeNode node)
	{
		if (node == null)
		{
			return;
		}
		synchronized (this)
		{
			if (noticeQueue != null && noticeQueue.contains(node))
			{
				noticeQueue.remove(node);
			}
		}
		// Removing the node stops further cards, and abandon wakes any thread waiting on the node
		// so it can exit.
		node.abandon();
	}
	
	void free()
	{
		// Detaches the whole queue under the lock and abandons each node outside it. A later
		// allocNotice starts a fresh queue.
		Queue<NoticeNode> abandonQueue = null;
		synchronized (this)
		{
			abandonQueue = noticeQueue;
			noticeQueue = null;
		}
		while (abandonQueue != null && abandonQueue.size() > 0)
		{
			NoticeNode node = abandonQueue.remove();
			node.abandon();
		}
	}
	
	/**
	 * 创建默认的 nfc reader。
	 * 
	 * @param activity 用于创建 nfc reader 的 Activity。
	 */
	public static void createDefaultNfcReader(Activity activity)
	{
		// Only one default instance may exist. Calling this again before destroyDefaultNfcReader
		// throws.
		if (instance != null)
		{
			throw new RuntimeException("NfcReader创建失败");
		}
		instance = new NfcReader(activity);
	}

	/**
	 * 销毁默认的 nfc reader。
	 * 
	 * @param activity 当前的 Activity（未使用）。
	 */
	public static void destroyDefaultNfcReader(Activity activity)
	{
		if (instance != null)
		{
			instance.free();
		}
		instance = null;
	}

	/**
	 * 返回默认的NfcReader实例。
	 * @return 返回默认的NfcReader实例。
	 */
	public static NfcReader getDefaultNfcReader()
	{
		return instance;
	}
	
	/**
	 * 将 byte 数组转换为十六进制字符串表示。
	 * 
	 * @param bytes byte 数组。
	 * @return String 十六进制字符串表示。
	 */
	public static String toHex(byte[] bytes)
	{
		// Writes two lowercase hex digits per byte, e.g. {0x0A, (byte) 0xF3} gives "0af3". The
		// 0xFF mask turns signed bytes into 0–255, and values below 0x10 get a leading zero.
		StringBuilder sbr = new StringBuilder();
		for (int i = 0; i < bytes.length; i++)
		{
			int val = (bytes[i] & 0xFF);
			if (val < 0x10)
			{
				sbr.append('0');
			}
			sbr.append(Integer.toHexString(val));
		}
		return sbr.toString();
	}
}
