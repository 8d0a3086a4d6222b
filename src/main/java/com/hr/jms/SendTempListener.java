/*
 * Drains the local temporary send queue, retrying each routed bytes message on the same one-hop
 * route the send listener uses. A failed connection triggers one URL refresh from the service
 * before the forward is given up. Undeliverable messages older than the configured timeout, or
 * stamped in the future, are committed away. The rest go back onto the temporary queue, with a
 * ten-second pause when the same trace number returns more than 20 ms after its previous requeue.
 * Once the session commits or rolls back, sent or expired messages get their gateway status
 * updated.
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

public class SendTempListener implements BaseListener {
  private QueueSession queuesession = null;

  /**
   * Maps a trace number to the time in milliseconds it was last put back on the temporary queue;
   * entries are removed once the message is sent or expires, and last only as long as this
   * listener.
   */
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
    exec(message);
  }

  /**
   * 接收并转发
   * @param message Message
   */
  private void exec(Message message) {
    String form = "";
    String to = "";
    HRMessage hrmsg=null;

    //提交标记：如果不需要提交，则为false
    boolean iscommit = true;
    //是否需要暂停
    boolean isSleep = false;
    //是否为BytesMessage
    boolean isbtyemsg = (message instanceof BytesMessage);

    boolean istimeout=false;
    boolean issended=false;

    String localNode=Resources.getLocalNode();

    try {
      form = message.getStringProperty("form_node");
      to = message.getStringProperty("to_node");
    }
    catch (Exception e) {
      to = "";
      form = "";
      iscommit = false;
    }

    try {

      //从属性待转发
      if (iscommit && form != null && to != null && isbtyemsg) {

        String to_url = "";
        String queuename = "";
        int localnodelen = localNode.length();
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
        		try {
              	  op = new QueueSenderOP(to_url, queuename);
        		} catch (Exception e2) {
              //无法发送则url可能不对，从在线服务中心重新获取
  					  String tempurl = RouterResources.getNodeURLFromService(localnodelen == 5 ? to : localNode.substring(0, localnodelen - 4));
            if(!to_url.equals(tempurl)){
            	to_url = tempurl;
            	op = new QueueSenderOP(to_url, queuename);
            }
				}
					op.sendMessage(message);
        		issended=true;
        		exec = false;
        	} catch (Exception e) {
        		Resources.printLogInfo("消息从["+RouterResources.getNodeName(form)+"]转发至["+RouterResources.getNodeName(to)+ "]不成功。");
        		exec = true;
        	}finally{
        		if(op!=null){
        			op.close();
        		}
        	}
        }

        
        long nowTime=System.currentTimeMillis();//获得当前时间
        //判断消息是否已过期
        if (exec) {
        	
			long configtimeout=Resources.getMsg_TimeOut();
        	// A timeout of -1 turns expiry off. Example with a timeout of 60000: a message stamped
        	// 70000 ms ago is dropped as expired, while an unreadable header leaves the message to
        	// be requeued.
        	if(configtimeout!=-1){
        	try{//判断时到服务器时间的,所以必须等于服务器时间
					  	  BytesMessageInputStream in1 = new BytesMessageInputStream();
					  	  in1.msg = (BytesMessage)message;
					  	  hrmsg = (HRMessage) (new HRMessageFactory()).createMessage(null, in1);

					  	  long sendtime=Resources.StringToDate( hrmsg.getHeader().getTimestamp()).getTime();
					  	  if(nowTime-sendtime>configtimeout || nowTime<sendtime){
					  		  exec=false;
					  		  istimeout=true;
					  	  }
				  }catch(Exception e1){
				}
        	}
        }


        //发送到本地缓冲队列
        if (exec) {
          QueueSenderOP localhostop = null;
          try {
        	 
        	  long lastTime=0;
        	  try{//读取上次检测时间
        		  if(hrmsg==null){
        	  	  BytesMessageInputStream in1 = new BytesMessageInputStream();
        	  	  in1.msg = (BytesMessage)message;
				  	  hrmsg = (HRMessage) (new HRMessageFactory()).createMessage(null, in1);
        		}
                  String traceNumber =hrmsg.getHeader().getTraceNumber();
                  // On first sight the stored time defaults to now, giving a gap of 0 and no
                  // pause; a message requeued at 1000 and again at 1050 has a gap of 50, above 20,
                  // so the listener sleeps.
                  lastTime=Long.parseLong(errmsg.getProperty(traceNumber,nowTime+""));//读取最后一次时间
                  errmsg.setProperty(traceNumber,nowTime+"");//设置当前时间
                  isSleep=(nowTime-lastTime)>20;//休眠标记
        	  }catch(Exception e2){
        	  }

        	  //发送到临时发送队列
            localhostop = new QueueSenderOP(Resources.getSendTempQueue());
            localhostop.sendMessage(message);
          }
          catch (Exception e1) {
        	  Resources.printLogInfo("消息返回临时队列失败!");
            // Only a failed requeue causes rollback, which also forces the sleep.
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
    }finally{

    	try{
            if (!iscommit && isbtyemsg) {
            	queuesession.rollback();
            	isSleep=true;
            	Resources.printLogInfo("只有当消息转发不成功并且消息返回发送队列也不成功则消息回滚");     
            }else{
            	queuesession.commit();   
            }
    	}catch(Exception e){
    		
    	}

    	 // Runs after the commit or rollback, so a failure here cannot undo the send or the
    	 // expiry.
    	 if(istimeout || issended){
    		 try{
    			  if(hrmsg==null){
			    	  BytesMessageInputStream in1 = new BytesMessageInputStream();
				  	  in1.msg = (BytesMessage)message;
            		  hrmsg = (HRMessage) (new HRMessageFactory()).createMessage(null, in1);
            	  }

				  	HRHeader oldhead =hrmsg.getHeader();
            	  String traceNumber =oldhead.getTraceNumber();
            	  errmsg.remove(traceNumber);

					  	String oldContentType=oldhead.getContentType();
					  	String newContentType="";
					  	// GW01A becomes GW01D when expired or GW01H when sent; GW01B becomes GW01F
					  	// or GW01I. The record changes only for messages whose form_node is this
					  	// node.
					  	if(oldContentType.equals(ContentType.GW01A.getContentType())){
					  		if(istimeout){
					  			newContentType=ContentType.GW01D.getContentType();
					  		}else if(issended){
					  			newContentType=ContentType.GW01H.getContentType();
					  		}
					  	}else if(oldContentType.equals(ContentType.GW01B.getContentType())){
					  		if(istimeout){
					  			newContentType=ContentType.GW01F.getContentType();
					  		}else if(issended){
					  			newContentType=ContentType.GW01I.getContentType();
					  		}
					  	}

					  	if(newContentType.length()>0 && form.equals(localNode)){
					  		GWServiceOP.setWsgwListMsgType(oldhead,newContentType);
					  	}

    		 }catch(Exception e2){
    			 e2.printStackTrace();
    		 }
    	 }

    	try{
    		 if(isSleep){
  		   	  // Holds the onMessage call for 10000 ms before it returns.
  		   	  Thread.sleep(1000*10);
  		    }
    	}catch(Exception e2){}

    }


  }
}
