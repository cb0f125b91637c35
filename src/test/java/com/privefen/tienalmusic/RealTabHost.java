package com.privefen.tienalmusic;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * The host's part: Robolectric's own TabHost shadow keeps tabs in a list and never selects the
 * first one as a phone's TabHost does; this shadow implements nothing, so the framework's TabHost runs.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    /** Robolectric's TabSpec shadow goes with its TabHost shadow: the framework's TabSpec runs. */
    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}
