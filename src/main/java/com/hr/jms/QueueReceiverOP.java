/*
 * Receives HR messages synchronously from a queue over a transacted session. The Queue
 * constructors first try the shared connection factory. On any failure they retry through JNDI at
 * the configured JNDI_PROVIDER_URL with the same queue name, while the URL constructor uses JNDI
 * directly. getQueueMsg waits for one message and wraps a BytesMessage as an HRMessage. The exec
 * flag lets only the first commit or rollback reach the session, and later calls do nothing. close
 * shuts the receiver, session and connection in that order and swallows errors.
 */
package com.hr.jms;

import com.hr.message.BytesMessageInputStream;
import com.hr.message.HRMessage;
import com.hr.message.HRMessageFactory;

import java.util.Hashtable;

import javax.jms.BytesMessage;
import javax.jms.Message;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueReceiver;
import javax.jms.QueueSession;
import javax.naming.Context;
import javax.naming.InitialContext;

public class QueueReceiverOP {
	private QueueConnection queuecon = null;
	private QueueSession queuesession = null;
	private QueueReceiver queuereceiver = null;
	
	private boolean exec = true;
	
	public QueueReceiverOP() throws Exception
	{
		Queue queue = Resources.getRecvQueue();
		init(queue);
	}
	public QueueReceiverOP(Queue queue) throws Exception
	{
		init(queue);
	}
	
	private void init(Queue queue) throws Exception
	{
		try
		{
			QueueConnectionFactory queuefactory = Resources.getFactory();			
			queuecon = queuefactory.createQueueConnection();
			queuesession = queuecon.createQueueSession(true,QueueSession.AUTO_ACKNOWLEDGE);				
			queuereceiver = queuesession.createReceiver(queue);			
			queuecon.start(); 
		}
		catch(Exception e)
		{
			urlInit(Resources.getConfigValue(Resources.JNDI_PROVIDER_URL, ""), queue.getQueueName());
		}
	}
	
	private void urlInit(String url,String queueName) throws Exception
	{
		Context context = null;
		QueueConnectionFactory queuefactory = null;
		Hashtable properties = new Hashtable();
		
		properties.put(Context.INITIAL_CONTEXT_FACTORY, Resources.getConfigValue("JNDI_INITIAL_CONTEXT_FACTORY","org.exolab.jms.jndi.InitialContextFactory"));
		
		properties.put(Context.PROVIDER_URL, url);
		context = new InitialContext(properties);
		queuefactory = (QueueConnectionFactory)context.lookup(Resources.getConfigValue("QUEUE_CONNECTION_FACTORY","JmsQueueConnectionFactory"));

		Queue queue = (Queue) context.lookup(queueName);
		queuecon = queuefactory.createQueueConnection();
		queuesession = queuecon.createQueueSession(true,QueueSession.AUTO_ACKNOWLEDGE);
		queuereceiver = queuesession.createReceiver(queue);
		queuecon.start();
		// The context is closed once both lookups are done, while the connection stays open and
		// started.
		context.close();
	}
	
	public QueueReceiverOP(String url,String queueName) throws Exception
	{
		urlInit(url,queueName);
	}
		
	public HRMessage getQueueMsg() throws Exception 
	{
		HRMessage hrmsg = null;
		try
		{
			// receive returns null on timeout, and a null or any non-bytes message leaves hrmsg
			// null.
			Message message = queuereceiver.receive(Resources.getWaitTime());			
			if(message instanceof BytesMessage){
				BytesMessageInputStream in = new BytesMessageInputStream();
				// The stream reads its bytes from the message set in this field.
				in.msg = (BytesMessage) message;
				hrmsg = (HRMessage)new HRMessageFactory().createMessage(null, in);
			}
			return hrmsg;
		}catch(Exception e){	
			e.printStackTrace();
			throw e;
		}
	}
	/**
	 * 回退消息
	 */
	public void rollback() throws Exception
	{
		if(exec)
		{
			queuesession.rollback();
		}
		exec = false;
	}
	/**
	 * 提交消息
	 */
	public void commit() throws Exception
	{
		if(exec)
		{
			queuesession.commit();
		}
		exec = false;
	}
	/**
	 * 关闭连接
	 */
	public void close() throws Exception
	{
		try
		{
			if(queuereceiver != null){ queuereceiver.close(); }
			if(queuesession != null){ queuesession.close(); }
			if(queuecon != null){ queuecon.close(); }
		}
		catch(Exception ex)
		{
			//ignore
			;
		}
	}
	public static void main(String[] args) throws Exception
	{
	}	
}
