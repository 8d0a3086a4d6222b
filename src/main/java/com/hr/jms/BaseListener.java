/*
 * JMS message listener that QueueListen gives the transacted session before registering it.
 */
package com.hr.jms;

import javax.jms.MessageListener;
import javax.jms.QueueSession;

public interface BaseListener extends MessageListener {

	void setTransactedQueueSession(QueueSession queueSession);	
}
