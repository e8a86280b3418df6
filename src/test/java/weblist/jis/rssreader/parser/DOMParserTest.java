/*
 * Parses a feed fetched from the local FeedServer and checks each field of the first item and the
 * image fallback across three items. It also checks that parsing gives null both for a path with
 * no file and for a body that is not XML.
 */
package weblist.jis.rssreader.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;

import org.junit.Test;

import weblist.jis.Host;
import weblist.jis.feeds.FeedServer;

public class DOMParserTest {

	@Test
	public void readsEveryItemOfAServedFeedAndNullWhenThereIsNoFeed() throws Exception {
		FeedServer server = Host.serve(new File("stubs/web"));
		try {
			RSSFeed feed = new DOMParser().parseXml("http://feeds.example/feed/");
			assertEquals(3, feed.getItemCount());
			RSSItem first = feed.getItem(0);
			assertEquals("Two-bed flat near the park", first.getTitle());
			assertEquals("Mon, 14 Dec 2026 09:00:00 +0000", first.getDate());
			assertEquals("http://feeds.example/flat-near-the-park/", first.get_link());
			assertEquals("A bright flat with a balcony.", first.getDescription());
			assertEquals("http://feeds.example/flat-near-the-park/#comments", first.getComments());
			// media:thumbnail, else enclosure, else none
			assertEquals("http://feeds.example/feed/thumb.png", first.getImage());
			assertEquals("http://feeds.example/feed/thumb.png", feed.getItem(1).getImage());
			assertNull(feed.getItem(2).getImage());

			// FeedServer answers a path that has no file with 404, and the next url returns an
			// image body; each must make parseXml return null rather than throw.
			assertNull(new DOMParser().parseXml("http://feeds.example/missing/"));
			assertNull(new DOMParser().parseXml("http://feeds.example/feed/thumb.png"));
		} finally {
			// stop() also clears the http.proxyHost and http.proxyPort properties, so a failed
			// assertion never leaves them pointing at a stopped server.
			server.stop();
		}
	}
}
