/*
 * Consumer callback that prints each message's ID, the current time and its Router_Tracert_Number
 * property, then commits the transacted queue session to acknowledge it. setTransactedQueueSession
 * must run before any message arrives.
 */
package com.hr.jms.listener;

import com.hr.jms.BaseListener;
import com.hr.jms.QueueListen;

import java.sql.Timestamp;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.QueueSession;

public class KGJSendListener implements BaseListener{
	private QueueSession queuesession = null;
	public KGJSendListener() {
		
	}

    public void onMessage(Message message) {
        try {       
          System.out.println(message.getJMSMessageID()+"       "+new Timestamp(System.currentTimeMillis()).toString()+"<---->"+message.getStringProperty("Router_Tracert_Number")+"----------------------------------------");
          System.out.println();  
          // When a JMSException is thrown the commit is skipped, so that message stays
          // unacknowledged in the session's transaction.
          queuesession.commit();
        }
        catch ( JMSException ex ) {
          ex.printStackTrace();
        }
        
      }
      public void setTransactedQueueSession(QueueSession queuesession) {
  		this.queuesession = queuesession;
  	}
      
      public static void main(String[] args) throws Exception{
      	QueueListen ql = QueueListen.getSendQueueListen();
      	ql.onListener();
      }
      

}
