/*
 * Looks up node addresses through a web service client whose endpoint comes from the
 * ROUTER_WEBSERVICE_URL setting, and returns them as Properties keyed "<nodeId>.URL" and
 * "<nodeId>.Description". The constructor builds the client that both lookups call. Each lookup
 * catches its own failures, logs them and returns whatever it has filled so far.
 */
package com.hr.jms;

import com.hr.util.ExecJwsClient;

import java.util.HashMap;
import java.util.Properties;

public class URLServeic {
	ExecJwsClient service = null;
	String webserviceurl = "";
	public URLServeic(){
		try{
			webserviceurl=Resources.getConfigValue("ROUTER_WEBSERVICE_URL", "");
		    service = new ExecJwsClient();	
		    // If reading the setting or building the client throws, service stays null; later
		    // lookups then hit a caught exception and return empty Properties.
		    service.Http=webserviceurl;
		}catch(Exception e){
			Resources.printLogInfo("连接webservice错误");
		}
		
	}
	//	获得所有节点的URL。
	@SuppressWarnings({ "unchecked", "static-access" })
	public Properties getAllNodeURL(){
		Properties urlpro = new Properties();
		try{	
		    String methodname="getAllNodeInfo";
		    Object[] args = {};
		    HashMap<String,String[]> pro = (HashMap<String,String[]>)service.Exec(methodname,args);
		    Object[] keyobj = pro.keySet().toArray();
		    for(int i=0;i<pro.size();i++){
		    	String key = (String)keyobj[i];
		    	String[] value = pro.get(keyobj[i]);
			    // Element 0 of each returned array is the address and element 1 the description,
			    // so key N0001 with {u, d} yields N0001.URL=u and N0001.Description=d.
			    urlpro.setProperty(key+".URL", value[0]);
			    urlpro.setProperty(key+".Description",value[1]);
		    }
		}catch(Exception e){
			Resources.printLogInfo("通过webservice得到，所有节点的URL错误："+e.getMessage());
		}
		return urlpro;
	}
	//通过节点ID得到该节点的URL
	@SuppressWarnings("static-access")
	public Properties getNodeURL(String nodesid){
		Properties URL = new Properties();
		try{
		String methodname="getNodeInfo";
		Object[] args = {nodesid};
		String[] nodeInfo = (String[])service.Exec(methodname,args);
		    // A null reply leaves the result empty instead of failing.
		    if(nodeInfo!= null){
			   URL.setProperty(nodesid+".URL", nodeInfo[0]);
			   URL.setProperty(nodesid+".Description",nodeInfo[1]);
		   }
		}catch(Exception e){
			 Resources.printLogInfo("通过webservice得到，节点"+nodesid+"的URL错误："+e.getMessage());
		}
		return URL;
	}
	
	public static void main(String[] args)
	throws Exception {
	    URLServeic us = new URLServeic();
	    Properties nodepro = us.getAllNodeURL();
	    System.out.println(nodepro.getProperty("N0001.URL"));
	    System.out.println(nodepro.getProperty("N0001.Description"));
	    System.exit(0);
	}

}
