/*
 * Forwards each routed bytes message one hop toward its target node within the listener's
 * transacted session, then commits or rolls back that session. A local node of five characters
 * sends to the target's five-character node on RECV_QUEUE. A longer local node sends to its parent
 * on SEND_QUEUE. With no known URL, or a failed remote send, the message goes to the local
 * temporary send queue instead. For messages that started at this node, the gateway status record
 * then gets a content type chosen by how the message left.
 */
package com.hr.jms;

import com.hr.message.BytesMessageInputStream;
import com.hr.message.ContentType;
import com.hr.message.HRHeader;
import com.hr.message.HRMessage;
import com.hr.message.HRMessageFactory;

import java.util.Properties;

import javax.jms.BytesMessage;
import javax.jms.Message;
import javax.jms.QueueSession;

public class SendListener implements BaseListener {
  private QueueSession queuesession = null;

  private Properties errmsg = new Properties();

  /**
   * 设置事务性QueueSession
   * @param queuesession QueueSession
   */
  public void setTransactedQueueSession(QueueSession queuesession) {
    this.queuesession = queuesession;
  }

  /**
   * 当接收到Message时，被触发
   *
   * @param message Message
   */
  public void onMessage(Message message) {
    try {
    	// Messages carrying goTracertRouter are not forwarded, and this method neither commits nor
    	// rolls back for them.
    	String tracertRouter = message.getStringProperty("goTracertRouter");
      if(tracertRouter==null){
        exec(message);
      }
    }
    catch (Exception e) {
    	// An exception escaping exec still ends in a commit, which removes the message from the
    	// queue.
    	try{
            queuesession.commit();
          }
          catch(Exception ex){}
    }
  }

  /**
   * 接收并转发
   * @param message Message
   */
  private void exec(Message message) {
    String form = "";
    String to = "";
    String localNode=Resources.getLocalNode();

    //提交标记：如果不需要提交，则为false
    boolean iscommit = true;
    //是否为BytesMessage
    boolean isbtyemsg = (message instanceof BytesMessage);

    try {
      form = message.getStringProperty("form_node");
      to = message.getStringProperty("to_node");
    }
    catch (Exception e) {
      to = "";
      form = "";
      // Unreadable routing properties mark the message for rollback; the empty strings still let
      // the final step run.
      iscommit = false;
    }

    // Records where the message went: 0 nowhere, 1 the remote queue, 2 the local temporary queue.
    // Messages that are not BytesMessage, or lack form_node or to_node, skip forwarding and are
    // committed.
    int exectype=0;
    try {

      //从属性待转发
      if (iscommit && form != null && to != null && isbtyemsg) {



			        String to_url = "";
				        String queuename = "";
				        int localnodelen = localNode.length();
				        // Example: a target 123450001 is cut to 12345; a local node 123450001 has
				        // parent 12345, its length minus four characters. A target shorter than
				        // five characters makes substring throw, which ends in rollback.
				        if (localnodelen == 5) {
				          int tonodelen = to.length();
				          if (tonodelen != 5) {
				            to = to.substring(0, 5);
				          }
				          to_url = RouterResources.getNodeURL(to);
				          queuename = Resources.getConfigValue("RECV_QUEUE", "");
				        }
				        else {
				          String parentNode = localNode.substring(0,localnodelen - 4);
				          to_url = RouterResources.getNodeURL(parentNode);
				          queuename = Resources.getConfigValue("SEND_QUEUE", "");
				        }

				        boolean exec = true;
				        if (to_url != null && to_url.length() > 0 &&  !queuename.equals("")) {

				        	QueueSenderOP op = null;
				        	try {
				        		op = new QueueSenderOP(to_url, queuename);
				        		op.sendMessage(message);
				        		exectype = 1;
				        		exec = false;
				        	} catch (Exception e) {
				        		exec = true;
				        	}finally{
				        		if(op!=null){
				        			op.close();
				        		}
				        	}
				        }


        //发送到本地缓冲队列
        if (exec) {
          QueueSenderOP localhostop = null;
          try {
            localhostop = new QueueSenderOP(Resources.getSendTempQueue());
            localhostop.sendMessage(message);
            exectype = 2;
          }
          catch (Exception e1) {
            // Only when both the remote queue and the temporary queue fail is the message rolled
            // back, so it is redelivered here.
            iscommit = false;
          }
          finally {
            if (localhostop != null) {
              localhostop.close();
            }
          }
        }

      }
    }
    catch (Exception e) {
      iscommit = false;
      Resources.printLogInfo("路由错误。"+e.getMessage());
    }finally{

    	 if(exectype >0){
    		 // A parse or status-update failure is printed and does not change the commit decision
    		 // below.
    		 if(localNode.equals(form)){
    			 try{
    				  	    BytesMessageInputStream in = new BytesMessageInputStream();
    				  	    in.msg = (BytesMessage)message;
    					  	HRMessage hrmsg = (HRMessage) (new HRMessageFactory()).createMessage(null, in);
    					  	HRHeader oldhead =hrmsg.getHeader();

    					  	String oldContentType=oldhead.getContentType();
    					  	String newContentType="";
    					  	// A remote send of GW01B records GW01I; a GW01A or GW01B message put
    					  	// on the temporary queue records GW01E or GW01G; any other pairing
    					  	// leaves the status unchanged.
    					  	if(exectype==1 && oldContentType.equals(ContentType.GW01B.getContentType())){
    					  		//网关转发
    					  		newContentType=ContentType.GW01I.getContentType();
    					  	}else if(exectype==2 && oldContentType.equals(ContentType.GW01A.getContentType())){
    					  		//进入临时队列
    					  		newContentType=ContentType.GW01E.getContentType();
    					  	}else  if(exectype==2 && oldContentType.equals(ContentType.GW01B.getContentType())){
    					  		//进入临时队列
    					  		newContentType=ContentType.GW01G.getContentType();
    					  	}


    					  	if(newContentType.length()>0){
    					  		GWServiceOP.setWsgwListMsgType(hrmsg.getHeader(),newContentType);
    					  	}

    				  }catch(Exception e2){ e2.printStackTrace(); }
    		}
    	 }

    	if (!iscommit && isbtyemsg) {
            try {
            	queuesession.rollback();
            	Resources.printLogInfo("消息转发不成功并且消息返回发送队列也不成功,消息回滚。");
            } catch (Exception ex1) {
            	ex1.printStackTrace();
            }
          }else{
        	  try {
        		  queuesession.commit();
        	  }catch(Exception e){
        		e.printStackTrace();  
        	  }
          }
    }



  }
}
