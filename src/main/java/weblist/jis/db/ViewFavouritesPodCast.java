/*
 * Reuses the favourites screen unchanged, except that its rows come from the podcast table.
 */
package weblist.jis.db;

import android.database.Cursor;

/**
 * Lists the stored podcast favourites; a row opens Read on its link.
 */
public class ViewFavouritesPodCast extends ViewFavourites {

	@Override
	Cursor fetch(DBManager db) {
		return db.fetch_pod();
	}
}
