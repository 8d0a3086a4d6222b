/*
 * Hands messages to a document web service through ExecJwsClient. setSoapMsgToGW(HRMessage) writes
 * the message to a temp file and passes it to the File overload. It then tries to delete the file
 * whether that call succeeds or throws. The File overload chooses, from configuration, a local
 * call with the file's path or a remote call with its content. setWsgwListMsgType builds a fresh
 * message from an old header with a new content type and sends it the same way.
 */
package com.hr.jms;

import com.hr.message.HRBody;
import com.hr.message.HRHeader;
import com.hr.message.HRMessage;
import com.hr.message.HRMessageFactory;
import com.hr.util.ExecJwsClient;

import java.io.File;
import java.io.FileOutputStream;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;

public class GWServiceOP {
	/**
	 * 将消息写入临时文件后调用公文服务,向公文服务器插入一条公文
	 */
	public static void setSoapMsgToGW(HRMessage msg) throws Exception
	{
		FileOutputStream out = null;
		String tempdir = System.getProperty("java.io.tmpdir", "");
		File f = null;
		// The name is millis + suffix inside tmpdir, e.g. "/tmp" gives
		// "/tmp/1700000000000timeoutsoapgw.dat".
		f = new File(tempdir, System.currentTimeMillis()
				+ "timeoutsoapgw.dat");
		try {

			out = new FileOutputStream(f);
			msg.writeTo(out);
		}  catch (Exception e) {			
			throw e;
		}
		finally{			
			// The stream is closed before the file is handed on, so the written message is
			// complete on disk.
			if (out != null) {
				out.close();
				out = null;
			}			
		}
		try
		{
			setSoapMsgToGW(f);
		}
		catch(Exception w)
		{
			throw w;
		}
		finally
		{
			// Deletion is attempted on success and failure alike.
			f.delete();
		}
	}
	/**
	 * 按新的内容类型复制原消息头，生成附件为空的消息并提交到公文服务
	 */
	public static void setWsgwListMsgType(HRHeader oldhead, String newContentType) throws Exception
	{
		HRMessage  senderr = (HRMessage)new HRMessageFactory().createMessage();
		
		HRHeader head = new HRHeader();
		head.setContentType(newContentType);
		head.setTraceNumber(oldhead.getTraceNumber());
		head.setContentVersion(oldhead.getContentVersion());
		head.setFrom(oldhead.getFrom());
		head.setTimestamp(oldhead.getTimestamp());
		head.setTitle(oldhead.getTitle());
		head.setTo(oldhead.getTo());
		head.setTraceNumber(oldhead.getTraceNumber());
		senderr.setHeader(head);
		
		HRBody body = new HRBody();
		// The body holds only an empty Attachments element, and no attachment parts are added.
		body.init("<GWContent><Attachments></Attachments></GWContent>");
		senderr.setBody(body);
		senderr.saveChanges();
		setSoapMsgToGW(senderr);		
	}
	/**
	 * 调用公文服务,向公文服务器插入一条公文
	 * @param soapfile 保存消息的文件
	 */
	public static void setSoapMsgToGW(File soapfile) throws Exception
	{		
		try 
		{			
			String webserviceurl = Resources.getConfigValue("GW_WEBSERVICE_URL", "");
			String webservicelocal = Resources.getConfigValue("GW_WEBSERVICE_ISLOCAL", "");
			ExecJwsClient service = new ExecJwsClient();
			service.Http = webserviceurl;
			// Only the exact strings "1" or "yes" choose the local call; any other value, such as
			// "Yes", goes remote.
			if(webservicelocal.equals("1") || webservicelocal.equals("yes") )
			{
				//本地调用				
				String methodname = "sendFilePath";
				// The local method gets just the absolute path, while the remote one below gets
				// the file content as a DataHandler.
				Object[] args = {soapfile.getAbsolutePath()};
				service.Exec(methodname,args);
			}
			else
			{				
				FileDataSource ds = new FileDataSource(soapfile);
				DataHandler dh = new DataHandler(ds);
				String methodname = "sendFile";
				Object[] args = {dh};
				service.Exec(methodname,args);
			}			
	
		}
		catch(Exception e)
		{
			// Logged and rethrown, so the HRMessage overload still reaches its finally and deletes
			// the file.
			Resources.printLogInfo("调用公文接口出错："+e.getMessage());
			throw e;
		}
	}	

}
