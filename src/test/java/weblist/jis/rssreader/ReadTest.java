/*
 * Robolectric tests of the Read activity: each builds it from an intent holding a feed url and a
 * site name, then checks what the activity does with them. One test reads the share intent back
 * from the support library's chooser model, clicks the search item to see which activity is
 * started with which extras, and then presses Up. The other removes the active network first and
 * reads the toast the activity shows.
 */
package weblist.jis.rssreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.ShareActionProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import com.secondlisting.housing.R;

@RunWith(RobolectricTestRunner.class)
public class ReadTest {

	private final Context app = RuntimeEnvironment.getApplication();

	private Read read() {
		Intent intent = new Intent(app, Read.class).putExtra("readmore", "http://feeds.example/a/")
				.putExtra("sitename", "Site");
		// setup() runs create, start, postCreate, resume and visible in turn, so everything those
		// callbacks set up is in place before any assertion.
		return Robolectric.buildActivity(Read.class, intent).setup().get();
	}

	@Test
	public void theMenuSharesTheAppLinkSearchesTheSiteAndUpCloses() throws Exception {
		Read read = read();
		// ShareActionProvider has no getter for its intent, so the package-private
		// ActivityChooserModel for the default history file is fetched by reflection; its
		// getIntent() returns what setShareIntent stored there.
		Object model = ReflectionHelpers.callStaticMethod(Class.forName("android.support.v7.widget.ActivityChooserModel"),
				"get", ClassParameter.from(Context.class, read),
				ClassParameter.from(String.class, ShareActionProvider.DEFAULT_SHARE_HISTORY_FILE_NAME));
		Intent share = ReflectionHelpers.callInstanceMethod(model, "getIntent");
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("https://play.google.com/store/apps/developer?id=SampleStudio", share.getStringExtra(Intent.EXTRA_TEXT));

		shadowOf(read).clickMenuItem(R.id.abs__search_bar);
		Intent search = shadowOf(read).getNextStartedActivity();
		assertEquals(Search.class.getName(), search.getComponent().getClassName());
		assertEquals("http://listings.example/", search.getStringExtra("search"));
		assertEquals("Site", search.getStringExtra("sitename"));

		shadowOf(read).clickMenuItem(android.R.id.home);
		assertTrue(read.isFinishing());
	}

	@Test
	public void withoutANetworkAToastSaysSo() {
		// This must come before read(), because the connectivity check and its toast happen while
		// setup() runs.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		read();
		assertEquals("No connectivity! Internet is Required..!", ShadowToast.getTextOfLatestToast());
	}
}
