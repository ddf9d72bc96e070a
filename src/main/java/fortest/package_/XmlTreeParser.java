/*
 * parseBytes keeps a stack of open elements. A start tag becomes a child of the element on top of
 * the stack and is pushed. An end tag pops the top. Text goes to the element on top.
 */
package fortest.package_;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayInputStream;
import java.util.Stack;

/**
 * Reads a server reply into a tree of XmlNode with Android's pull parser.
 */
public class XmlTreeParser {

	/** The root element of the document, or null when the bytes do not parse. */
	public static XmlNode parseBytes(byte[] data) {
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new ByteArrayInputStream(data), "UTF-8");
			Stack<XmlNode> open = new Stack<XmlNode>();
			XmlNode root = null;
			for (int event = parser.nextToken(); event != XmlPullParser.END_DOCUMENT; event = parser.nextToken()) {
				if (event == XmlPullParser.START_TAG) {
					XmlNode node = new XmlNode(parser.getName());
					if (open.isEmpty()) {
						root = node;
					} else {
						open.peek().addChild(node);
					}
					open.push(node);
				} else if (event == XmlPullParser.END_TAG) {
					open.pop();
				} else if ((event == XmlPullParser.TEXT || event == XmlPullParser.CDSECT
						|| event == XmlPullParser.ENTITY_REF) && !open.isEmpty()) {
					// nextToken reports entity references as separate events, so for a&amp;b the
					// element gets a, & and b appended as a&b; text outside the root is dropped by
					// the empty-stack check.
					open.peek().appendText(parser.getText());
				}
			}
			// A stack still open at the end means the document was cut off; empty input gives no
			// root, and so also null.
			return open.isEmpty() ? root : null;
		} catch (Exception e) {
			return null;
		}
	}
}
