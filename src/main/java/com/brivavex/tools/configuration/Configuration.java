/*
 * Wraps one DOM element so configuration can be read from it: attributes by name with a fallback,
 * the element's direct text, and its direct child elements, each wrapped again. A caller walks the
 * tree one level at a time.
 */
package com.brivavex.tools.configuration;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * One XML element: its attributes, its own text and its child elements.
 */
public class Configuration
{
	private Element element;

	public Configuration(Element element)
	{
		this.element = element;
	}

	/**
	 * Names come in the order of the DOM attribute map, and DOM does not tie that order to the
	 * order written in the file.
	 */
	public String[] getAttributeNames()
	{
		NamedNodeMap atts = element.getAttributes();
		String[] names = new String[atts.getLength()];
		for (int i = 0; i < names.length; i++)
		{
			names[i] = atts.item(i).getNodeName();
		}
		return names;
	}

	public String getAttribute(String name, String defaultValue)
	{
		// hasAttribute tells an absent attribute apart from one set to an empty string, while
		// getAttribute alone returns "" for both.
		return element.hasAttribute(name) ? element.getAttribute(name) : defaultValue;
	}

	/**
	 * The element's own text, trimmed, without its children's; the default when it has none.
	 */
	public String getValue(String defaultValue)
	{
		StringBuilder sb = new StringBuilder();
		NodeList nodes = element.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++)
		{
			Node n = nodes.item(i);
			// Only direct text and CDATA children are joined. For example, <a> x <b>y</b> z</a>
			// gives "x  z" after the trim, and comments are skipped.
			if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE)
			{
				sb.append(n.getNodeValue());
			}
		}
		String value = sb.toString().trim();
		return value.length() > 0 ? value : defaultValue;
	}

	public Configuration[] getChildren()
	{
		List<Configuration> children = new ArrayList<Configuration>();
		NodeList nodes = element.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++)
		{
			// Text, comment and other non-element nodes are skipped, so the result holds only
			// element children in document order.
			if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE)
			{
				children.add(new Configuration((Element) nodes.item(i)));
			}
		}
		return children.toArray(new Configuration[0]);
	}
}
