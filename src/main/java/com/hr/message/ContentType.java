/*
 * A fixed set of public static constants describes the document content types, each with a code,
 * version "1.0", a URI and a description. support and getContentTypeObj find these constants by
 * reflecting over the class's public fields. support matches both code and version, while
 * getContentTypeObj matches the field name, which equals each constant's code.
 */
package com.hr.message;

import java.lang.reflect.Field;

public class ContentType {
	private final String contentType;
	private final String version;
	private final String uri;
	private final String description;

	public static ContentType GW01A = new ContentType("GW01A", "1.0",
			"http://publisher.example/GW01A", "公文分支");

	public static ContentType GW01B = new ContentType("GW01B", "1.0",
			"http://publisher.example/GW01B", "公文汇合");

	public static ContentType GW01C = new ContentType("GW01C", "1.0",
			"http://publisher.example/GW01C", "不受理该公文");

	public static ContentType GW01D = new ContentType("GW01D", "1.0",
			"http://publisher.example/GW01D", "公文发送失败,超时丢弃");

	public static ContentType GW01E = new ContentType("GW01E", "1.0",
			"http://publisher.example/GW01E", "公文发送失败,进入临时队列,由系统在设定时间内转发");

	public static ContentType GW01F = new ContentType("GW01F", "1.0",
			"http://publisher.example/GW01F", "公文合流失败,超时丢弃");

	public static ContentType GW01G = new ContentType("GW01G", "1.0",
			"http://publisher.example/GW01G", "公文合流失败,进入临时队列,由系统在设定时间内转发");

	public static ContentType GW01H = new ContentType("GW01H", "1.0",
			"http://publisher.example/GW01H", "公文发送失败,进入临时队列,由系统在设定时间内转发成功");

	public static ContentType GW01I = new ContentType("GW01I", "1.0",
			"http://publisher.example/GW01I", "公文合流成功或者公文合流失败,进入临时队列,由系统在设定时间内转发成功");

	public static boolean support(String contentType, String version) {
		boolean exec = false;
		try {
			// getFields returns only public fields, so the private instance fields never appear
			// and each field reached here holds a ContentType.
			Field[] field = Class.forName("com.hr.message.ContentType")
					.getFields();
			for (int i = 0; i < field.length; i++) {
				Field f = field[i];
				String classname = f.getDeclaringClass().getName();
				if (classname.equals("com.hr.message.ContentType")) {
					ContentType temp = (ContentType) f.get(null);
					// For example, ("GW01B", "1.0") matches GW01B and returns true, while
					// ("GW01B", "2.0") matches nothing and returns false.
					exec = temp.equals(contentType, version);
					if (exec)
						break;
				}
			}
		} catch (Exception e) {
			// A reflection failure reports no support.
			return exec;
		}
		return exec;
	}

	public static void main(String[] args) throws Exception {
		System.out.println(ContentType.getContentTypeObj("GW01A")
				.getDescription());
	}

	public static ContentType getContentTypeObj(String contenttype) {
		ContentType returnObj = null;
		try {
			Field[] field = Class.forName("com.hr.message.ContentType")
					.getFields();
			for (int i = 0; i < field.length; i++) {
				Field f = field[i];
				String name = f.getName();
				if (name.equals(contenttype)) {
					String classname = f.getDeclaringClass().getName();
					if (classname.equals("com.hr.message.ContentType")) {
						returnObj = (ContentType) f.get(null);
						break;
					}
				}
			}
		} catch (Exception e) {
			return returnObj;
		}
		// A name that matches no constant, such as "GW01Z", leaves returnObj null.
		return returnObj;
	}

	/**
	 * Protected, so instances come only from the constants above or from subclasses.
	 */
	protected ContentType(String contentType, String version, String uri,
			String description) {
		this.contentType = contentType;
		this.version = version;
		this.uri = uri;
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

	public String getContentType() {
		return contentType;
	}

	public String getVersion() {
		return version;
	}

	public String getUri() {
		return uri;
	}

	/**
	 * This overloads Object.equals and does not override it. Because the comparison runs on the
	 * stored values, a null argument gives false for the constants here.
	 */
	protected boolean equals(String contentType, String version) {
		if (this.contentType.equals(contentType) && this.version.equals(version))
			return true;
		return false;
	}
}
