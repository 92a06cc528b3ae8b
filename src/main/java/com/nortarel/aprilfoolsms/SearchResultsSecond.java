/*
 * Holds one SMS record as four strings, share count included; the adapter reads title, description
 * and share count back through the getters to fill a row.
 */
package com.nortarel.aprilfoolsms;

/** One April Fool SMS of the list. */
public class SearchResultsSecond {
	private String id, title, description, shareCount;

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getShareCount() {
		return shareCount;
	}

	public void setShareCount(String shareCount) {
		this.shareCount = shareCount;
	}
}
