/*
 * Exercises the news and podcast lists end to end under Robolectric. Each test opens a list from
 * the launch screen as a user would, waiting through Host for the background load. The tests then
 * check rows, detail and Read screens, the favourite star and its database, refresh against feed
 * files changed on disk, and the header buttons. The helpers read a row by building it fresh from
 * the list's adapter, so the checks do not depend on layout.
 */
package weblist.jis.rssreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Predicate;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import com.secondlisting.housing.R;

import weblist.jis.Host;
import weblist.jis.db.DBManager;

/** The news list and the episode list, opened from the launcher as the app opens them. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {

	@Rule
	public Host host = new Host();

	/**
	 * Taps a launch-screen button and returns the list it starts, once the feed has loaded.
	 */
	private Activity open(int button) throws Exception {
		SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
		splash.findViewById(button).performClick();
		return Host.follow(splash);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static View row(Activity list, int pos) {
		ListView lv = list.findViewById(R.id.listView);
		// A fresh view from the adapter, bound to the item at pos.
		return lv.getAdapter().getView(pos, null, lv);
	}

	@Test
	public void rowsShowEachItemWithItsThumbnail() throws Exception {
		View row = row(open(R.id.news), 0);
		assertEquals("Two-bed flat near the park", text(row, R.id.title));
		assertEquals("Mon, 14 Dec 2026 09:00:00 +0000", text(row, R.id.date));
		assertEquals("http://feeds.example/flat-near-the-park/", text(row, R.id.link));
		ImageView thumb = row.findViewById(R.id.thumb);
		// The thumbnail arrives later from a background download, so the test waits for a drawable
		// to appear.
		assertTrue(Host.idleUntil(() -> thumb.getDrawable() != null));

		Activity podcast = open(R.id.podcast);
		assertEquals("Episode 3: Moving day", text(row(podcast, 0), R.id.title));
		assertEquals("http://feeds.example/podcast/", text(row(podcast, 0), R.id.link));
		// The second episode's row must show the literal text null as its link.
		assertEquals("null", text(row(podcast, 1), R.id.link));
	}

	@Test
	public void rowTapsOpenTheDetailWhoseButtonsOpenRead() throws Exception {
		Activity news = open(R.id.news);
		((ListView) news.findViewById(R.id.listView)).performItemClick(null, 1, 1);
		// Position 1 is the second news item; its description, link and comments link reach the
		// detail screen through the feed extra.
		DetailActivity detail = (DetailActivity) Host.follow(news);
		assertEquals("Three bedrooms and a long garden.", text(detail.getWindow().getDecorView(), R.id.description));
		detail.findViewById(R.id.readMore).performClick();
		Read read = (Read) Host.follow(detail);
		assertEquals("RSS Reader", read.getSupportActionBar().getTitle());
		// Read loads its page asynchronously, so the test polls the web view's last loaded URL.
		assertTrue(Host.idleUntil(() -> "http://feeds.example/house-with-a-garden/".equals(shadowOf(read.wb).getLastLoadedUrl())));
		// The same detail screen is used again: its comments button opens a second Read on the
		// comments link.
		detail.findViewById(R.id.comments).performClick();
		Read comments = (Read) Host.follow(detail);
		assertTrue(Host.idleUntil(() -> "http://feeds.example/house-with-a-garden/#comments".equals(shadowOf(comments.wb).getLastLoadedUrl())));

		Activity podcast = open(R.id.podcast);
		((ListView) podcast.findViewById(R.id.listView)).performItemClick(null, 2, 2);
		// Position 2 is the third episode, titled Episode 1 in the served podcast.
		Activity episode = Host.follow(podcast);
		assertEquals("Episode 1: Budgets", text(episode.getWindow().getDecorView(), R.id.title));
		episode.findViewById(R.id.readMore).performClick();
		Read page = (Read) Host.follow(episode);
		assertTrue(Host.idleUntil(() -> "http://feeds.example/podcast/1/".equals(shadowOf(page.wb).getLastLoadedUrl())));
	}

	@Test
	public void theStarAddsAndRemovesAFavouriteThatTheFavouritesScreenLists() throws Exception {
		DBManager db = new DBManager(RuntimeEnvironment.getApplication());
		// The predicate opens the manager before each check, so it reads the database apart from
		// the list screen's own connection. News and podcast are checked through their own methods
		// and tables.
		star(open(R.id.news), title -> db.open().compare(title));
		star(open(R.id.podcast), title -> db.open().compare_pod(title));
	}

	private void star(Activity list, Predicate<String> stored) throws Exception {
		// The row is built once and its star is clicked several times, so every change of state
		// must show on that same view.
		View row = row(list, 0);
		String title = text(row, R.id.title);
		View fav = row.findViewById(R.id.fav);
		fav.performClick();
		assertStar(fav, R.drawable.btn_star_big_on_pressed, " Added To Your Favourite");
		assertTrue(stored.test(title));
		// the next tap reverses the add
		fav.performClick();
		assertStar(fav, R.drawable.btn_star_big_off, "Removed From Favourite");
		assertFalse(stored.test(title));
		// a row bound while the title is stored shows the gold star, and a tap removes it
		fav.performClick();
		View storedStar = row(list, 0).findViewById(R.id.fav);
		assertStar(storedStar, R.drawable.btn_star_big_on_pressed, " Added To Your Favourite");
		storedStar.performClick();
		assertStar(storedStar, R.drawable.btn_star_big_off, "Removed From Favourite");
		assertFalse(stored.test(title));

		// Stores the title once more from a freshly built row, then the list's favourites button
		// opens the matching favourites screen.
		row(list, 0).findViewById(R.id.fav).performClick();
		list.findViewById(R.id.favourite).performClick();
		Activity favourites = Host.follow(list);
		// The favourites screen's content view is the ListView itself.
		ListView lv = (ListView) ((ViewGroup) favourites.findViewById(android.R.id.content)).getChildAt(0);
		// Exactly one row: the earlier adds and removes must leave no extra entries.
		assertEquals(1, lv.getCount());
		assertEquals(title, text(lv.getAdapter().getView(0, null, lv), android.R.id.text1));
		lv.performItemClick(null, 0, 0);
		Intent read = shadowOf(favourites).getNextStartedActivity();
		assertEquals(Read.class.getName(), read.getComponent().getClassName());
		// The favourite keeps the row's link, which reaches Read as readmore.
		assertEquals(text(row, R.id.link), read.getStringExtra("readmore"));
	}

	@Test
	public void refreshShowsTheServedFeedAndStopsSpinningWhenItFails() throws Exception {
		// Both lists stay open for the whole loop, so each refresh must update a screen that is
		// already showing.
		ListActivity news = (ListActivity) open(R.id.news);
		PodCastActivity podcast = (PodCastActivity) open(R.id.podcast);
		RoboMenuItem newsItem = new RoboMenuItem(), podcastItem = new RoboMenuItem();
		// Each round removes the first item from both served files and then refreshes, by button
		// in the first round and by menu in the second, so the counts fall from 3 to 2 to 1.
		for (int rows = 2; rows > 0; rows--) {
			for (String feed : new String[] {"feeds.example/feed/index.xml", "jmtvaudio.joycemeyer.libsynpro.com/rss"}) {
				Path path = host.feeds.resolve(feed);
				// (?s) lets the dot match line breaks and .*? stops at the first closing tag, so
				// exactly one item is removed.
				Files.writeString(path, Files.readString(path).replaceFirst("(?s)<item>.*?</item>", ""));
			}
			if (rows == 2) {
				news.findViewById(R.id.buttonRefresh).performClick();
				podcast.findViewById(R.id.buttonRefresh).performClick();
			} else {
				news.refreshList(newsItem);
				podcast.refreshList(podcastItem);
			}
			// Copied into a final local so the lambda can read it.
			int expected = rows;
			assertTrue(Host.idleUntil(() -> news.lv.getCount() == expected && podcast.lv.getCount() == expected));
		}
		// With the first two items removed, the third is the only one left.
		assertEquals("Studio in the old town", text(row(news, 0), R.id.title));
		assertEquals("Episode 1: Budgets", text(row(podcast, 0), R.id.title));
		// A finished menu refresh leaves no spinner action view on its item.
		assertNull(newsItem.getActionView());
		assertNull(podcastItem.getActionView());

		// an empty podcast and a missing news feed keep the rows on screen, and the rows still open
		Path rss = host.feeds.resolve("jmtvaudio.joycemeyer.libsynpro.com/rss");
		Files.writeString(rss, Files.readString(rss).replaceFirst("(?s)<item>.*?</item>", ""));
		Files.delete(host.feeds.resolve("feeds.example/feed/index.xml"));
		// The news list is refreshed both ways while its feed file is missing.
		news.findViewById(R.id.buttonRefresh).performClick();
		news.refreshList(newsItem);
		podcast.findViewById(R.id.buttonRefresh).performClick();
		// Whether it succeeds or fails, a refresh must end with no button animation and no
		// spinner.
		assertTrue(Host.idleUntil(() -> news.buttonRefresh.getAnimation() == null && newsItem.getActionView() == null
				&& podcast.buttonRefresh.getAnimation() == null));
		// The podcast row still opens and shows the episode kept from before the empty refresh.
		podcast.lv.performItemClick(null, 0, 0);
		assertEquals("Episode 1: Budgets", text(Host.follow(podcast).getWindow().getDecorView(), R.id.title));
		Files.delete(rss);
		podcast.findViewById(R.id.buttonRefresh).performClick();
		podcast.refreshList(podcastItem);
		assertTrue(Host.idleUntil(() -> podcast.buttonRefresh.getAnimation() == null && podcastItem.getActionView() == null));
	}

	@Test
	public void headerButtonsShareSearchAndClose() throws Exception {
		for (int button : new int[] {R.id.news, R.id.podcast}) {
			Activity list = open(button);
			list.findViewById(R.id.buttonShare).performClick();
			Intent share = shadowOf(list).getNextStartedActivity();
			// Sharing is an implicit send intent that carries the store link as its text.
			assertEquals(Intent.ACTION_SEND, share.getAction());
			assertEquals("https://play.google.com/store/apps/developer?id=ExampleDeveloper",
					share.getStringExtra(Intent.EXTRA_TEXT));

			list.findViewById(R.id.buttonSearch).performClick();
			Activity search = Host.follow(list);
			((TextView) search.findViewById(R.id.query)).setText("two beds");
			search.findViewById(R.id.searchButton).performClick();
			Read read = (Read) Host.follow(search);
			// Each list searches its own site, and the space in two beds is sent as %20.
			String page = (button == R.id.news ? "http://feeds.example/" : "http://listings.example/") + "?s=two%20beds";
			assertTrue(Host.idleUntil(() -> page.equals(shadowOf(read.wb).getLastLoadedUrl())));

			for (int close : new int[] {R.id.buttonBack, R.id.logo, R.id.textTitle}) {
				// A finished activity stays finishing, so each close control gets a freshly built
				// copy of the list with the same intent.
				Activity again = Robolectric.buildActivity(list.getClass(), list.getIntent()).setup().get();
				again.findViewById(close).performClick();
				assertTrue(again.isFinishing());
			}
		}
	}

	private static void assertStar(View fav, int drawable, String toast) throws Exception {
		// Idles for a second first, so the click's toast and background change are in place.
		Host.idleUntil(1000, () -> false);
		// Compares the resource id that the background drawable was created from.
		assertEquals(drawable, shadowOf(fav.getBackground()).getCreatedFromResId());
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}
}
