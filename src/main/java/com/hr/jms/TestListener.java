/*
 * Logs the target node and text of each received TextMessage, then commits its transacted session.
 * The commit runs in finally, so a message that is not a TextMessage, or whose properties cannot
 * be read, is still removed from the queue after the stack trace is printed.
 */
package com.hr.jms;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.QueueSession;
import javax.jms.TextMessage;

/**
 * 测试消息驱动器
 */
public class TestListener implements BaseListener {

  private QueueSession queuesession = null;

  public TestListener() {
  	Resources.printLogInfo("......com.hr.jms.TestListener.init......");
  }

  /**
   * 当接收到Message时，被触发
   * @param message Message
   */
  public void onMessage(Message message) {
    try {
      TextMessage text = (TextMessage) message;
      Resources.printLogInfo(message.getStringProperty("to_node") + " Received: " + text.getText());

    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
	finally{
		try{
                    queuesession.commit();   
            	    }catch(JMSException e){ e.printStackTrace(); }
	}    
  }

  /**
   * 设置事务性QueueSession
   * @param queuesession QueueSession
   */
  public void setTransactedQueueSession(QueueSession queuesession) {
    this.queuesession = queuesession;
  }


  public static void main(String[] args) {
    
  }
}
