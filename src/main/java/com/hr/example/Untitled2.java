/*
 * Calls sendTarcertMsg("tester108") on the send queue 500 times, about one per second, opening and
 * closing a sender each time.
 */
package com.hr.example;

import com.hr.jms.QueueSenderOP;
import com.hr.jms.Resources;

public class Untitled2 {
	public static void main(String[] args) throws Exception
	{
		int n = 0;
		do
		{
		QueueSenderOP sendop = new QueueSenderOP(Resources.getSendQueue());
		sendop.sendTarcertMsg("tester108");
		sendop.close();
		Thread.sleep(1000);
		}while(++n<500);
		System.out.println("ok");
	}	
}
