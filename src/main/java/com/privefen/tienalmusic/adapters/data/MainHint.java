/*
 * Plain holder for a section heading, a has-more flag and an untyped tag object.
 */
package com.privefen.tienalmusic.adapters.data;

public class MainHint {
	public String hint;
	public boolean hasMore;
	public Object tag;

	public MainHint() {
		super();
	}

}
