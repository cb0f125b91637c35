// Stand-in for the support library's android.support.v7.widget.RecyclerView: the framework's com.android.internal.widget.RecyclerView (and its nested Adapter, ViewHolder, LayoutManager, ...) under the support name.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

public class RecyclerView extends com.android.internal.widget.RecyclerView {

    public RecyclerView(Context context) {
        super(context);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
