// Small working replacement for the podcast library's episode: every value is read from the
// episode's <item> element of the downloaded feed.
package com.icosillion.podengine.models;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Episode {
    private final Element item;

    Episode(Element item) {
        this.item = item;
    }

    private Element child(String tag) {
        NodeList nodes = item.getElementsByTagName(tag);
        return nodes.getLength() == 0 ? null : (Element) nodes.item(0);
    }

    private String text(String tag) {
        Element e = child(tag);
        return e == null ? null : e.getTextContent().trim();
    }

    public String getTitle() {
        return text("title");
    }

    public String getAuthor() {
        String author = text("itunes:author");
        return author != null ? author : text("author");
    }

    /** The pubDate (RFC 822), or null when there is none or it can't be read. */
    public Date getPubDate() {
        try {
            return new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US).parse(text("pubDate"));
        } catch (Exception e) {
            return null;
        }
    }

    /** The url of the item's source element, or null when it has none. */
    public URL getSourceURL() throws java.net.MalformedURLException {
        Element source = child("source");
        return source == null ? null : new URL(source.getAttribute("url"));
    }

    public String getDescription() {
        return text("description");
    }

    public String getLink() {
        return text("link");
    }
}
