/*
 * Both methods have empty bodies and do nothing when called.
 */
package com.hr.jms;

public class HighrunInit {
	
	public void init()
	{
	}	

	public static void main(String[] args) {

	}
}
