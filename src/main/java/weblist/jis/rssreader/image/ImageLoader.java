/*
 * Loads images for views by URL and caches the bitmaps in a map shared by the UI thread and the
 * worker threads, one new thread for each uncached request. The handler is built on the main
 * looper of the given context and brings each decoded bitmap back to the UI thread. There the
 * bitmap is set only if the view still carries the same URL tag.
 */
package weblist.jis.rssreader.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads images off the UI thread, keeps them in a memory cache and sets them on their views on the
 * UI thread. A URL that fails leaves the view as it is.
 */
public class ImageLoader {

	/**
	 * Synchronized because worker threads write to it while the UI thread reads it. Entries are
	 * never removed, so it grows with every distinct image.
	 */
	private final Map<String, Bitmap> cache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	private final Handler handler;

	public ImageLoader(Context context) {
		handler = new Handler(context.getMainLooper());
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		// Rows are recycled, so a view takes only the image of the URL it was last given.
		imageView.setTag(url);
		// A cached bitmap is set at once on the calling thread, with no download.
		Bitmap bitmap = cache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		new Thread(new Runnable() {
			public void run() {
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					InputStream in = connection.getInputStream();
					final Bitmap loaded = BitmapFactory.decodeStream(in);
					in.close();
					// decodeStream gives null for data that is not an image. Nothing is cached
					// then, so the next call for that URL tries again.
					if (loaded == null) {
						return;
					}
					cache.put(url, loaded);
					handler.post(new Runnable() {
						public void run() {
							// The view may have been given another URL in the meantime; then this
							// bitmap is cached but not shown.
							if (url.equals(imageView.getTag())) {
								imageView.setImageBitmap(loaded);
							}
						}
					});
				} catch (Exception e) {
					// not an image URL, or it can't be had: the view keeps what it shows
				}
			}
		}).start();
	}
}
