/*
 * Shows one favourites table as a two-line list and opens a stored row's link in Read. onCreate
 * opens the database and keeps its cursor for as long as the screen lives. That cursor feeds the
 * adapter and is also read by onItemClick, and onDestroy closes the database. A subclass picks the
 * table by overriding fetch.
 */
package weblist.jis.db;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import weblist.jis.rssreader.Read;

/**
 * Lists the stored news favourites (title and date); a row opens Read on its link.
 */
public class ViewFavourites extends AppCompatActivity implements AdapterView.OnItemClickListener {

	private DBManager dbManager;
	private Cursor cursor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dbManager = new DBManager(this).open();
		cursor = fetch(dbManager);
		ListView lv = new ListView(this);
		lv.setAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_2, cursor,
				new String[] {DBManager.TITLE, DBManager.DATE},
				new int[] {android.R.id.text1, android.R.id.text2}, 0));
		lv.setOnItemClickListener(this);
		setContentView(lv);
	}

	/**
	 * Chooses the table to list; it is called once from onCreate, before the adapter is built.
	 */
	Cursor fetch(DBManager db) {
		return db.fetch();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Moves the shared cursor to the tapped row; positions match because the adapter shows
		// this same cursor in the same order.
		cursor.moveToPosition(position);
		Intent i = new Intent(this, Read.class);
		i.putExtra("readmore", cursor.getString(cursor.getColumnIndexOrThrow(DBManager.LINK)));
		// The stored title goes to Read as its sitename.
		i.putExtra("sitename", cursor.getString(cursor.getColumnIndexOrThrow(DBManager.TITLE)));
		startActivity(i);
	}

	@Override
	protected void onDestroy() {
		dbManager.close();
		super.onDestroy();
	}
}
