/*
 * Base type for player tab fragments, joining a tab fragment with player engine and playlist event
 * listening.
 */
package com.privefen.tienalmusic.fragments.player;

import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.fragments.base.TabFragment;
import com.privefen.tienalmusic.media.PlayerEngineListener;

public abstract class PlayerTabFragment extends TabFragment implements PlayerEngineListener,
        VelvanorApplication.OnPlaylistDoListener {
}
