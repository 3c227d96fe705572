package org.apache.commons.xml;

import java.util.HashMap;

import org.apache.commons.lang.StringUtils;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlUtils {

	/// <summary>
	/// Try to parse nodelist. 
	/// </summary>
	/// <param name="nl">NodeList</param>
	/// <param name="outValue">unused.</param>
	/// <returns>true if nodelist has value, else return false.</returns>
	public static boolean tryParseNodeList(NodeList nl, String outValue)
	{
		boolean result = false;
		// Only the first node's first child is checked. Later nodes in the list are ignored.
		if (nl != null && nl.getLength() != 0 && nl.item(0).hasChildNodes())
		{
			if (StringUtils.isNotEmpty(nl.item(0).getFirstChild().getNodeValue()))
			{
				result = true;
			}
		}
		return result;
	}

	/// <summary>
	/// Try to parse nodelist. 
	/// </summary>
	/// <param name="nl">NodeList</param>
	/// <returns>value string if nodelist has value, else return empty string.</returns>
	public static String tryParseNodeList(NodeList nl)
	{
		String out = "";
		if (nl != null && nl.getLength() != 0 && nl.item(0).hasChildNodes())
		{
			// Can return null when the first child is not a text node, for example an element,
			// since DOM gives such nodes no value.
			out = nl.item(0).getFirstChild().getNodeValue();
		}
		return out;
	}

	/// <summary>
	/// Node node value.
	/// </summary>
	/// <param name="node">Xml node.</param>
	/// <returns>return node value, return empty string if node is null.</returns>
	public static String tryParseNodeValue(Node node)
	{
		String tmp = "";
		if (node == null)
		{
			tmp = "";
		}
		else if(node.hasChildNodes()){
			// Only the first child's value is taken, so text split across several child nodes
			// comes back only in part.
			tmp = node.getChildNodes().item(0).getNodeValue();
		}
		return tmp;
	}

	/// <summary>
	/// Node ele value.
	/// </summary>
	/// <param name="ele">Xml element node.</param>
	/// <returns>return element node value, return empty string if element is null.</returns>
	public static String tryParseElementValue(Element E)
	{
		String tmp = "";
		if (E == null)
		{
			tmp = "";
		}
		else if(E.hasChildNodes()){
			tmp = E.getChildNodes().item(0).getNodeValue();
		}
		return tmp;
	}
	/// <summary>
	/// Node ele attribute value.
	/// </summary>
	/// <param name="nl">NodeList.</param>
	/// <returns>HashMap that has attributes value as key and node value as value, null if an attribute is missing.</returns>
	public static HashMap<String, String> GetHashMap_By_attrVale_And_NodeValue(NodeList nl, String attr)
	{
		HashMap<String, String> dic = null;

		if (nl != null && attr != null && attr != "")
		{
			int count = nl.getLength();
			// An empty list gives null, not an empty map.
			if (count <= 0) return null;

			dic = new HashMap<String, String>();
			Node node = null;
			Element ele = null;
			String Key = "";
			String Value = "";
			for (int i = 0; i < count; i++)
			{
				node = nl.item(i);

				// Nodes without any attributes are skipped. A node that has attributes but an
				// empty or missing attr makes the whole result null.
				if (node.hasAttributes())
				{
					ele = (Element)node;
					Key = ele.getAttribute(attr);
					if (StringUtils.isEmpty(Key))
					{
						dic = null;
						return dic;
					}
					Value = tryParseElementValue(ele);

					// For duplicate keys, the last node's value wins.
					dic.put(Key, Value);
				}
			}}

		return dic;
	}
}
