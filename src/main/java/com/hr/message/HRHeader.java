package com.hr.message;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The header of an HRMessage: each field is a child element of the HRHeader SOAP header element,
 * under its own name. A field that is not set is null and is not written.
 */
public class HRHeader {
	final Map<String, String> fields = new LinkedHashMap<String, String>();

	public String getFrom() { return fields.get("From"); }
	public void setFrom(String from) { fields.put("From", from); }

	public String getTo() { return fields.get("To"); }
	public void setTo(String to) { fields.put("To", to); }

	public String getTitle() { return fields.get("Title"); }
	public void setTitle(String title) { fields.put("Title", title); }

	/** yyyy-MM-dd HH:mm:ss */
	public String getTimestamp() { return fields.get("Timestamp"); }
	public void setTimestamp(String timestamp) { fields.put("Timestamp", timestamp); }

	public String getTraceNumber() { return fields.get("TraceNumber"); }
	public void setTraceNumber(String traceNumber) { fields.put("TraceNumber", traceNumber); }

	public String getContentType() { return fields.get("ContentType"); }
	public void setContentType(String contentType) { fields.put("ContentType", contentType); }

	public String getContentVersion() { return fields.get("ContentVersion"); }
	public void setContentVersion(String contentVersion) { fields.put("ContentVersion", contentVersion); }
}
