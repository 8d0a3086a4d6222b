package com.hr.message;

import java.io.IOException;
import java.io.InputStream;

import javax.mail.MessagingException;
import javax.mail.internet.InternetHeaders;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.MimeHeaders;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPMessage;

import org.apache.axis.Message;
import org.apache.axis.message.SOAPEnvelope;

/**
 * Makes HRMessages: empty ones, or one read back from what HRMessage.writeTo wrote.
 */
public class HRMessageFactory extends MessageFactory {

	public SOAPMessage createMessage() throws SOAPException {
		SOAPEnvelope envelope = new SOAPEnvelope();
		envelope.setSAAJEncodingCompliance(true);
		HRMessage msg = new HRMessage(envelope);
		msg.setMessageType(Message.REQUEST);
		return msg;
	}

	/**
	 * With null headers the Content-Type comes from the header lines at the start of the stream.
	 */
	public SOAPMessage createMessage(MimeHeaders headers, InputStream in) throws IOException, SOAPException {
		String[] contentType = null;
		if (headers != null) {
			contentType = headers.getHeader("Content-Type");
		} else {
			try {
				contentType = new InternetHeaders(in).getHeader("Content-Type");
			} catch (MessagingException e) {
				throw new IOException(e.getMessage());
			}
		}
		if (contentType == null)
			throw new SOAPException("消息中没有Content-Type");
		HRMessage msg = new HRMessage(in, contentType[0]);
		msg.setMessageType(Message.REQUEST);
		return msg;
	}
}
