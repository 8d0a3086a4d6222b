package com.hr.message;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * The body of an HRMessage: one XML document, such as a GWContent, and the uri of its
 * ContentType.
 */
public class HRBody {
	String uri;
	Document dom;

	public void setUri(String uri) {
		this.uri = uri;
	}

	/**
	 * Parses the XML. Malformed XML throws, and the body keeps its previous document.
	 */
	public void init(String xml) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		dom = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
	}

	public String getDomAsString() throws Exception {
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		StringWriter out = new StringWriter();
		transformer.transform(new DOMSource(dom), new StreamResult(out));
		return out.toString();
	}
}
