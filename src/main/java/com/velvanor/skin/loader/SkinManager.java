/*
 * Singleton that loads a skin package from a local file, builds a Resources over it, and switches
 * the app between that external skin and the built-in resources. changeSkin or load starts a
 * SkinAsyncTask that parses the package in the background; on success, onPostExecute installs an
 * ExternalSkinResourcesLoader, reapplies the activity theme, notifies ISkinUpdate observers and
 * persists the choice through SkinConfig. init must run before loading, lookups or getSkinInfo,
 * since all of them read mContext. convertToColor and convertToDrawable map a local resource id to
 * its entry name, resolve it in the skin, and fall back to the app's own resources.
 */
package com.velvanor.skin.loader;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.data.SkinInfo;
import com.privefen.tienalmusic.logic.VelvanorUserSyncManager;
import com.privefen.tienalmusic.tools.FileUtils;
import com.privefen.tienalmusic.tools.VelvanorLog;
import com.velvanor.skin.config.SkinConfig;
import com.velvanor.skin.entity.StyleSkinInfo;
import com.velvanor.skin.listener.ILoaderListener;
import com.velvanor.skin.listener.ISkinLoader;
import com.velvanor.skin.listener.ISkinUpdate;
import com.velvanor.skin.listener.IThemeChanged;
import com.velvanor.skin.loader.impl.DefaultSkinResourcesLoader;
import com.velvanor.skin.loader.impl.ExternalSkinResourcesLoader;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 换肤管理类，使用时先初使化
 */
public class SkinManager implements ISkinLoader {
	private static SkinManager instance;
	private static final String SKIN_NAME = "test.apk";
	private static final String SKIN_DIR = Environment.getExternalStorageDirectory() + File.separator + SKIN_NAME;
	private static final String NOT_INIT_ERROR = "SkinManager MUST init with Context first";
	/**
	 * Created on the first attach; while it is null, detach and notifySkinUpdate treat it as
	 * having no observers.
	 */
	private List<ISkinUpdate> mSkinObservers;
	/**
	 * Set to true by restoreDefaultTheme and to false after a successful load; isExternalSkin
	 * combines it with mResources.
	 */
	private boolean mIsDefaultSkin = false;
	/**
	 * Resources built over the skin package by the last successful load; it stays set after
	 * restoreDefaultTheme, so only mIsDefaultSkin hides it.
	 */
	private Resources mResources;
	private String mSkinPackageName;

	/**
	 * A HashMap holds its Context keys strongly, so each put needs a matching
	 * removeSkinInflaterFactory before the Context can be released.
	 */
	private final Map<Context, SkinInflaterFactory> skinInflaterFactoryMap = new HashMap<Context, SkinInflaterFactory>();

	/**
	 * Application context stored by init; loading, lookups and SkinConfig calls dereference it.
	 */
	private Context mContext;
	
	private IResourcesLoader mDefaultResourcesLoader = null;
	private IResourcesLoader mExternalResourcesLoader = null;

	private Context mSkinChangeContext = null;
	
	/**
	 * Parses the styles of each loaded package and reports the theme type that chooses between the
	 * dark theme and the default theme.
	 */
	private StyleSkinLoader mStyleSkinLoader = null;
	
	/**
	 * Non-null and not FINISHED means a load is running; onPostExecute and release reset it to
	 * null.
	 */
	private SkinAsyncTask mSkinAsyncTask = null;
	
	/**
	 * Zero marks the default skin; this value is uploaded with usage statistics and used for the
	 * SkinInfo lookup.
	 */
	private int mCurrSkinId = 0;
	
	/**
	 * A fresh instance has mIsDefaultSkin false but mResources null, so it reports false until a
	 * load succeeds, and false again after a restore.
	 */
	public boolean isExternalSkin() {
		return !mIsDefaultSkin && mResources != null;
	}
	
	public boolean isInSkinChangeActivity(Context actv) {
		// Identity comparison, so only the exact Context instance passed to setSkinChangeActivity
		// matches.
		return mSkinChangeContext == actv;
	}
	
	public void setSkinChangeActivity(Context skinChgActv) {
		mSkinChangeContext = skinChgActv;
	}
	
	/**
	 * 添加Context对应的SkinInflaterFactory
	 */
	public void putSkinInflaterFactory(Context context, SkinInflaterFactory skinInflaterFactory) {
		// Replaces any factory already stored for the same Context.
		skinInflaterFactoryMap.put(context, skinInflaterFactory);
		VelvanorLog.e(null, "putSkinInflaterFactory mContext:"+context);
	}

	/**
	 * 移除Context对应的SkinInflaterFactory
	 * 
	 * @param context
	 */
	public void removeSkinInflaterFactory(Context context) {
		VelvanorLog.e(null, "removeSkinInflaterFactory mContext:"+context);
		skinInflaterFactoryMap.remove(context);
	}

	public SkinInflaterFactory getSkinInflaterFactory(Context context) {
		// Returns null when no factory has been stored for this Context.
		return skinInflaterFactoryMap.get(context);
	}

	/**
	 * Creates the instance lazily; the second null check under the class lock keeps two racing
	 * threads from both constructing one.
	 */
	public static SkinManager getInstance() {
		if (instance == null) {
			synchronized (SkinManager.class) {
				if (instance == null) {
					instance = new SkinManager();
				}
			}
		}
		return instance;
	}

	private SkinManager() {
		mStyleSkinLoader = StyleSkinLoader.getInstance();
	}

	public void init(Context context) {
		// Keeps the application context rather than the given one, so the singleton does not hold
		// an Activity.
		mContext = context.getApplicationContext();
		if (null != mContext)
			mDefaultResourcesLoader = new DefaultSkinResourcesLoader(mContext.getResources(), mContext.getPackageName());
	}
	
	public StyleSkinInfo getStyleSkinInfo(String styleName) {
		return mStyleSkinLoader.getStyleSkinInfo(styleName);
	}
	
	public SkinInfo getSkinInfo() {
		// After restoreDefaultTheme, or before any load, mCurrSkinId is 0.
		return SkinConfig.getSkinInfo(mContext, mCurrSkinId);
	}
	
	/**
	 * Does nothing for a null activity. Otherwise it clears the id and the persisted skin, applies
	 * AppTheme, notifies observers with false, and then reports id 0 to statistics.
	 */
	public void restoreDefaultTheme(Activity actv) {
		if (actv != null) {
			mCurrSkinId = 0;
			mIsDefaultSkin = true;
			SkinConfig.setCurrUseSkinInfo(mContext, null);
			changeStyleTheme(actv, R.style.AppTheme);
			notifySkinUpdate();
			skinUseStatistics();
		}
	}
	
	private void skinUseStatistics() {
		VelvanorUserSyncManager.getInstance().uploadSkinUseStatistics(mCurrSkinId);
	}
	
	/**
	 * Sets the theme on the activity and then hands the resulting Theme to every registered
	 * IThemeChanged.
	 */
	private void changeStyleTheme(Activity actv, int themeResId) {
		if (actv != null) {
			actv.setTheme(themeResId);
			changeThemeView(actv.getTheme(), themeResId);
		}
	}
	
	/**
	 * Restores the persisted skin without an activity or listener, so onPostExecute skips the
	 * theme change and statistics but still notifies observers.
	 */
	public void load() {
		SkinInfo skinInfo = SkinConfig.getCurrUseSkinInfo(mContext);
		if (null != skinInfo) {
			load(null, skinInfo, null);
		}
	}
	
	/**
	 * Null or default info while an external skin is active restores the default, and non-default
	 * info loads from file. Null or default info while already on the default does nothing, and
	 * the listener is not called.
	 */
	public void changeSkin(Activity actv, SkinInfo skinInfo, ILoaderListener listener) {
		if ((skinInfo == null || skinInfo.isDefault) && isExternalSkin()) {
			restoreDefaultTheme(actv);
			if (null != listener)
				listener.onSkinChangeSuccess();
			VelvanorApplication.getApplication().setSkinKey("skinDefult");
		} else if (skinInfo != null && !skinInfo.isDefault) {
			// A missing path is derived from the skin id and written back into the caller's
			// SkinInfo.
			if (TextUtils.isEmpty(skinInfo.localFilePath))
				skinInfo.localFilePath = FileUtils.getSkinPath(mContext, skinInfo.id);
			
			File skinFile = new File(skinInfo.localFilePath);
			// Checked here so the user gets a toast; doInBackground checks again because load can
			// be called directly.
			if (!skinFile.exists()) {
				Toast.makeText(actv, "请检查"+skinInfo.localFilePath+"是否存在", Toast.LENGTH_SHORT).show();
				if (listener != null) listener.onSkinChangeFailed(ILoaderListener.ERROR_FILE_NOT_EXISTS);
			} else {
				load(actv, skinInfo, listener);
				// The key is set as soon as the task is queued, not when it completes.
				VelvanorApplication.getApplication().setSkinKey(skinInfo.key);
			}
		}
	}

	public void load(Activity actv, SkinInfo skinInfo, ILoaderListener listener) {
		// A new task starts only when there is none or the previous one has finished; otherwise
		// the caller receives ERROR_SKIN_IN_CHANGING and nothing is queued.
		if (mSkinAsyncTask == null || mSkinAsyncTask.getStatus() == AsyncTask.Status.FINISHED) {
			mSkinAsyncTask = new SkinAsyncTask(actv, skinInfo, listener);
			VelvanorApplication.executeAsyncTask(mSkinAsyncTask);
		} else {
			if (null != listener)
				listener.onSkinChangeFailed(ILoaderListener.ERROR_SKIN_IN_CHANGING);
		}
	}
	
	public void release() {
		if (mSkinAsyncTask != null && mSkinAsyncTask.getStatus() != AsyncTask.Status.FINISHED) {
			// A cancelled AsyncTask does not run onPostExecute, so the field is cleared here
			// instead.
			mSkinAsyncTask.cancel(true);
			mSkinAsyncTask = null;
		}
	}

	@Override
	public void attach(ISkinUpdate observer) {
		// When skin change is disabled, attach, detach and notify all do nothing; a repeated
		// attach is ignored, so each observer is called once per update.
		if (VelvanorApplication.isChangeSkinEnable()) {
			if (mSkinObservers == null) {
				mSkinObservers = new ArrayList<ISkinUpdate>();
			}
			if (!mSkinObservers.contains(observer)) {
				mSkinObservers.add(observer);
			}
		}
	}

	@Override
	public void detach(ISkinUpdate observer) {
		if (VelvanorApplication.isChangeSkinEnable()) {
			if (mSkinObservers == null) {
				return;
			}
			if (mSkinObservers.contains(observer)) {
				mSkinObservers.remove(observer);
			}
		}
	}

	@Override
	public void notifySkinUpdate() {
		if (VelvanorApplication.isChangeSkinEnable()) {
			if (mSkinObservers == null) {
				return;
			}
	
			// Iterates the live ArrayList, so an observer must not attach or detach from inside
			// onThemeUpdate.
			for (ISkinUpdate observer : mSkinObservers) {
				// Observers receive true after a successful external load and false after a
				// restore.
				observer.onThemeUpdate(!mIsDefaultSkin);
			}
		}
	}

	/**
	 * Each loader is cached once created; onPostExecute replaces the external one after every
	 * successful load, so it follows the newest mResources.
	 */
	public IResourcesLoader getResourcesLoader(boolean isExternal) {
		if (isExternal) {
			if (mExternalResourcesLoader == null)
				mExternalResourcesLoader = new ExternalSkinResourcesLoader(mResources, mSkinPackageName);
			return mExternalResourcesLoader;
		} else {
			if (mDefaultResourcesLoader == null)
				mDefaultResourcesLoader = new DefaultSkinResourcesLoader(mContext.getResources(), mContext.getPackageName());
			return mDefaultResourcesLoader;
		}
	}
	
	/**
	 * 加载皮肤线程
	 */
	public class SkinAsyncTask extends AsyncTask<Void, Void, Integer> {
		private SkinInfo mSkinInfo = null;
		private ILoaderListener mILoaderListener = null;
		private Activity mActivity = null;

		public SkinAsyncTask(Activity actv, SkinInfo skinInfo, ILoaderListener iLoaderListener) {
			mSkinInfo = skinInfo;
			mILoaderListener = iLoaderListener;
			mActivity = actv;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (mILoaderListener != null)
				mILoaderListener.onSkinChangeStart();
		}

		@Override
		protected Integer doInBackground(Void... params) {
			// Missing info or an empty path is reported as ERROR_FILE_NOT_EXISTS, the same as an
			// absent file.
			if (null == mSkinInfo || TextUtils.isEmpty(mSkinInfo.localFilePath))
				return ILoaderListener.ERROR_FILE_NOT_EXISTS;

			try {
				File file = new File(mSkinInfo.localFilePath);
				if (!file.exists()) {
					return ILoaderListener.ERROR_FILE_NOT_EXISTS;
				}
				PackageManager pm = mContext.getPackageManager();
				// Reads the archive without installing it; a file that is not a valid package
				// gives null info, and the resulting exception ends in ERROR_SKIN_FILE.
				PackageInfo info = pm.getPackageArchiveInfo(mSkinInfo.localFilePath, PackageManager.GET_ACTIVITIES);
				mSkinPackageName = info.packageName;
				
				// 通过反射把皮肤包路径加入新的AssetManager
				AssetManager assetManager = AssetManager.class.newInstance();
				@SuppressWarnings("rawtypes")
				Class[] typeArgs = new Class[1];
				typeArgs[0] = String.class;
				// addAssetPath is not public API, so it is looked up and invoked by reflection
				// with the skin file path.
				Method addAssetPath = assetManager.getClass().getMethod("addAssetPath", typeArgs);
				Object[] valueArgs = new Object[1];
				valueArgs[0] = mSkinInfo.localFilePath;
				addAssetPath.invoke(assetManager, valueArgs);
				Resources superRes = mContext.getResources();
				// Reuses the app's display metrics and configuration, so skin resources resolve
				// for the same density and locale.
				Resources skinResource = new Resources(assetManager, superRes.getDisplayMetrics(), superRes.getConfiguration());

				// mResources, mIsDefaultSkin and mCurrSkinId change only when style parsing
				// returns true; otherwise the previous skin stays and ERROR_SKIN_FILE is returned.
				if (mStyleSkinLoader.parserStyleSkin(skinResource, mSkinPackageName)) {
					VelvanorLog.e(null, "StyleSkinLoader.parserStyleSkin Failed!!!");
					mIsDefaultSkin = false;
					mResources = skinResource;
					
					mCurrSkinId = mSkinInfo.id;
					return ILoaderListener.CHANGED_SUCC;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return ILoaderListener.ERROR_SKIN_FILE;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Runs on the main thread. On success, the new loader comes first so observers read
			// the new resources. The theme change and statistics happen only when an activity was
			// given, followed by observers, persistence and then the listener.
			if (ILoaderListener.CHANGED_SUCC == result) {
				mExternalResourcesLoader = new ExternalSkinResourcesLoader(mResources, mSkinPackageName);
				if (mActivity != null) {
					changeStyleTheme(mActivity, getCurrThemeResId());
					skinUseStatistics();
				}
				notifySkinUpdate();
				SkinConfig.setCurrUseSkinInfo(mContext, mSkinInfo);
				if (null != mILoaderListener) {
					mILoaderListener.onSkinChangeSuccess();
				}
			} else {
				if (null != mILoaderListener) {
					mILoaderListener.onSkinChangeFailed(result);
				}
			}
			mILoaderListener = null;
			// Clearing the field lets the next load start at once, and dropping the listener
			// releases the caller's reference.
			mSkinAsyncTask = null;
		}

	}

	/**
	 * Weak keys let theme views be garbage-collected without removeThemeView; the values are
	 * unused null placeholders.
	 */
	private final WeakHashMap<IThemeChanged, Object> themeViews = new WeakHashMap<IThemeChanged, Object>();

	/** 添加皮肤改变的回调*/
	public void addThemeView(IThemeChanged themeChanged) {
		if (VelvanorApplication.isChangeSkinEnable())
			themeViews.put(themeChanged, null);
	}
	
	/** 移除皮肤改变的回调*/
	public void removeThemeView(IThemeChanged pThemeChanged) {
		if (VelvanorApplication.isChangeSkinEnable())
			themeViews.remove(pThemeChanged);
	}
	
	public int getThemeViewsSize() {
		return themeViews.size();
	}

	/** 清除全部皮肤改变的回调*/
	public void clearThemeView() {
		// Unlike add and remove, clearing runs even when skin change is disabled.
		themeViews.clear();
	}

	public void clearThemeViewIfNull() {
	}

	/**
	 * Null keys, which addThemeView(null) would store, are skipped.
	 */
	private void changeThemeView(Resources.Theme theme, int resid) {
		if (VelvanorApplication.isChangeSkinEnable()) {
			for (Map.Entry<IThemeChanged, Object> entry : themeViews.entrySet()) {
				IThemeChanged themeChanged = entry.getKey();
				if (themeChanged != null)
					themeChanged.setTheme(theme, resid);
			}
		}
	}
	
	/**
	 * Looks colours up by entry name because the skin package assigns its own ids. For example,
	 * the local id of a colour named text_main yields "text_main", which is then resolved in the
	 * skin. The loader is picked by isExternalSkin(), not by the isExternal argument.
	 */
	public int convertToColor(boolean isExternal, int resId) {
		int rgb = 0;
		if (isExternal && VelvanorApplication.isChangeSkinEnable()) {
			IResourcesLoader loader = getResourcesLoader(isExternalSkin());
			if (null != loader) {
				try {
					Resources res = mContext.getResources();
					String resName = res.getResourceEntryName(resId);
					if (!TextUtils.isEmpty(resName)) {
						rgb = loader.getColor(resName);
						return rgb;
					}
				} catch (Resources.NotFoundException e) {
				}
			}
		}
		// Reached when the request is not external, skinning is disabled, the name is empty, or
		// the skin lookup threw NotFoundException.
		Resources res = mContext.getResources();
		rgb = res.getColor(resId);
		return rgb;
	}
	
	public int convertToColor(int resId) {
		return convertToColor(isExternalSkin(), resId);
	}
	
	/**
	 * Same name-based lookup and fallback as convertToColor, for drawables.
	 */
	public Drawable convertToDrawable(boolean isExternal, int resId) {
		Drawable drawable = null;
		if (isExternal && VelvanorApplication.isChangeSkinEnable()) {
			IResourcesLoader loader = getResourcesLoader(isExternalSkin());
			if (null != loader) {
				try {
					Resources res = mContext.getResources();
					String resName = res.getResourceEntryName(resId);
					if (!TextUtils.isEmpty(resName)) {
						drawable = loader.getDrawable(resName);
						return drawable;
					}
				} catch (Resources.NotFoundException e) {
				}
			}
		}
		Resources res = mContext.getResources();
		drawable = res.getDrawable(resId);
		return drawable;
	}
	
	public Drawable convertToDrawable(int resId) {
		return convertToDrawable(isExternalSkin(), resId);
	}
	
	/**
	 * Gives the dark theme only while an external skin is active and its parsed type is 1. After
	 * restoreDefaultTheme, isExternalSkin is false, so AppTheme is returned whatever type was last
	 * parsed.
	 */
	public int getCurrThemeResId() {
		// 主题类型1为暗色主题
		return isExternalSkin() && mStyleSkinLoader.getThemeType() == 1 ? R.style.DarkTheme : R.style.AppTheme;
	}
	
	public boolean isDarkTheme() {
		// Follows the same rule as getCurrThemeResId, so it is true only while a type-1 external
		// skin is active.
		return getCurrThemeResId() == R.style.DarkTheme;
	}
	
}
