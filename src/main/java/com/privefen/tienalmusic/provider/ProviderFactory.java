package com.privefen.tienalmusic.provider;

import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.provider.impl.FavoriteProviderImpl;
import com.privefen.tienalmusic.provider.impl.HistoryProviderImpl;
import com.privefen.tienalmusic.provider.impl.PlaylistProviderImpl;
import com.privefen.tienalmusic.provider.impl.SceneProviderImpl;
import com.privefen.tienalmusic.provider.impl.SingleFavoriteProviderImpl;
import com.privefen.tienalmusic.provider.impl.TrackListProviderImpl;

/**
 * Hands out one instance of each provider for the whole app, so that every screen registers its
 * observers with the provider that makes the changes.
 */
public class ProviderFactory {

	/**
	 * Created lazily on the first getInstance call.
	 */
	private static ProviderFactory sInstance = null;

	private IFavoriteProvider mFavoriteProvider = null;
	private IHistoryProvider mHistoryProvider = null;
	private IPlaylistProvider mPlaylistProvider = null;
	private ISceneProvider mSceneProvider = null;
	private ISingleFavoriteProvider mSingleFavoriteProvider = null;
	private ITrackListProvider mTrackListProvider = null;

	private ProviderFactory() {
	}

	/**
	 * Synchronized so concurrent first calls cannot build two factories.
	 */
	public static synchronized ProviderFactory getInstance() {
		if (sInstance == null) {
			sInstance = new ProviderFactory();
		}
		return sInstance;
	}

	/**
	 * Each getter is synchronized on the factory, so concurrent first calls build a provider only
	 * once. Providers are built from VelvanorApplication.getApplication(), not from the caller's
	 * context.
	 */
	public synchronized IFavoriteProvider getIFavoriteProvider() {
		if (mFavoriteProvider == null) {
			mFavoriteProvider = new FavoriteProviderImpl(VelvanorApplication.getApplication());
		}
		return mFavoriteProvider;
	}

	public synchronized IHistoryProvider getIHistoryProvider() {
		if (mHistoryProvider == null) {
			mHistoryProvider = new HistoryProviderImpl(VelvanorApplication.getApplication());
		}
		return mHistoryProvider;
	}

	public synchronized IPlaylistProvider getIPlaylistProvider() {
		if (mPlaylistProvider == null) {
			mPlaylistProvider = new PlaylistProviderImpl(VelvanorApplication.getApplication());
		}
		return mPlaylistProvider;
	}

	public synchronized ISceneProvider getISceneProvider() {
		if (mSceneProvider == null) {
			mSceneProvider = new SceneProviderImpl(VelvanorApplication.getApplication());
		}
		return mSceneProvider;
	}

	public synchronized ISingleFavoriteProvider getISingleFavoriteProvider() {
		if (mSingleFavoriteProvider == null) {
			mSingleFavoriteProvider = new SingleFavoriteProviderImpl(VelvanorApplication.getApplication());
		}
		return mSingleFavoriteProvider;
	}

	public synchronized ITrackListProvider getITrackListProvider() {
		if (mTrackListProvider == null) {
			mTrackListProvider = new TrackListProviderImpl(VelvanorApplication.getApplication());
		}
		return mTrackListProvider;
	}
}
