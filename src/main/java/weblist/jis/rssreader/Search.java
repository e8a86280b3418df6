/*
 * Takes a query typed on the screen and opens Read on the site's search page, passing the sitename
 * extra along.
 */
package weblist.jis.rssreader;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.secondlisting.housing.R;

/**
 * Searches the site given as "search": a query opens Read on the site's search page.
 */
public class Search extends AppCompatActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);
		findViewById(R.id.searchButton).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String query = ((EditText) findViewById(R.id.query)).getText().toString();
		Intent i = new Intent(this, Read.class);
		// Uri.encode escapes the query, so spaces become %20: the query two beds gives the base
		// address followed by ?s=two%20beds.
		i.putExtra("readmore", getIntent().getStringExtra("search") + "?s=" + Uri.encode(query));
		i.putExtra("sitename", getIntent().getStringExtra("sitename"));
		startActivity(i);
	}
}
