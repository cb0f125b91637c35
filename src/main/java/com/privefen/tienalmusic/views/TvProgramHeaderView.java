/*
 * Header view that only inflates the program header layout into itself. All three constructors,
 * used from code or from XML, run the same init, and the view holds no state.
 */
package com.privefen.tienalmusic.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.privefen.tienalmusic.R;

public class TvProgramHeaderView extends FrameLayout {
	public TvProgramHeaderView(Context context) {
		super(context);
		init();
	}

	public TvProgramHeaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs,defStyle);
		init();
	}

	public TvProgramHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		inflate(getContext(), R.layout.program_header_view, this);
	}
}
