/*
 * Shows the title, date and description of one item and opens Read with either the item's link or
 * its comments link. onCreate fills the fields through show(int), which a subclass overrides to
 * read from another source. show(int) also stores link and comments for onClick to use. The
 * sitename extra is passed on to Read unchanged.
 */
package weblist.jis.rssreader;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.secondlisting.housing.R;

import weblist.jis.rssreader.parser.RSSFeed;
import weblist.jis.rssreader.parser.RSSItem;

/**
 * One item of the feed ("feed", "pos"): Read More opens Read on its link, Comments on its comments.
 */
public class DetailActivity extends AppCompatActivity implements View.OnClickListener {

	String siteName, link, comments;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail);
		siteName = getIntent().getStringExtra("sitename");
		// A missing pos extra shows the first item.
		show(getIntent().getIntExtra("pos", 0));
		findViewById(R.id.readMore).setOnClickListener(this);
		findViewById(R.id.comments).setOnClickListener(this);
	}

	void show(int pos) {
		// The whole feed travels in the intent and the item is picked by index, so an index past
		// the end throws.
		RSSItem item = ((RSSFeed) getIntent().getSerializableExtra("feed")).getItem(pos);
		show(item.getTitle(), item.getDate(), item.getDescription());
		link = item.get_link();
		comments = item.getComments();
	}

	void show(String title, String date, String description) {
		((TextView) findViewById(R.id.title)).setText(title);
		((TextView) findViewById(R.id.date)).setText(date);
		((TextView) findViewById(R.id.description)).setText(description);
	}

	@Override
	public void onClick(View v) {
		Intent i = new Intent(this, Read.class);
		// Only the comments and Read More buttons have this listener, so any other id means Read
		// More, which sends the link as readmore.
		if (v.getId() == R.id.comments) {
			i.putExtra("comments", comments);
		} else {
			i.putExtra("readmore", link);
		}
		i.putExtra("sitename", siteName);
		startActivity(i);
	}
}
