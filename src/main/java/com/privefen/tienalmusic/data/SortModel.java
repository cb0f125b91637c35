package com.privefen.tienalmusic.data;

/**
 * A name in a list sorted by the first letter of its pinyin.
 */
public class SortModel {

	private String name;
	/** First letter of the name's pinyin, "#" for other names. */
	private String sortLetters;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	/**
	 * This is set apart from the name, so changing the name leaves it as it was.
	 */
	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
