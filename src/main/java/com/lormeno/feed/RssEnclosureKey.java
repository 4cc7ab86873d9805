/*
 * Wraps an RssEnclosure so that keys compare and hash by URL alone, making two keys with the same
 * URL equal whatever their types. A null URL hashes to 0.
 */
package com.lormeno.feed;

public class RssEnclosureKey {
	RssEnclosure enclosure = new RssEnclosure();

	@Override
	public boolean equals(Object o) {
		if(o instanceof RssEnclosureKey){
			RssEnclosureKey key = (RssEnclosureKey)o;
			return getUrl().equals(key.getUrl());
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		return getUrl() == null ? 0 : getUrl().hashCode();
	}

	public String getUrl() {
		return enclosure.getUrl();
	}

	public void setUrl(String url){
		enclosure.setUrl(url);
	}

	public void setType(String type) {
		enclosure.setType(type);
	}
}
