/*
 * Consumes messages from a transacted queue session and decides, per message, whether to commit or
 * roll back. Trace-marked messages are committed untouched. BytesMessages addressed to another
 * node are forwarded to that node's receive queue; those addressed here are parsed into an
 * HRMessage and handed to GWServiceOP. A failed delivery is re-queued to the local receive queue
 * unless it has expired, and a per-trace-number timestamp map decides when to pause the thread.
 * setTransactedQueueSession must be called before onMessage, since every path ends in a commit or
 * rollback on that session.
 */
package com.hr.jms;

import com.hr.message.BytesMessageInputStream;
import com.hr.message.HRMessage;
import com.hr.message.HRMessageFactory;

import java.io.IOException;
import java.util.Properties;

import javax.jms.BytesMessage;
import javax.jms.Message;
import javax.jms.QueueSession;
import javax.xml.soap.SOAPException;

public class ReceiveListener implements BaseListener{
    private QueueSession queuesession= null;
    /**
     * Maps each trace number to its last failure time in milliseconds, stored as a string; the
     * entry is removed once gateway delivery succeeds.
     */
    private Properties errmsg=new Properties();
	
    public void setTransactedQueueSession(QueueSession queuesession){
		this.queuesession=queuesession;
	}

	/**
	 * Only a message carrying neither trace marker reaches exec; if reading a property throws,
	 * exec stays false and the message is committed like a trace message.
	 */
	public void onMessage(Message message) {
        boolean exec=false;
        try{
            if (message.getStringProperty("goTracertRouter")==null &&
                    message.getStringProperty("backTracertRouter")==null)
                exec=true;
        }catch(Exception e){}
        if (exec){
            exec(message);
        }else{
        	try {
				queuesession.commit();
			} catch (Exception e) {			}
		}
	}
	
    private void exec(Message message) {
    	HRMessage hrmsg=null;
    	boolean iscommit=true;
    	boolean isSleep=false;
    	String to=null;
    	String localNode=Resources.getLocalNode();
    	try{
        // A message that is not a BytesMessage, or one without to_node, skips every branch and is
        // committed in the finally block.
        if (message instanceof BytesMessage  ){
            try{
                to=message.getStringProperty("to_node");
            }catch(Exception e){ }
            if (to!=null){
                if (!to.equals(localNode)){
                    QueueSenderOP op=null;
                    try{
                    	//过滤sid
                    	try{
                    		// Truncates the destination id to the local node id's length plus four
                    		// characters; with local node "0001", "00020001abc" becomes
                    		// "00020001". An id shorter than that makes substring throw and is
                    		// kept whole.
                    		to=to.substring(0,localNode.length()+4);
                    	}catch(Exception ex){}
                        // The node URL comes from RouterResources, and the remote queue name is
                        // this node's own RECV_QUEUE setting.
                        String to_url=RouterResources.getNodeURL(to);
                        String queuename=Resources.getConfigValue(Resources.RECV_QUEUE,"");
                        try{
                        	op=new QueueSenderOP(to_url,queuename);
                        	op.sendMessage(message);
                        }catch (Exception e){
                            // A forwarding failure sends the message through the retry block below
                            // instead of rolling back at once.
                            iscommit=false;
                        }
                    }finally{
                        if (op!=null)
                            op.close();
                    }
                }else{
                    hrmsg=buildHRMessage(message);
                    try{
                        String traceNumber=hrmsg.getHeader().getTraceNumber();
                        GWServiceOP.setSoapMsgToGW(hrmsg);
                        // A successful delivery clears any recorded failure time for this trace
                        // number.
                        this.errmsg.remove(traceNumber);
                    }catch (Exception e){
                        iscommit=false;
                    }
                }
            }
            // On failure the message is copied back onto the local receive queue and the original
            // is committed; an expired one is committed without the copy. If the copy fails, the
            // session rolls back.
            if (!iscommit){
                long nowTime=System.currentTimeMillis();
                QueueSenderOP op=null;
                try{
                    if (hrmsg==null)
                        hrmsg=buildHRMessage(message);
                    // A configured timeout of -1 turns expiry off. Otherwise a message older than
                    // the timeout, or stamped in the future, is committed without a copy; with the
                    // default 86400000 ms, a message sent 25 hours ago is dropped.
                    long configtimeout=Resources.getMsg_TimeOut();
                    if (configtimeout!=-1){
                        try{
                            long sendtime=Resources.StringToDate(hrmsg.getHeader().getTimestamp()).getTime();
                            if (nowTime-sendtime>configtimeout || nowTime<sendtime)
                            	iscommit=true;
                        }catch(Exception e){}
                    }
                    try {
                        String traceNumber = hrmsg.getHeader().getTraceNumber();
                        long lastTime = 0;
                        // The first failure for a trace number uses nowTime as the previous time,
                        // so the gap is 0 and no sleep follows. A later failure more than 20 ms
                        // after the recorded one sets isSleep.
                        lastTime = Long.parseLong(this.errmsg.getProperty(traceNumber,nowTime + ""));
                        this.errmsg.setProperty(traceNumber, nowTime + "");
                        isSleep = (nowTime - lastTime > 20);
                    } catch (Exception e) {
                    }
                    if (!iscommit){
                        // Puts a copy back on the local receive queue for another attempt, so the
                        // message survives when the original is committed.
                        op=new QueueSenderOP(Resources.getRecvQueue());
                        op.sendMessage(message);
                    }
                    // Getting here means the message either expired or was re-queued, so the
                    // original can be committed.
                    iscommit=true;
                }catch(Exception e){
                    iscommit=false;		
                }finally{
                    if (op!=null)
                        op.close();
                }
            }
        }	
    }catch(Exception e){
    	iscommit=false;
    }finally {
            // A commit removes the message from the queue; a rollback leaves it there for the
            // provider to redeliver.
            try {
                if (iscommit)
                    queuesession.commit();
                else
                    queuesession.rollback();
            } catch (Exception e) {            }
            // The 10-second pause comes after the transaction has ended, so the session is not
            // held open while sleeping.
            try {
                if (isSleep)
                    Thread.sleep(10000);
            } catch (Exception e) {            }
        }
    }

	/**
	 * Reads the bytes message through HRMessageFactory; SOAP or IO errors return null, so callers
	 * must be ready for a null HRMessage.
	 */
	public HRMessage buildHRMessage(Message message){
	      try{
	          BytesMessageInputStream in=new  BytesMessageInputStream();
	          in.msg=(BytesMessage)message;
	          return (HRMessage)(new HRMessageFactory()).createMessage(null,in);
	      }catch(SOAPException e){	          return null;	      }	      
	      catch(IOException e){	          return null;	      }
	  }
}
