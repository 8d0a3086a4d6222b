/*
 * Sample client for HR messages on JMS queues. send() builds a message with a fixed header, two
 * file attachments and a GWContent XML body, then sends it. get() receives one message, prints its
 * header and body, saves its attachments to files and commits. The XML refers to each attachment
 * by the Content-ID returned from addAttachment, so each part is added before the element that
 * names it is written. main runs only get(), and both samples end the process with System.exit.
 */
package com.hr.example;

import com.hr.jms.QueueReceiverOP;
import com.hr.jms.QueueSenderOP;
import com.hr.jms.Resources;
import com.hr.message.ContentType;
import com.hr.message.HRBody;
import com.hr.message.HRHeader;
import com.hr.message.HRMessage;
import com.hr.message.HRMessageFactory;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.rmi.server.UID;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.xml.soap.AttachmentPart;

public class Untitled1{

	public static void main (String args[])throws Exception 
	{
		// Only the receive sample runs; send() is not called from here.
		Untitled1 example = new Untitled1();
		example.get();
	}

	
	/**
	 * 增加文件
	 */
	private String addAttachment(HRMessage msg,String realpath)
	{
		FileDataSource ds = new FileDataSource(realpath);
		DataHandler dh = new DataHandler(ds);
		AttachmentPart att = msg.createAttachmentPart();
		att.setDataHandler(dh);
		msg.addAttachmentPart(att);
		// The ID is read after the part is added, and callers put it in an src attribute to point
		// at this part.
		String ContentId = att.getContentId();  //记录ContentId
		return ContentId;			
	}
	
	/**
	 * 发送样例
	 */
	public void send() throws Exception 
	{
		QueueSenderOP op = new QueueSenderOP();
		HRMessage msg = (HRMessage)new HRMessageFactory().createMessage();
		
		HRHeader header = msg.createHRHeader();
		header.setFrom("0003");
		header.setTo("0003");
		header.setTitle("tester send");
		header.setTimestamp(this.getTimeStamp());
		header.setTraceNumber(this.getTraceNumber());
		// Content type, version and, below, the body URI all come from GW01A, so they stay
		// consistent with each other.
		header.setContentType(ContentType.GW01A.getContentType());
		header.setContentVersion(ContentType.GW01A.getVersion());
		msg.setHeader(header);
		
		
		//消息体
		HRBody body = msg.createHRBody();
		body.setUri(ContentType.GW01A.getUri());
		
		
		StringBuffer xmlstr = new StringBuffer();
		xmlstr.append("<GWContent>");
	
			xmlstr.append("<FormValues>");
			xmlstr.append("<Controls>");
				xmlstr.append("<Control name=\"biaoti\">关于</Control>");
			xmlstr.append("</Controls>");			
			xmlstr.append("</FormValues>");
			
			String realpath = "c:\\soft\\24号职工休假办法.doc";
			String fjname = "24号职工休假办法.doc";
			String name  = "职工休假办法";
			//记录ContentId
			String ContentId = addAttachment(msg,realpath);
			xmlstr.append("<DocFile src=\""+ContentId+"\">");
				xmlstr.append("<SID>123</SID>");
				xmlstr.append("<SequenceNumber>1</SequenceNumber>");
				xmlstr.append("<Name>"+name+"</Name>");
				xmlstr.append("<FileName>"+fjname+"</FileName>");
			xmlstr.append("</DocFile>");
			
			// The same three variables are reused for the second file, which is listed under
			// Attachments instead of DocFile.
			realpath = "c:\\soft\\[02]27医疗保险补充办法.doc";
			fjname = "[02]27医疗保险补充办法.doc";
			name  = "医疗保险补充办法";
			//记录ContentId
			ContentId = addAttachment(msg,realpath);
			xmlstr.append("<Attachments>");
				xmlstr.append("<Attachment src=\""+ContentId+"\">");
					xmlstr.append("<SID>234</SID>");
					xmlstr.append("<SequenceNumber>2</SequenceNumber>");
					xmlstr.append("<Name>"+name+"</Name>");
					xmlstr.append("<FileName>"+fjname+"</FileName>");
				xmlstr.append("</Attachment>");				
			xmlstr.append("</Attachments>");
			
		xmlstr.append("</GWContent>");
		
		body.init(xmlstr.toString());
		msg.setBody(body);
		// Called once header, body and both attachments are set, just before sending.
		msg.saveChanges();
		
		op.send(msg);
		op.close();
		System.out.println("ok!");
		System.exit(0) ;
	}
	
	/**
	 * 获取消息样例
	 */
	public void get() throws Exception
	{
		// Waits up to Resources.getWaitTime(). hrmsg is null if nothing arrives or the message is
		// not a BytesMessage; the receiver is then closed and the program exits with status 1.
		QueueReceiverOP op = new QueueReceiverOP(Resources.getSendQueue());
		HRMessage hrmsg = op.getQueueMsg();
		if(hrmsg == null)
		{
			op.close();
			System.out.println("no message");
			System.exit(1);
		}
		HRHeader header = hrmsg.getHeader();
		System.out.println(header.getTitle());
		System.out.println(header.getTimestamp());
		System.out.println(header.getFrom());
		
		System.out.println(header.getContentType());
		System.out.println(header.getContentVersion());
		System.out.println(header.getTraceNumber());
		
		System.out.println(hrmsg.getBody().getDomAsString());
					
		String fname = "yj.xml";
		Iterator ite = hrmsg.getAttachments();
		int i = 0;
		while(ite.hasNext())
		{
			AttachmentPart t = (AttachmentPart)ite.next();
			// Each attachment gets its own file, numbered from 1 in message order: 1yj.xml, 2yj.xml...
			FileOutputStream out = new FileOutputStream("c:\\DownLoads\\"+(++i)+fname);
			// Bytes are copied in 1024-byte chunks, and the copy stops at the break once read
			// returns 0 or -1.
			InputStream in = t.getDataHandler().getInputStream();
			byte[] buf = new byte[1024];
			try {
				while(in.available()!=-1)
				{
					int n = in.read(buf);
					if(n <=0) break;
					out.write(buf,0,n);
				}
			} finally {
				// The finally block closes both streams even when a read or write throws.
				in.close();
				out.close();
			}
		}
		
		// The session is transacted, so the message leaves the queue only on this commit; closing
		// without it would roll the receive back.
		op.commit();
		op.close();		

		System.out.println("ok!");
		System.exit(0) ;
	}
	
	public String getTraceNumber()
	{
		String traceNumber = null;
		try {
			String hostIp = InetAddress.getLocalHost().getHostAddress();
			UID uid = new UID();
			StringBuffer sb = new StringBuffer();
			sb.append(uid.toString());
			sb.append("@");
			sb.append(hostIp);
			traceNumber = sb.toString();
		}
		catch(Exception ex)
		{
			//ignore
			;
		}
		return traceNumber;
	}	
	
	public String getTimeStamp()
	{
		// The pattern gives 24-hour local time to the second, and a new formatter is built on each
		// call, so none is shared.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date now = new Date();
		return dateFormat.format(now);
	}
}
