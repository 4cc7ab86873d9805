/*
 * One parsed feed entry as the adapter reads it. Title, link, description and date live in an
 * embedded RssArticle and are forwarded to it, while guid, comments and channel title are held
 * directly. The guid and comments setters turn null into an empty string, so the adapter's
 * non-empty checks treat a missing value and an empty one alike; a guid or comments that is never
 * set stays null.
 */
package com.lormeno.feed;

public class RssItem {
	RssArticle article = new RssArticle();
	String guid;
	String comments;
	String channelTitle;

	public void setTitle(String title){
		article.setTitle(title);
	}

	public void setLink(String link){
		article.setLink(link);
	}
	public void setDescription(String description){
		article.setDescription(description);
	}
	public void setPubDate(String pubDate){
		article.setPubDate(pubDate);
	}
	public void setGuid(String guid){
		this.guid = guid == null? "" : guid;
	}
	public void setComments(String comments){
		this.comments = comments == null? "" : comments;
	}

	public String getChannelTitle() {
		return channelTitle;
	}

	public void setChannelTitle(String channelTitle) {
		this.channelTitle = channelTitle;
	}

	public String getTitle() {
		return article.getTitle();
	}

	public String getLink() {
		return article.getLink();
	}

	public String getDescription() {
		return article.getDescription();
	}

	public String getPubDate() {
		return article.getPubDate();
	}

	public String getGuid() {
		return guid;
	}

	public String getComments() {
		return comments;
	}

	@Override
	public String toString() {
		return "RSS2Item{" +
				"article=" + article +
				", guid='" + guid + '\'' +
				", comments='" + comments + '\'' +
				", channelTitle='" + channelTitle + '\'' +
				'}';
	}
}
