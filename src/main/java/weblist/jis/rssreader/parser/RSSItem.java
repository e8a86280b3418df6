/*
 * Immutable value holding the six fields DOMParser reads from one feed item. Any of them is null
 * when its element was missing.
 */
package weblist.jis.rssreader.parser;

import java.io.Serializable;

/**
 * One item of an RSS feed, as DOMParser reads it.
 */
public class RSSItem implements Serializable {

	private final String title, date, link, description, comments, image;

	public RSSItem(String title, String date, String link, String description, String comments,
			String image) {
		this.title = title;
		this.date = date;
		this.link = link;
		this.description = description;
		this.comments = comments;
		this.image = image;
	}

	public String getTitle() {
		return title;
	}

	public String getDate() {
		return date;
	}

	public String get_link() {
		return link;
	}

	public String getDescription() {
		return description;
	}

	public String getComments() {
		return comments;
	}

	/**
	 * The thumbnail URL, or the enclosure URL when the item has no thumbnail.
	 */
	public String getImage() {
		return image;
	}
}
