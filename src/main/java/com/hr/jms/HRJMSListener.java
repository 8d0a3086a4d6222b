/*
 * Routes each message by its from-node and to-node string properties. When the two nodes map to
 * different URLs, the message is sent to that URL's receive queue. Otherwise, or when that send
 * fails, it is sent through a default QueueSenderOP. The transacted session set by
 * setTransactedQueueSession is then committed, or rolled back if that second send fails.
 */
package com.hr.jms;

import java.util.Properties;

import javax.jms.Message;
import javax.jms.QueueSession;

/**
 * 
 * 根据消息属性中的源节点和目标节点决定转发到目标节点的队列，转发不成功时发回本地队列
 * 
 *
 */
public class HRJMSListener implements BaseListener {
	private QueueSession queuesession = null;

		
	public void setTransactedQueueSession(QueueSession queuesession) {
		this.queuesession = queuesession;		
	}
	
	public void onMessage(Message message) {        			
		String form = "";
		String to = "";
		Properties property = new Properties();	
		try {
			form = message.getStringProperty(JMSConfig.FORM_NODE_SID);
			to = message.getStringProperty(JMSConfig.TO_NODE_SID);
		} catch (Exception e) {
			e.printStackTrace();
			to = "";
			form = "";
		}
		
		try{
			// A missing property ends handling with neither commit nor rollback.
			if( form == null || to == null)
			{
				//消息不进行处理
				return;
			}	
			String form_url = RouterResources.getNodeURL(form);
			String to_url = RouterResources.getNodeURL(to);
			
			boolean exec = true;
			// Equal URLs skip forwarding and leave exec true.
			if( !form_url.equals(to_url) )
			{
				try
				{
					QueueSenderOP op = new QueueSenderOP(to_url,Resources.getConfigValue("RECV_QUEUE", "nothingqueue"));
					op.sendMessage(message);
					op.close();
					//转发成功后不再发回本地队列
					exec = false;	
					System.out.println("消息从"+form_url+"转发到"+to_url);
				}
				catch(Exception e)
				{
					exec = true;
				}
			}
			
			boolean iscommit = true;
			if( exec )
			{
				try
				{
					QueueSenderOP op = new QueueSenderOP();
					op.sendMessage(message);
					op.close();
					System.out.println("消息从"+form_url+"转发到"+to_url+"转发不成功反回源服务器");
				}
				catch(Exception e)
				{
					iscommit = false;
					// Rolling back the transacted session returns the received message for
					// redelivery, and the sleep delays the next attempt by about a second.
					queuesession.rollback();
					try
					{
						Thread.sleep(1000);
					}
					catch(Exception b){}
				}
			}			
			if( iscommit )
			{
				queuesession.commit();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			System.out.println("路由错误!!"+e.getMessage());
		}
		
	}


}
