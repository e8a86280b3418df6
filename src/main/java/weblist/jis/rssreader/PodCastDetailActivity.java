/*
 * Shows one episode of the shared static podcast instead of a feed item, reusing the detail layout
 * and its Read More button.
 */
package weblist.jis.rssreader;

import android.view.View;

import com.icosillion.podengine.models.Episode;
import com.icosillion.podengine.models.Podcast;
import com.secondlisting.housing.R;

/**
 * One episode of the podcast ("pos"); Read More opens Read on its link.
 */
public class PodCastDetailActivity extends DetailActivity {

	/** Set by PodCastActivity before it starts this screen. */
	public static Podcast podcast;

	@Override
	void show(int pos) {
		// Reads the static podcast field, so it must be set before this screen is created. The
		// comments button is hidden because no comments link is kept for an episode.
		Episode episode = podcast.getEpisodes().get(pos);
		// String concatenation turns the publication date into text.
		show(episode.getTitle(), "" + episode.getPubDate(), episode.getDescription());
		link = episode.getLink();
		findViewById(R.id.comments).setVisibility(View.GONE);
	}
}
