/*
 * Launch screen with two buttons. Each button downloads a feed on a new thread and then, back on
 * the UI thread, either starts the matching list screen or shows a no-connectivity toast. The news
 * path parses the feed into an RSSFeed carried in the intent. The podcast path stores the parsed
 * podcast in PodCastActivity's static field before returning its intent, because that screen reads
 * the podcast from there.
 */
package weblist.jis.rssreader;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.icosillion.podengine.models.Podcast;
import com.secondlisting.housing.R;

import java.net.URL;

import weblist.jis.rssreader.parser.DOMParser;
import weblist.jis.rssreader.parser.RSSFeed;

/**
 * The start of the app: News loads the news feed and opens ListActivity, Podcast loads the podcast
 * and opens PodCastActivity. When a feed can't be had, a toast says so and nothing opens.
 */
public class SplashActivity extends AppCompatActivity implements View.OnClickListener {

	/** The news feed of the site that ListActivity searches. */
	public static final String RSSFEEDURL = "http://feeds.example/feed/";
	static final String PODCAST_URL = "http://jmtvaudio.joycemeyer.libsynpro.com/rss";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		findViewById(R.id.news).setOnClickListener(this);
		findViewById(R.id.podcast).setOnClickListener(this);
	}

	@Override
	public void onClick(final View v) {
		// The feeds are downloaded off the UI thread.
		new Thread(new Runnable() {
			public void run() {
				// Both loaders return null on failure, which is the only case that shows the
				// toast.
				final Intent intent = v.getId() == R.id.news ? loadNews() : loadPodcast();
				runOnUiThread(new Runnable() {
					public void run() {
						if (intent == null) {
							Toast.makeText(SplashActivity.this, R.string.no_connectivity,
									Toast.LENGTH_LONG).show();
						} else {
							// The app name is attached as sitename for whichever list screen
							// opens.
							startActivity(intent.putExtra("sitename", getString(R.string.app_name)));
						}
					}
				});
			}
		}).start();
	}

	private Intent loadNews() {
		RSSFeed feed = new DOMParser().parseXml(RSSFEEDURL);
		return feed == null ? null : new Intent(this, ListActivity.class).putExtra("feed", feed);
	}

	private Intent loadPodcast() {
		try {
			// The static field is set before the intent is returned, so it is in place when the
			// list screen is created. A failed load leaves the previous value in the field.
			PodCastActivity.podcast = new Podcast(new URL(PODCAST_URL));
			return new Intent(this, PodCastActivity.class);
		} catch (Exception e) {
			// Any failure, such as a bad URL, a network error or a parse error, ends as null.
			e.printStackTrace();
			return null;
		}
	}
}
