/*
 * Checks the launch screen against the feeds served by the Host rule. Each button must open its
 * list filled from the served files, and a missing feed file must give the no-connectivity toast
 * with nothing started.
 */
package weblist.jis.rssreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.secondlisting.housing.R;

import weblist.jis.Host;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

	/**
	 * Each test gets its own copy of the served feeds, so deleting files affects only that test.
	 */
	@Rule
	public Host host = new Host();

	@Test
	public void newsAndPodcastOpenTheirListsWithTheServedFeeds() throws Exception {
		SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
		splash.findViewById(R.id.news).performClick();
		// follow waits for the background load to finish and for the list screen to start.
		ListActivity news = (ListActivity) Host.follow(splash);
		assertEquals(3, ((ListView) news.findViewById(R.id.listView)).getCount());
		assertEquals("House with a garden", news.feed.getItem(1).getTitle());

		splash.findViewById(R.id.podcast).performClick();
		PodCastActivity podcast = (PodCastActivity) Host.follow(splash);
		assertEquals(3, podcast.lv.getCount());
		// The podcast reaches its list through PodCastActivity's static field, not through the
		// intent.
		assertEquals("Episode 2: Viewings", PodCastActivity.podcast.getEpisodes().get(1).getTitle());
	}

	@Test
	public void aFeedThatCantBeHadGivesAToastAndOpensNothing() throws Exception {
		Files.delete(host.feeds.resolve("feeds.example/feed/index.xml"));
		Files.delete(host.feeds.resolve("jmtvaudio.joycemeyer.libsynpro.com/rss"));
		SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
		for (int id : new int[] {R.id.news, R.id.podcast}) {
			// Reset for each button so the second round cannot pass on the first round's toast.
			ShadowToast.reset();
			splash.findViewById(id).performClick();
			assertTrue(Host.idleUntil(() -> ShadowToast.getLatestToast() != null));
			assertEquals("No connectivity! Internet is Required..!", ShadowToast.getTextOfLatestToast());
			// Both loads fail, so neither button may start a screen.
			assertNull(shadowOf(splash).getNextStartedActivity());
		}
	}
}
