/*
 * Holds process-wide configuration and JMS objects as static state, loaded when the class is first
 * initialized. initialize reads config.properties from the system class path and re-decodes each
 * value as GBK. It looks up the connection factory and queues through JNDI only when INITLOOKUP is
 * 1, then parses the local node id, the message timeout and the receive wait time. The queue and
 * factory getters re-run initialize whenever their object is still null. It also offers log-file
 * helpers under the openjms.home config directory, plus number and date parsing used by the sender
 * and the listener.
 */
package com.hr.jms;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.sql.Date;
import java.sql.Time;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.jms.Queue;
import javax.jms.QueueConnectionFactory;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * This class looks up JMS resources from a JNDI registry.
 */

public class Resources {
    //路由系统使用的jndi属性key
    public static final String JNDI_PROVIDER_URL="JNDI_PROVIDER_URL";
    public static final String JNDI_INITIAL_CONTEXT_FACTORY="JNDI_INITIAL_CONTEXT_FACTORY";

    public static final String QUEUE_CONNECTION_FACTORY="QUEUE_CONNECTION_FACTORY";
    public static final String SEND_QUEUE="SEND_QUEUE";
    public static final String SEND_TEMP_QUEUE="SEND_TEMP_QUEUE";
    public static final String RECV_QUEUE="RECV_QUEUE";
    
    public static final String LOCAL_NODE="LOCAL_NODE";    
    
    public static final String RECV_WAIT_TIME="RECV_WAIT_TIME";    
    public static final String ROUTER_WEBSERVICE_URL="ROUTER_WEBSERVICE_URL";
    public static final String GW_WEBSERVICE_URL="GW_WEBSERVICE_URL";
    public static final String GW_WEBSERVICE_ISLOCAL="GW_WEBSERVICE_ISLOCAL";
    public static final String MESSAGE_TIMEOUT="MESSAGE_TIMEOUT";
    
    //JMS系统使用的对象
    private static Queue sendQueue = null;
    private static Queue sendTempQueue = null;
    private static Queue recvQueue = null;
    private static QueueConnectionFactory factory = null;
    private static String localNode=null;
    /**
     * Defaults in milliseconds, used when the config omits or misformats a value; 86400000 ms is
     * 24 hours.
     */
    private static long waitTime=10000;
    private static long msg_timeout=86400000;//1天
    
    private static String fname="config.properties";
    /**
     * Starts empty and is replaced by initialize; getConfigValue returns the given default for any
     * key that is absent.
     */
    private static Properties config=new Properties();
    
    public static String getConfigValue(String key,String defaultv){
    	return config.getProperty(key,defaultv);
    }
    
    /**
     * Only these three objects are checked; sendTempQueue may still be null when this returns
     * true.
     */
    public static boolean initialized() {
        return (factory != null) && (sendQueue != null) && (recvQueue != null);
    }

    static {
        // The static initializer runs once per class loader, so the first use of any member loads
        // the configuration.
        if (!initialized()) {
            initialize();
        }
    }

    public static void initialize() {
        config=loadConfig();
        // With INITLOOKUP absent or not an integer, parseInt yields 0 and no JNDI objects are
        // looked up; each queue or factory getter then reruns initialize and rereads the file on
        // every call.
        if (parseInt(config.getProperty("INITLOOKUP"),0)==1)
        	lookupObjects(config.getProperty(JNDI_PROVIDER_URL), 
        			config.getProperty(JNDI_INITIAL_CONTEXT_FACTORY),
        			config.getProperty(QUEUE_CONNECTION_FACTORY), config.getProperty(SEND_QUEUE), config.getProperty(RECV_QUEUE),config.getProperty(SEND_TEMP_QUEUE));

        try {
            localNode = config.getProperty(LOCAL_NODE);
        } catch (Exception e) {        }
        
        try{
            // A missing MESSAGE_TIMEOUT makes parseLong throw; the stack trace is printed and the
            // earlier value stays in place.
            msg_timeout=Long.parseLong(config.getProperty(MESSAGE_TIMEOUT));
        }catch (Exception e) {            e.printStackTrace();        }
    	
        try{
            waitTime=Long.parseLong(config.getProperty(RECV_WAIT_TIME));
        }catch (Exception e) {            e.printStackTrace();        }
    }

    public static long getMsg_TimeOut(){
    	return msg_timeout;
    }
    
    public static QueueConnectionFactory getFactory() {
        // While factory is null, every call reloads the config and may repeat the JNDI lookup.
        if (factory==null) {
            initialize();
        }
        return factory;
    }

    public static Queue getRecvQueue() {
        if (recvQueue==null) {
            initialize();
        }
        return recvQueue;
    }

    public static Queue getSendQueue() {
        if (sendQueue==null) {
            initialize();
        }
        return sendQueue;
    }
    public static Queue getSendTempQueue() {
        if (sendTempQueue==null) {
            initialize();
        }
        return sendTempQueue;
    }

    public static String getLocalNode(){    	
    	return localNode;
    }
    
    public static long getWaitTime(){
    	return waitTime;
    }
        
    private static Properties loadConfig(){        
        Properties unDecodedProp=new Properties();
        Properties decodecProp=new Properties();
        try{
            // The stream is null when the file is not on the system class path; load then throws
            // and the catch prints the failure, returning an empty Properties.
            InputStream cfgFile=ClassLoader.getSystemResourceAsStream (fname);
            unDecodedProp.load(cfgFile);
            cfgFile.close();
            Enumeration enu=unDecodedProp.keys();
            while (enu.hasMoreElements()){
                String key=(String)enu.nextElement();
                String value=unDecodedProp.getProperty(key);
                // Properties.load reads bytes as ISO-8859-1, so turning each value back into those
                // bytes and decoding them as GBK recovers text stored in GBK.
                byte bs[]=value.getBytes("ISO-8859-1");
                value=new String(bs,"GBK");
                decodecProp.put(key,value);
            }
        }catch(Exception e){
            System.err.println("读取配置文件"+fname+"失败"+e.getMessage());
        }
        return decodecProp;
    }

    private static void lookupObjects(String providerUrl,String contextFactory,
            String connectionFactory, String sendQueuename, String recvQueuename,String sendTempQueuename) {
        Properties prop = new Properties();
        prop.put(javax.naming.Context.INITIAL_CONTEXT_FACTORY, contextFactory);
        prop.put(javax.naming.Context.PROVIDER_URL, providerUrl);
        
        InitialContext ctx=null;
        try {
            ctx=new InitialContext(prop);
            // Lookups run in order and stop at the first failure; if the receive queue lookup
            // fails, factory and sendQueue are set but recvQueue and sendTempQueue keep their
            // earlier values.
            factory = (QueueConnectionFactory) ctx.lookup(connectionFactory);
            sendQueue = (Queue) ctx.lookup(sendQueuename);
            recvQueue = (Queue) ctx.lookup(recvQueuename);
            sendTempQueue = (Queue) ctx.lookup(sendTempQueuename);
        } catch (Exception e) {
        	e.printStackTrace();
            System.err.println(connectionFactory+"不能通过jndi查找队列"+sendQueuename+"、"+recvQueuename+"  "+e.getMessage());
        }finally{
            if (ctx!=null){
                try{
                    ctx.close();
                }catch(NamingException e){
                    e.printStackTrace();
                }
            } 
        }
    }
    
    public static PrintStream getLogOut(){
    	PrintStream print=null;
        try{
            String fstr=Resources.getOpenJMSHome()+"hr_openjms.log";
            File f=new File(fstr);
            // Above 10 MB (10485760 bytes) the file is renamed with a millisecond suffix and a new
            // one is started; File.length returns 0 for a missing file.
            if (f.length()>10*1024*1024){//大于10M重新创建日志文件
                f.renameTo(new File(fstr+"."+System.currentTimeMillis()));
            }
            FileOutputStream out=new FileOutputStream(fstr,true);
            // Opened in append mode with auto-flush, so each println reaches the file.
            print=new PrintStream(out,true);
        } catch (Exception e){}    	
    	return print;
    }
    
    /**
     * Opens the log file for each line and closes it straight after; if it cannot be opened, the
     * line is dropped.
     */
    public static void printLogInfo(String str){
	    long l=System.currentTimeMillis();
	    PrintStream out=getLogOut();
	    if (out==null)
	        return;
	    // java.sql Date and Time print as yyyy-mm-dd and hh:mm:ss, giving a local date and time
	    // after the text.
	    out.println(str+" "+(new Date(l)).toString()+" "+(new Time(l)).toString());	    
	    out.close();
    }

    public static String getOpenJMSHome(){
        // Falls back to the working directory; the config subdirectory is created if it is
        // missing.
        String pathstr=System.getProperty("openjms.home",System.getProperty("user.dir"));
        if (!pathstr.endsWith(File.separator))
            pathstr+=File.separator;
        pathstr+="config"+File.separator;
        File f = new File(pathstr);
        if (!f.exists()) {
            f.mkdirs();
        }
        return pathstr;
    }
    
    public static String[] split(String str,String delim){    	
    	// countTokens sizes the array exactly, and passing the same delimiters to nextToken keeps
    	// the token count unchanged.
    	StringTokenizer st=new StringTokenizer(str,delim);
    	String[] tokens=new String[st.countTokens()];
    	int i=0;
    	while(st.hasMoreTokens()){
    		tokens[i]=st.nextToken(delim+"");
    		i++;
    	}    	
    	return tokens;
    }
    /**
     * 日期时间字符串转换为Date
     * @param datestr yyyy-mm-dd hh:MM:ss.ms
     */
    public static java.util.Date  StringToDate(String datestr){
    	//yyyy-mm-dd hh:MM:ss.ms
    	String[] tt=Resources.split(datestr,"- :");
    	// Splitting on dash, space and colon yields six tokens for "yyyy-MM-dd HH:mm:ss"; fewer
    	// tokens make the array index throw. A seconds token with a fraction, such as "30.5",
    	// fails parseInt and becomes 0.
    	int yyyy=Resources.parseInt(tt[0],2005);
    	// Calendar months are zero-based, so month 3 is stored as 2.
    	int mm=Resources.parseInt(tt[1],1)-1;
    	int dd=Resources.parseInt(tt[2],1);
    	int hh=Resources.parseInt(tt[3],0);
    	int MM=Resources.parseInt(tt[4],0);
    	int ss=Resources.parseInt(tt[5],0);
    	Calendar cal=Calendar.getInstance();
    	cal.set(yyyy,mm,dd,hh,MM,ss);
    	// The string has no milliseconds, so none are kept from the current time.
    	cal.set(Calendar.MILLISECOND,0);
    	return cal.getTime();
    }
    /**
     * Null or non-numeric input, such as a missing property, returns the default.
     */
    public static int parseInt(String v,int defaultv){
    	int n=defaultv;
        	try{
        		n=Integer.parseInt(v);
        	}catch(Exception e){}
    	return n;
    }    
}
