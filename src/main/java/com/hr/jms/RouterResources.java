/*
 * Keeps a node directory read once from Router.properties under the OpenJMS home, with keys
 * nodeId.URL and nodeId.Description, and answers URL and name lookups from it. When the file is
 * absent, the whole directory is pulled from URLServeic, written out and read again. When one URL
 * is missing, the service answer is cached and the file rewritten. The table and node id list are
 * static, shared by all callers, and filled by the static block before any lookup.
 */
package com.hr.jms;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Properties;

/**
 * 资源管理,从Router.properties 文件中读取资源
 */

public class RouterResources {
	/**
	 * 配置文件名字
	 */
	private static String fname = "Router.properties";

	/**
	 * decodecProp表示Router.properties文件中的数据
	 * 其中的值经过GBK转码处理
	 */
	private static Properties decodecProp = new Properties();

	private static URLServeic urlser = null;

  /**
   * Distinct key prefixes before the first dot, for example 12345 from 12345.URL; a key with no
   * dot, or one starting with a dot, adds the empty string.
   */
  private static ArrayList nodeIds = new ArrayList();

  static {
		init();
	}

	private static void init() {
		try {


			File f = new File(Resources.getOpenJMSHome() + fname);
			if (!f.exists()) {
				// With no file yet, every node is fetched from the service and stored, and then
				// init runs again to read the new file, if it could be written.
				tongbuServiceURL();
				return;
			}


			InputStream cfgFile=new FileInputStream(f);


			java.util.Properties unDecodedProp = new java.util.Properties();
			unDecodedProp.load(cfgFile);
			cfgFile.close();
			byte[] bs;
			String value;
			Enumeration enu = unDecodedProp.keys();
			while (enu.hasMoreElements()) {
				String key = (String) enu.nextElement();


        String nodeid="";
        int len=key.indexOf(".");
        if(len>0){
          nodeid=key.substring(0,len);
        }
        if(!nodeIds.contains(nodeid)){
          nodeIds.add(nodeid);
        }


				value = unDecodedProp.getProperty(key);

				// The loaded text is turned back into bytes in the platform default charset and
				// then read again as GBK.
				bs = value.getBytes();
				value = new String(bs, "GBK");
				decodecProp.put(key, value);

			}
		}
		catch (Exception e) {
			Resources.printLogInfo("读取配置文件" + fname + "失败："+e.getMessage());
		}
	}


	public  static String getNodeName(String nodeId){
		return decodecProp.getProperty(nodeId+".Description");
	}



	public static String getNodeURL(String nodeId) {
		String URL=decodecProp.getProperty(nodeId+".URL");
		// Only a missing entry goes to the service; a cached URL is returned without being
		// checked.
		if(URL ==null)
			URL=getNodeURLFromService(nodeId);
		return URL;
	}

	public static String getNodeURLFromService(String nodeId) {
		String serviceurl=null;
		try {
			Properties temp= getURLSer().getNodeURL(nodeId);
			serviceurl = temp.getProperty(nodeId+".URL");
			String prourl=decodecProp.getProperty(nodeId+".URL");

			// The table and file change only when the service gives a URL that is new or differs
			// from the cached one; the description is replaced too, with an empty string when the
			// service has none.
			if(prourl==null|| !serviceurl.equals(prourl)){
				if(serviceurl !=null){
					//更新配置文件中URL
					decodecProp.setProperty(nodeId+".URL",serviceurl);

					decodecProp.setProperty(nodeId+".Description", temp.getProperty(nodeId+".Description", ""));

					storeProFile();
				}
			}
		}
		catch (Exception e) {
			Resources.printLogInfo("getNodeURLFromService:"+e.getMessage());
		}

		return serviceurl;
	}


	public   static void tongbuServiceURL()  {
		// Replaces the whole table, so entries that exist only in the old file are dropped when it
		// is rewritten.
		decodecProp  = getURLSer().getAllNodeURL();
		storeProFile();
		if (new File(Resources.getOpenJMSHome() + fname).exists())
			init();
	}


  public static String[] getAllNodeIdArry(){
    Object[] obj= nodeIds.toArray();
    String[] temp=new String[obj.length];
    for(int i=0;i<obj.length;i++){
      temp[i]=(String)obj[i];
    }
    return temp;
  }






	private static URLServeic getURLSer() {
		if (urlser == null)
			urlser = new URLServeic();
		return urlser;
	}

	private static void storeProFile() {
		try {
		FileOutputStream out = new FileOutputStream(Resources.getOpenJMSHome()+fname);
		decodecProp.store(out, "NodeURL");
		out.close();
	} catch (Exception e) {
		e.printStackTrace();
	}
	}

  public static void main(String args[]) {
    String[] tt=getAllNodeIdArry();
    for(int i=0;i<tt.length;i++){
      System.out.println(tt[i]);
    }
    System.exit(-1);
  }







}
