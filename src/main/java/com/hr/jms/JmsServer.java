package com.hr.jms;

import org.exolab.jms.tools.admin.AdminMgr;

public class JmsServer {

	static QueueListen ql = null;
	static QueueListen rql = null;
	static QueueListen tql = null;
	/**
	 * Starts the embedded OpenJMS server, then a listener on each of the send, receive and send-temp
	 * queues. Any failure exits the process with status -1.
	 */
	public static void serviceStart(String[] args)
	{
		try
		{
			org.exolab.jms.server.JmsServer.main(args);
			
			ql = QueueListen.getSendQueueListen();
			ql.onListener();		
			rql = QueueListen.getRecvQueueListen();
			rql.onListener();
			tql = QueueListen.getSendTempQueueListen();
			tql.onListener();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();	
			System.exit(-1);
		}
	}
	
	public static void serviceStop(String[] args)
	{
		try
		{
		// ql is set only by serviceStart, so this must run after it.
		ql.stopListener();
		rql.stopListener();
		tql.stopListener();
		AdminMgr.main(args);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			System.exit(-1);
		}
	}
	
	public static void main(String[] args)
	{
		serviceStart(args);
	}
}
