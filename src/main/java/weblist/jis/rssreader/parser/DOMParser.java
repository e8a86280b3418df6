/*
 * Turns a feed URL into an RSSFeed by parsing the whole document with DOM and mapping each item
 * element to an RSSItem. Three small helpers read the first matching element inside an item,
 * returning either its trimmed text or one of its attributes. They give null when that element is
 * absent.
 */
package weblist.jis.rssreader.parser;

import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Downloads an RSS 2.0 feed and reads its items with the platform's DOM parser.
 */
public class DOMParser {

	/**
	 * One RSSItem per item, in feed order; null when the feed can't be downloaded or parsed.
	 */
	public RSSFeed parseXml(String xml) {
		try {
			NodeList items = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new URL(xml).openStream()).getElementsByTagName("item");
			RSSFeed feed = new RSSFeed();
			for (int i = 0; i < items.getLength(); i++) {
				Element item = (Element) items.item(i);
				// The image is the item's thumbnail, else its enclosure, else null.
				String image = attribute(item, "media:thumbnail", "url");
				if (image == null) {
					image = attribute(item, "enclosure", "url");
				}
				feed.addItem(new RSSItem(text(item, "title"), text(item, "pubDate"),
						text(item, "link"), text(item, "description"), text(item, "comments"),
						image));
			}
			return feed;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static Element child(Element item, String tag) {
		// Searches all descendants, not only direct children, and takes the first match in
		// document order.
		NodeList nodes = item.getElementsByTagName(tag);
		return nodes.getLength() == 0 ? null : (Element) nodes.item(0);
	}

	private static String text(Element item, String tag) {
		Element e = child(item, tag);
		return e == null ? null : e.getTextContent().trim();
	}

	private static String attribute(Element item, String tag, String name) {
		Element e = child(item, tag);
		// getAttribute gives an empty string, not null, when the element lacks the attribute. So a
		// thumbnail without a url attribute still stops the enclosure fallback.
		return e == null ? null : e.getAttribute(name);
	}
}
