/*
 * Maps an HRHeader to a header element and an HRBody to a body element, both named in the NS
 * namespace with prefix hr, and finds them again by local name plus namespace. setHeader and
 * setBody first remove any earlier element of that name, so each message holds at most one of
 * each. getHeader and getBody build new objects from the SOAP tree on every call, so a change to a
 * returned object only reaches the message when it is set again. writeTo puts a header block
 * before Axis's own output.
 */
package com.hr.message;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Map;

import javax.xml.soap.Name;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPException;

import org.apache.axis.Message;
import org.apache.axis.message.MessageElement;
import org.apache.axis.soap.SOAPConstants;

/**
 * A SOAP message with attachments: the HRHeader in the SOAP header, the HRBody in the SOAP body,
 * and the files as attachment parts. writeTo puts the Content-Type line before the content, so
 * HRMessageFactory.createMessage(null, in) can read the stream back alone.
 */
public class HRMessage extends Message {
	/**
	 * find matches on this URI, so an element with the same local name in another namespace is not
	 * taken for the HRHeader or HRBody.
	 */
	static final String NS = "http://publisher.example/HRMessage";

	/**
	 * HRMessageFactory.createMessage() builds an empty message through this, passing a new
	 * SOAPEnvelope.
	 */
	HRMessage(Object initialContents) {
		super(initialContents);
	}

	/**
	 * contentType must be the Content-Type value that came with the bytes, since it tells how the
	 * stream splits into the SOAP part and the attachments.
	 */
	HRMessage(Object initialContents, String contentType) {
		super(initialContents, false, contentType, null);
	}

	public HRHeader createHRHeader() {
		return new HRHeader();
	}

	public HRBody createHRBody() {
		return new HRBody();
	}

	public void setHeader(HRHeader header) throws SOAPException {
		// Removing the old element first keeps a single HRHeader, so getHeader, which takes the
		// first match, sees these fields.
		SOAPElement old = find(getSOAPHeader(), "HRHeader");
		if (old != null)
			old.detachNode();
		SOAPElement e = getSOAPHeader().addHeaderElement(name("HRHeader"));
		// Fields are written in the order they were first put into the LinkedHashMap; a field set
		// to null is skipped, which is how a field is left out of the message.
		for (Map.Entry<String, String> field : header.fields.entrySet()) {
			if (field.getValue() != null)
				e.addChildElement(field.getKey()).addTextNode(field.getValue());
		}
	}

	/**
	 * Null when the message has no HRHeader.
	 */
	public HRHeader getHeader() throws SOAPException {
		SOAPElement e = find(getSOAPHeader(), "HRHeader");
		if (e == null)
			return null;
		HRHeader header = new HRHeader();
		// Every child element becomes a field under its local name, even names that have no
		// getter; other child nodes are skipped.
		for (Iterator it = e.getChildElements(); it.hasNext();) {
			Object child = it.next();
			if (child instanceof SOAPElement)
				header.fields.put(((SOAPElement) child).getElementName().getLocalName(), ((SOAPElement) child).getValue());
		}
		return header;
	}

	public void setBody(HRBody body) throws SOAPException {
		SOAPElement old = find(getSOAPBody(), "HRBody");
		if (old != null)
			old.detachNode();
		SOAPElement e = getSOAPBody().addBodyElement(name("HRBody"));
		if (body.uri != null)
			e.addAttribute(getSOAPPart().getEnvelope().createName("uri"), body.uri);
		// The body's document must have been parsed by init before this, since its root element is
		// read here.
		e.addChildElement(new MessageElement(body.dom.getDocumentElement()));
	}

	/**
	 * Throws when the message has no HRBody or its XML does not parse.
	 */
	public HRBody getBody() throws Exception {
		SOAPElement e = find(getSOAPBody(), "HRBody");
		if (e == null)
			throw new SOAPException("未设置消息体");
		HRBody body = new HRBody();
		body.setUri(e.getAttributeValue(getSOAPPart().getEnvelope().createName("uri")));
		// Only the first MessageElement child is used; its text is parsed again, so the returned
		// HRBody has its own DOM, not one tied to the message.
		for (Iterator it = e.getChildElements(); it.hasNext();) {
			Object child = it.next();
			if (child instanceof MessageElement) {
				body.init(((MessageElement) child).getAsString());
				return body;
			}
		}
		throw new SOAPException("消息体中没有XML文档");
	}

	public void writeTo(OutputStream out) throws SOAPException, IOException {
		// The blank line ends the header block; HRMessageFactory.createMessage(null, in) reads up
		// to it with InternetHeaders, leaving the stream at the first byte Axis wrote.
		out.write(("Content-Type: " + getContentType(SOAPConstants.SOAP11_CONSTANTS) + "\r\n\r\n").getBytes("US-ASCII"));
		super.writeTo(out);
	}

	private Name name(String localName) throws SOAPException {
		return getSOAPPart().getEnvelope().createName(localName, "hr", NS);
	}

	/**
	 * Returns the first child matching both local name and NS, or null when the parent is null or
	 * none matches.
	 */
	private static SOAPElement find(SOAPElement parent, String localName) {
		if (parent == null)
			return null;
		for (Iterator it = parent.getChildElements(); it.hasNext();) {
			Object child = it.next();
			if (child instanceof SOAPElement && localName.equals(((SOAPElement) child).getElementName().getLocalName())
					&& NS.equals(((SOAPElement) child).getElementName().getURI()))
				return (SOAPElement) child;
		}
		return null;
	}
}
