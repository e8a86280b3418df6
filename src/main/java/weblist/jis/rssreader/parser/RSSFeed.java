/*
 * Ordered list of parsed items. It is Serializable so it can be put in an intent, which needs
 * every RSSItem inside it to be Serializable too.
 */
package weblist.jis.rssreader.parser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The items of an RSS feed in feed order. It travels between screens in a Bundle as "feed".
 */
public class RSSFeed implements Serializable {

	private final List<RSSItem> items = new ArrayList<RSSItem>();

	public void addItem(RSSItem item) {
		items.add(item);
	}

	/**
	 * Throws for an index outside 0 to count minus one.
	 */
	public RSSItem getItem(int location) {
		return items.get(location);
	}

	public int getItemCount() {
		return items.size();
	}
}
