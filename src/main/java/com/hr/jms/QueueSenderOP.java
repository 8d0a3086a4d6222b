/*
 * Opens a JMS queue connection, a non-transacted auto-acknowledge session and a sender for one
 * destination queue, then validates and sends HRMessage payloads or trace text messages over it.
 * The constructors take the queue from Resources, from the caller, or from a JNDI lookup at a
 * given provider URL. init falls back to that lookup when the shared-factory path throws. Every
 * outgoing message passes through sendMessage, which requires a non-empty to_node property. The
 * three JMS fields are created together and released together by close.
 */
package com.hr.jms;

import com.hr.message.BytesMessageOutputStream;
import com.hr.message.ContentType;
import com.hr.message.HRBody;
import com.hr.message.HRHeader;
import com.hr.message.HRMessage;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

import javax.jms.BytesMessage;
import javax.jms.Message;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.naming.Context;
import javax.naming.InitialContext;

/**
 * This class implements the QueueSenderOP.java for sending messages to a queue.
 */

public class QueueSenderOP  {
    /**
     * Connection, session and sender are set as a group by init or urlInit; send and
     * sendTarcertMsg use the session and sender, so a constructor must have finished first.
     */
    private QueueConnection queuecon = null;
    private QueueSession   queuesession = null;
    private QueueSender   queuesender = null;

    /**
     * Construct the QueueSenderOP.java.
     *
     * @throws Exception if the queue connection cannot be opened
     */
    public QueueSenderOP() throws Exception {
    	// Takes the queue object that Resources looked up through JNDI; it is null when that
    	// lookup did not run or failed.
    	Queue queue=Resources.getSendQueue();
         init(queue);
    }

    public QueueSenderOP(Queue queue) throws Exception {
    	init(queue);
    }
    
    /**
     * Tries the shared connection factory from Resources first; any exception while opening the
     * connection, session or sender switches to a fresh JNDI lookup at the configured provider
     * URL.
     */
    private void init(Queue queue) throws Exception{
        try {
            QueueConnectionFactory queuefactory = Resources.getFactory();
            queuecon = queuefactory.createQueueConnection();
            queuesession = queuecon.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
            queuesender = queuesession.createSender(queue);
        }
        catch (Exception e) {
        	// fall back to a direct JNDI lookup of the queue
        	String queueName="";
        	// A queue object supplies its own name; without one, the SEND_QUEUE config entry is
        	// used as the JNDI name.
        	if (queue!=null){
        		queueName=queue.getQueueName();
        	}else{
        		queueName=Resources.getConfigValue(Resources.SEND_QUEUE, "");
        	}
            urlInit(Resources.getConfigValue(Resources.JNDI_PROVIDER_URL, ""), queueName);
        }        
    }
    
    /**
     * Builds a new InitialContext from the given provider URL and the configured context factory
     * class, looks up the connection factory and the queue by name, and opens connection, session
     * and sender. Exceptions from any lookup or creation step propagate to the caller.
     */
    private void urlInit(String url,String queueName) throws Exception{
      Context context = null;
      QueueConnectionFactory queuefactory = null;

      Hashtable properties = new Hashtable();
      properties.put(Context.INITIAL_CONTEXT_FACTORY, 
          Resources.getConfigValue(Resources.JNDI_INITIAL_CONTEXT_FACTORY,"org.exolab.jms.jndi.InitialContextFactory"));
      properties.put(Context.PROVIDER_URL, url);
      context = new InitialContext(properties);

      queuefactory = (QueueConnectionFactory)context.lookup(Resources.getConfigValue(Resources.QUEUE_CONNECTION_FACTORY,"JmsQueueConnectionFactory"));
      Queue queue=(Queue)context.lookup(queueName);
      
      queuecon = queuefactory.createQueueConnection();
      queuesession = queuecon.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
      queuesender = queuesession.createSender(queue);
      
      context.close();    	
    }
    
    /**
     * ReceiveListener uses this to forward a message to another node's receive queue, given that
     * node's URL and queue name.
     */
    public QueueSenderOP(String url,String queueName) throws Exception{
        urlInit(url,queueName);
    }

    /**
     * Stamps the local node id under the property name "form_node" and the destination node id
     * under "to_node".
     */
    private void initMessage(Message msg,String to_node_sid) throws Exception{
        msg.setStringProperty("form_node",Resources.getLocalNode());
        msg.setStringProperty("to_node",to_node_sid);
    }

    /**
     * Package-private so ReceiveListener can resend a received message unchanged. A missing or
     * empty to_node throws before anything reaches the queue.
     */
    void sendMessage(Message message)  throws Exception{
    	String tosid=message.getStringProperty("to_node");
    	if (tosid==null || tosid.equals(""))
    		throw new Exception("没有指定接收节点标识符!!");
    	else
    		queuesender.send(message);
    }
    
    
    /**
     * Gathers every problem found into one error string instead of stopping at the first, then
     * throws a single Exception listing them all. It checks the header, the supported content type
     * and version, the timestamp, the title, the trace number, From and To, and the body.
     */
    private void checkHRMessage(HRMessage hrmsg) throws Exception{
        String errstr="";
        try{
            HRHeader header=hrmsg.getHeader();
            if (header==null){
                errstr += "未设置消息头\r\n";
            }          
            String contentType=header.getContentType();
            String contentVersion=header.getContentVersion();
            if (!ContentType.support(contentType,contentVersion)){
                errstr+="消息头中未支持的ContentType/ContentVersion "+contentType+"/"+contentVersion+"";
            }
            String timeStamp=header.getTimestamp();            
            if (timeStamp==null){
                errstr+="消息头中未设置timeStamp\r\n";
            }
            // Only parseability is checked against this pattern; a value using slashes instead of
            // dashes fails, and the error shows the current time in the right format as a sample.
            SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try{
                dateFormat.parse(timeStamp);
            }catch(Exception e){
                errstr+="消息头中错误的TimeStamp格式 "+timeStamp+" ，正确格式为："+dateFormat.format(new Date())+"\r\n";
            }
            String title=header.getTitle();
            title=(title!=null)?title:"";
            // Length counts bytes in the platform default charset, so multibyte characters count
            // more than once: 200 two-byte characters make 400 bytes and pass, 201 fail.
            if (title.getBytes().length>400){
                errstr+="消息头中的Title过长(>400字节) "+title+"\r\n";
            }
            String traceNumber=header.getTraceNumber();
            if (traceNumber==null) {
                errstr += "消息头中未设置TraceNumber\r\n";
            }      
            String from = header.getFrom();
            String to = header.getTo();        
            if (from==null){
                errstr+="消息头中未设置From\r\n";
            }
            if (to==null){
                errstr+="消息头中未设置To\r\n";
            }
            if (from.equals(to)){
            	errstr+="消息头中From和To相同, "+from+"/"+to+"\r\n";
            }
            if (from!=null && from.getBytes().length>50){
                errstr+="消息头中From字段过长(>50)\r\n";
            }
            if (to!=null && to.getBytes().length>50){
                errstr+="消息头中To字段过长(>50)\r\n";
            }
            
            // From must equal the configured local node, so a message can only be sent as coming
            // from this node.
            if (!Resources.getLocalNode().equals(from)){
                errstr+="消息头中From字段["+from+"]是必须是本地节点["+Resources.getLocalNode()+"], \r\n";
            }
            
            HRBody body=null;
            try{
                body=hrmsg.getBody();
            }catch(Exception e){
                errstr+="未设置消息体，或消息体格式错误。"+e.getMessage()+"\r\n";
            }
            if (body==null){
                errstr+="未设置消息体，或消息体格式错误。\r\n";
            }
            
        }catch (Exception e){
            // An exception from any check ends the remaining checks and adds one generic format
            // error carrying its message.
            errstr+="消息格式错误, "+e.getMessage()+"\r\n";
        }
        
        if (errstr.length()>0){
            throw new Exception(errstr);
        }
    }

    /**
     * Validation runs first, so an invalid HRMessage is never written into a JMS message. The
     * HRMessage serializes itself into a BytesMessage created by this session through the stream
     * wrapper, and the header's To becomes the to_node property.
     */
    public void send(HRMessage hrmsg) throws Exception{
    	checkHRMessage(hrmsg);
        BytesMessageOutputStream out = new BytesMessageOutputStream(); 
        out.msg=queuesession.createBytesMessage();
        hrmsg.writeTo(out);
        BytesMessage bytesmsg = out.msg;
        initMessage(bytesmsg,hrmsg.getHeader().getTo());
        sendMessage(bytesmsg);
    }
    /**
     * Sends a text message marked goTracertRouter, with the current timestamp string as
     * Router_Tracert_Number. ReceiveListener commits such marked messages without processing them.
     * Failures are printed, not thrown.
     */
    public void sendTarcertMsg(String to){
    	try {
			TextMessage tmsg=queuesession.createTextMessage();
			tmsg.setStringProperty("goTracertRouter","yes");
	    	String tarn=new Timestamp(System.currentTimeMillis()).toString();
	    	tmsg.setStringProperty("Router_Tracert_Number",tarn);
	    	tmsg.setStringProperty("form_node",Resources.getLocalNode());
	    	tmsg.setStringProperty("to_node",to);
	    	tmsg.setText("yjtest");
	    	sendMessage(tmsg);	 
	    	System.out.println(tarn+":local消息成功发送到发送队列");
		} catch (Exception e) {
			e.printStackTrace();
		}    

    }

    /**
     * Closes all JMS resources.
     *
     * @throws Exception if an error occurs
     */
    public void close() throws Exception {
        // Closes in reverse order of creation; the first exception skips the remaining closes and
        // is swallowed.
        try {
        	if (queuesender!=null)
        		queuesender.close();
        	if (queuesession!=null)
        		queuesession.close();
        	if (queuecon!=null)
        		queuecon.close();
        } catch (Exception e) {
            // do nothing
        }
    }

    /**
     * Sends one trace message to node "0001" through the configured send queue, then exits the JVM
     * with status 1.
     */
    public static void main(String[] args) throws Exception{
    	QueueSenderOP sender=new QueueSenderOP();
    	sender.sendTarcertMsg("0001");
    	System.exit(1);
    }
}
