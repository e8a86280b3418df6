/*
 * Keeps favourite news items and favourite podcast episodes in two tables of one SQLite file, both
 * with the same columns. Each public method comes in a pair, plain for news and _pod for podcasts,
 * and both members of a pair call one private method that takes the table name. The helper creates
 * both tables the first time the file is opened. open() stores the writable handle that every
 * query then uses, and close() closes it through the helper.
 */
package weblist.jis.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The favourites, news items and podcast episodes, each kept by title in its own SQLite table.
 * Call open() before the other calls and close() after them.
 */
public class DBManager {

	/**
	 * Column names; ViewFavourites uses them to bind the fetched cursor to its rows and to read
	 * values back from it.
	 */
	public static final String TITLE = "title", DATE = "date", LINK = "link";
	static final String NEWS = "favourites", PODCAST = "favourites_pod";

	private final DatabaseHelper helper;
	private SQLiteDatabase database;

	public DBManager(Context context) {
		helper = new DatabaseHelper(context);
	}

	/**
	 * Returns this so that creating and opening can be chained, as in new
	 * DBManager(context).open().
	 */
	public DBManager open() {
		database = helper.getWritableDatabase();
		return this;
	}

	public void close() {
		helper.close();
	}

	/** True when a favourite with exactly this title is stored. */
	public boolean compare(String title) {
		return compare(NEWS, title);
	}

	public void insert(String title, String date, String link) {
		insert(NEWS, title, date, link);
	}

	public void delete(String title) {
		delete(NEWS, title);
	}

	public Cursor fetch() {
		return fetch(NEWS);
	}

	public boolean compare_pod(String title) {
		return compare(PODCAST, title);
	}

	public void insert_pod(String title, String date, String link) {
		insert(PODCAST, title, date, link);
	}

	public void delete_pod(String title) {
		delete(PODCAST, title);
	}

	public Cursor fetch_pod() {
		return fetch(PODCAST);
	}

	private boolean compare(String table, String title) {
		// Counts the rows whose title equals the argument. The title is bound as a parameter, so
		// quotes in it need no escaping. Any count above zero answers true, so a title stored
		// twice also answers true.
		return DatabaseUtils.queryNumEntries(database, table, TITLE + " = ?", new String[] {title}) > 0;
	}

	private void insert(String table, String title, String date, String link) {
		ContentValues values = new ContentValues();
		values.put(TITLE, title);
		values.put(DATE, date);
		values.put(LINK, link);
		// Nothing makes title unique, so inserting the same title twice stores two rows, and
		// delete then removes both.
		database.insert(table, null, values);
	}

	private void delete(String table, String title) {
		database.delete(table, TITLE + " = ?", new String[] {title});
	}

	private Cursor fetch(String table) {
		// Rows come back in insertion order by _id, and the _id column is required by cursor
		// adapters such as SimpleCursorAdapter.
		return database.query(table, new String[] {"_id", TITLE, DATE, LINK}, null, null, null, null, "_id");
	}

	static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			// Version 1 of favourites.db; onCreate runs only when the file does not exist yet.
			super(context, "favourites.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Both tables get the same schema: an autoincrement key, a required title, and an
			// optional date and link.
			for (String table : new String[] {NEWS, PODCAST}) {
				db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
						+ TITLE + " TEXT NOT NULL, " + DATE + " TEXT, " + LINK + " TEXT)");
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
