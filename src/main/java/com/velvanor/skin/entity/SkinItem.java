/*
 * Ties one view to the skin attributes that must be re-applied to it. The view is held weakly, so
 * a SkinItem does not keep it alive. add merges attributes by name, apply walks the list, and
 * clean empties it.
 */
package com.velvanor.skin.entity;

import android.content.res.Resources;
import android.view.View;

import com.velvanor.skin.util.ListUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SkinItem {
	
	/**
	 * Once the view is collected, get returns null and apply skips every attribute.
	 */
	public WeakReference<View> viewRef;
	public List<SkinAttr> attrs = new ArrayList<SkinAttr>();

	public View getView() {
		if (viewRef != null) {
			return viewRef.get();
		}
		return null;
	}
	
	public void setView(View view){
		viewRef = new WeakReference<View>(view);
	}

	public void apply(boolean fallback) {
		// A null or empty list makes apply a no-op.
		if (ListUtils.isEmpty(attrs)) {
			return;
		}
		for (SkinAttr attr : attrs) {
			
			try {
				// The view is fetched again for each attribute, so a view collected partway
				// through is skipped from then on.
				final View view = viewRef.get();//get ref view here!
				
				if (view != null) {
					attr.apply(view, fallback);
				}
			}catch(Resources.NotFoundException e){
				// A NotFoundException that escapes one attribute is printed, and the loop
				// continues with the rest.
				e.printStackTrace();
			}
		}
	}

	public void clean() {
		if(ListUtils.isEmpty(attrs)){
			return;
		}
		for (SkinAttr attr : attrs) {
		}
		attrs.clear();
	}

	public void add(SkinAttr at) {
		
		boolean isExisted = false;
		for (SkinAttr attr : attrs) {
			// The lookup is by name, so the list keeps one entry per name. The existing object
			// takes the new values but keeps its own class. For example, adding textColor twice
			// leaves one entry holding the second reference id.
			if ( attr.attrName.equals(at.attrName)) {
				isExisted = true;
				
				attr.attrValueTypeName = at.attrValueTypeName;
				attr.attrName = at.attrName;
				attr.attrValueRefId = at.attrValueRefId;
				attr.attrValueRefName = at.attrValueRefName;
				
				break;
			}
		}
		if (!isExisted) {
			attrs.add(at);
		}
	}

	@Override
	public String toString() {
		// The view itself is left out of the text.
		return "SkinItem [view=, attrs=" + attrs + "]";
	}
}
