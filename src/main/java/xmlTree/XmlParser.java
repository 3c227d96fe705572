/*
 * Builds a TreeNode tree from XML text or a stream with a SAX parser, using this object as the
 * content handler. parse pushes a synthetic root onto a stack. startElement attaches each new
 * element to the top node and pushes it, endElement pops it, and characters appends text to the
 * top node. The stack is a field, so one instance must not run two parses at once.
 */
package xmlTree;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Stack;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.commons.lang.StringUtils;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class XmlParser extends DefaultHandler {
	private Stack<TreeNode> stack;
	public TreeNode parse(String xml) {
		stack = new Stack<TreeNode>();
		InputStream xmlStream;
		try {
			// If encoding to UTF-8 fails, null is returned without parsing.
			xmlStream = new ByteArrayInputStream(xml.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
		return parse(xmlStream);
	}

	public TreeNode parse(InputStream xmlStream) {

		stack = new Stack<TreeNode>();
		TreeNode root = new TreeNode();
		root.setNodes(new ArrayList<TreeNode>());
		root.setAttributes(new ArrayList<NodeAttribute>());
		stack.push(root);
		try {
			SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
			XMLReader xmlReader = parser.getXMLReader();
			try {
				// External entity loading is switched off where the reader supports it; if a
				// feature is unsupported, the exception is ignored and parsing goes on.
				xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (SAXException e) {
				// the reader does not support these features
			}
			xmlReader.setContentHandler(this);
			xmlReader.parse(new InputSource(xmlStream));
		} catch (ParserConfigurationException e) {
			root = null; // the caller sees that parsing failed
			e.printStackTrace();
		} catch (SAXException e) {
			root = null; // the caller sees that parsing failed
			e.printStackTrace();
		} catch (FactoryConfigurationError e) {
			root = null; // the caller sees that parsing failed
			e.printStackTrace();
		} catch (IOException e) {
			root = null; // the caller sees that parsing failed
			e.printStackTrace();
		}
		// Returns the root's first child, which is the document element, so the synthetic root is
		// unwrapped. A parse error gives null, and if no element was produced the empty synthetic
		// root itself is returned.
		return (root==null || root.getNodes()==null || root.getNodes().size()<=0?root:root.getNodes().get(0));
	}
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes atts) throws SAXException {
		NodeAttribute nAtt;
		TreeNode leaf = new TreeNode();
		if (stack.size()!=0) {
			leaf.setParent(stack.lastElement());
		} else leaf.setParent(null);
		// Uses qName when it is not blank, otherwise localName.
		if (StringUtils.isNotBlank(qName))
			leaf.setName(qName);
		else leaf.setName(localName);
		leaf.setAttributes(new ArrayList<NodeAttribute>());
		for (int i=0;i<atts.getLength();i++) {
			nAtt = new NodeAttribute(atts.getLocalName(i),atts.getQName(i),atts.getValue(i));
			leaf.getAttributes().add(nAtt);
		}
		// Attaching the element to the current top before pushing keeps the stack equal to the
		// path of open elements.
		stack.lastElement().getNodes().add(leaf);
		leaf.setNodes(new ArrayList<TreeNode>());
		stack.push(leaf);
		}
	
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		stack.pop();
	}
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// SAX may deliver one text run in several chunks, so the chunks are joined. Whitespace
		// between child elements is also appended to the parent's value.
		String string=new String(ch,start,length);
		if (stack.lastElement().getValue()!=null) {
			stack.lastElement().setValue(stack.lastElement().getValue()+string);
			
		}
		else {
			stack.lastElement().setValue(string);
		}

	}
	
	
}
