/*
 * A mutable node that XmlTreeParser fills in document order, appending text and children as it
 * reads. Readers then walk the finished tree by name with findChild and findChildren.
 */
package fortest.package_;

import java.util.Vector;

/**
 * One element of a parsed XML reply: its name, its text and its child elements.
 */
public class XmlNode {
	private String name;
	/**
	 * The text of every text event inside this element is appended here, so whitespace between
	 * child tags lands here too.
	 */
	private StringBuffer text = new StringBuffer();
	private Vector<XmlNode> children = new Vector<XmlNode>();

	public XmlNode(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** The element's own text, line breaks kept; "" when it has none. */
	public String getText() {
		return text.toString();
	}

	void appendText(String s) {
		text.append(s);
	}

	void addChild(XmlNode child) {
		children.add(child);
	}

	/** The first direct child with this name, or null. */
	public XmlNode findChild(String childName) {
		for (XmlNode child : children) {
			if (child.name.equals(childName)) {
				return child;
			}
		}
		return null;
	}

	/** Every direct child with this name, in document order. */
	public Vector findChildren(String childName) {
		// Never null; an empty vector when no child matches.
		Vector<XmlNode> found = new Vector<XmlNode>();
		for (XmlNode child : children) {
			if (child.name.equals(childName)) {
				found.add(child);
			}
		}
		return found;
	}
}
