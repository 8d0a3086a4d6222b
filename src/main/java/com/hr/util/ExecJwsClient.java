package com.hr.util;

import java.net.URL;

import org.apache.axis.client.Call;
import org.apache.axis.client.Service;

/**
 * Calls a method of the SOAP web service at Http by name, with Axis's dynamic Call.
 */
public class ExecJwsClient {
	public String Http = "";

	public Object Exec(String methodname, Object[] args) throws Exception {
		Call call = (Call) new Service().createCall();
		call.setTargetEndpointAddress(new URL(Http));
		call.setOperationName(methodname);
		return call.invoke(args);
	}
}
