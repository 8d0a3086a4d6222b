/*
 * Holds string constants; HRJMSListener reads the message properties named by FORM_NODE_SID and
 * TO_NODE_SID to route each message.
 */
package com.hr.jms;

public class JMSConfig {

	public static final String FORM_NODE_SID = "form_node";
	public static final String TO_NODE_SID = "to_node";
	
	public static final String GOTRACERT = "goTracertRouter";
	public static final String ROUTER_TRACERT_NUMBER = "Router_Tracert_Number";	
	public static final String BACKTRACERT = "backTracertRouter";
	
	public JMSConfig() {
		super();
	}
}
