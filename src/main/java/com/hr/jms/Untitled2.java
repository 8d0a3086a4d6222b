/*
 * Sends one text message to a queue found by its JNDI name, and main prints the time before and
 * after the send so its duration can be read off. sendMessage runs in a fixed order: the JNDI
 * context, the factory and destination lookups, the connection, session and producer, then the
 * message and its send.
 */
package com.hr.jms;

import java.sql.Time;
import java.util.Hashtable;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.Destination;
import javax.jms.MessageProducer;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.naming.Context;
import javax.naming.InitialContext;

public class Untitled2 
{  
	
    /**
     * JNDI name under which the connection factory is looked up.
     */
    private String factoryName = "ConnectionFactory";
	public Untitled2() 
	{
		
	}
	
	public static void main(String[] args) throws Exception
	{
		Untitled2 comp = new Untitled2();
		System.out.println(new Time(System.currentTimeMillis()).toString());
	    comp.sendMessage("queue1");
		System.out.println(new Time(System.currentTimeMillis()).toString());
		
	}
	
	public void sendMessage(String destName) throws Exception{
    	Hashtable properties = new Hashtable();
    	properties.put(Context.INITIAL_CONTEXT_FACTORY, "org.exolab.jms.jndi.InitialContextFactory");
    	properties.put(Context.PROVIDER_URL, "tcp://localhost:3035");
        Context context = new InitialContext(properties);
        ConnectionFactory factory = 
            (ConnectionFactory) context.lookup(factoryName);
        Destination dest = 
            (Destination) context.lookup(destName);
        Connection con = factory.createConnection();
        // The session is not transacted and uses auto-acknowledge, so the send takes effect
        // without a commit, and the connection need not be started just to send.
        Session session = con.createSession(false, Session.AUTO_ACKNOWLEDGE);
        MessageProducer produce = session.createProducer(dest);
 
        TextMessage message = session.createTextMessage();
        // The from and to node codes travel as string properties, where receivers can read or
        // select on them.
        message.setStringProperty("form_node", "0003");
        message.setStringProperty("to_node", "0002");
        Destination dest1 = 
    	            (Destination) context.lookup("queue1");
        // The producer is bound to dest, so the message goes to destName.
        message.setText("111111111111");
        produce.send(message);
        
        con.close();


    }
	
}
