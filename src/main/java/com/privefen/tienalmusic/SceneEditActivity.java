/*
 * Edits one scene track list, loaded by the id passed in the launching intent: a header view shows
 * its cover image, title, intro, address and tags, and a list below shows its image-text items,
 * with a footer that adds a new one. Each field is edited in a separate activity started for a
 * result, and onActivityResult copies the returned value into mScene, refreshes the view and sets
 * mHasUpdated. Image files created in this session are tracked so they can be deleted if the user
 * leaves without saving, while the original local files that were replaced are deleted only after
 * the provider has saved the scene. Saving runs on an AsyncTask; a cover image is cropped, then
 * compressed on a worker thread that reports back through the WeakHandler.
 */
package com.privefen.tienalmusic;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ListView;
import android.widget.Toast;

import com.privefen.tienalmusic.adapters.SceneImageTextListAdapter;
import com.privefen.tienalmusic.common.WeakHandler;
import com.privefen.tienalmusic.data.ImageTextData;
import com.privefen.tienalmusic.data.KeyValueData;
import com.privefen.tienalmusic.data.SceneTrackList;
import com.privefen.tienalmusic.dialog.MessageDialog;
import com.privefen.tienalmusic.image.JpegUtil;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.provider.ISceneProvider;
import com.privefen.tienalmusic.provider.ProviderFactory;
import com.privefen.tienalmusic.tools.FileUtils;
import com.privefen.tienalmusic.views.SceneEditHeaderView;
import com.privefen.tienalmusic.views.velvanor.VelvanorToast;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.util.ArrayList;

public class SceneEditActivity extends VelvanorActivity implements OnDataClickListener, WeakHandler.WeakHandlerHolder {
	
	private static final int RESULT_LOAD_IMAGE = 0;
	
	/**
	 * Message sent from compressPic's worker thread to handleMessage; arg1 is 0 on success, and
	 * obj then carries the saved path.
	 */
	private static final int MSG_LOAD_COMPRESS = 3;

	private static final int REQUEST_EDIT_TITLE = 101;
	
	private static final int REQUEST_EDIT_INTRO = 102;
	
	private static final int REQUEST_EDIT_TAG = 103;
	
	private static final int REQUEST_IMAGE_TEXT = 104;
	
	private static final int REQUEST_ADDR = 105;
	
	private static final int REQUEST_KEYWORD = 106;
	
	private SceneEditHeaderView mEditHeaderView = null;
	
	private ListView mListView = null;
	
	private SceneTrackList mScene = null;
	
	private ISceneProvider mSceneProvider = null;
	
	private SceneImageTextListAdapter mListAdapter = null;
	
	/**
	 * Set by every accepted edit; it decides whether the title's right button saves or just
	 * closes, and whether back asks before discarding.
	 */
	private boolean mHasUpdated = false;
	
	private ProgressDialog mProgressDialog = null;
	
	private WeakHandler mWeakHandler = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scene_edit);
		initTitle();
		// 0 is the default when the extra is missing, so it is treated as no scene at all.
		int sceneId = getIntent().getIntExtra("trackListId", 0);
		if (sceneId == 0) {
			velvanorToast(R.string.data_error);
			finish();
			return;
		}
		mWeakHandler = new WeakHandler(this);
		mSceneProvider = ProviderFactory.getInstance().getISceneProvider();
		mScene = mSceneProvider.getScene(sceneId);
		if (mScene == null) {
			velvanorToast(R.string.data_error);
			finish();
			return;
		}
		// Guarantees a list so the adapter, the click handlers and the loops below can use it
		// without null checks.
		if (mScene.imageTextList == null) {
			mScene.imageTextList = new ArrayList<ImageTextData>();
		}
		
		mEditHeaderView = new SceneEditHeaderView(this);
		String url = getHeaderImagePath();
		if (url != null) {
			mEditHeaderView.setImagePath(url);
		}
		mEditHeaderView.setTitle(mScene.title);
		mEditHeaderView.setIntro(mScene.introduce);
		mEditHeaderView.setAddr(mScene.address);
		mEditHeaderView.setSceneTag(mScene.labels);
		mEditHeaderView.setOnDataClickListener(this);
		
		mListView = (ListView) findViewById(R.id.scene_edit_listview);
		// The header is not selectable, and it shifts every adapter position by one.
		mListView.addHeaderView(mEditHeaderView, null, false);
		
		View footerView = View.inflate(this, R.layout.scene_edit_footer_view, 
				null);
		footerView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				editText(null);
			}
		});
		mListView.addFooterView(footerView);
		final ColorDrawable drawable = (ColorDrawable) getResources().getDrawable(
				R.color.transparent);
		mListView.setDivider(drawable);
		mListView.setDividerHeight((int) getResources().getDimension(
				R.dimen.main_page_padding));
		mListView.setSelector(R.drawable.list_item_no_select);
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Position 0 is the header, so subtracting 1 gives an index into imageTextList;
				// with 3 items the footer arrives as 4, becomes 3 == size(), and opens a blank
				// editor just like the footer's own click listener.
				position--;
				if (position == mScene.imageTextList.size()) {
					editText(null);
				} else if (position >= 0 && mScene.imageTextList != null) {
					editText(mScene.imageTextList.get(position));
				}
			}
		});
		mListView.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The same header shift applies. A long press on the footer gives position ==
				// size() and is ignored.
				position--;
				if (position >= 0 && mScene.imageTextList != null
						&& position < mScene.imageTextList.size()) {
					deleteImageData(position);
				}
				return true;
			}
		});
		mListView.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Returning false leaves the long press on the list view itself unconsumed.
				return false;
			}
		});		
		mListAdapter = new SceneImageTextListAdapter(this, mScene.imageTextList);
		mListView.setAdapter(mListAdapter);
		// The adapter also receives the list's scroll events.
		mListView.setOnScrollListener(mListAdapter);
		
		// Snapshot of the state on entry: empty paths and network URLs are skipped, so only local
		// file paths can later be deleted by deleteOldChangedImage.
		mNewImagePaths = new ArrayList<String>();
		mOldImagePaths = new ArrayList<String>();
		mOldHeaderPath = mScene.imgUrl;
		for (ImageTextData it : mScene.imageTextList) {
			if (!TextUtils.isEmpty(it.picPath) && !URLUtil.isNetworkUrl(it.picPath)) {
				mOldImagePaths.add(it.picPath);
			}
		}
	}
	
	private String getHeaderImagePath() {
		String url = null;
		if (!TextUtils.isEmpty(mScene.imgUrl)) {
			url = mScene.imgUrl;
			if (!URLUtil.isNetworkUrl(url)) {
				url = "file://" + url;
			}
		}
		return url;
	}

	@Override
	public void onDataClick(View view, int type, Object data) {
		// Type codes come from the header view: 0 picks a cover image through the crop library, 1
		// edits the title, 2 the address, 4 the tags and 5 the intro; any other code is ignored.
		switch (type) {
		case 0:
			Crop.pickImage(this);
			break;
			
		case 4:
			updateTag();
			break;
			
		case 1:
			updateTitle();
			break;
			
		case 5:
			updateIntro();
			break;
			
		case 2:
			addr();
			break;

		default:
			break;
		}
	}

	@Override
	public void onTitleRightClick() {
		// With no changes there is nothing to write, so the activity just closes.
		if (mHasUpdated) {
			saveScene();
		} else {
			finish();
		}
	}
	
	@Override
	public void onTitleBackClick() {
		doBack();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed so unsaved edits go through the same confirmation as the
		// title's back button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			doBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void doBack() {
		if (mHasUpdated) {
			// Confirming discards the edits: image files written in this session are deleted and
			// the activity closes without calling the provider's update.
			final MessageDialog dialog = new MessageDialog(this, 
					getString(R.string.prompt), 
					getString(R.string.scene_edit_cancel_ask_save));
			dialog.setOkbtn(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					deleteNewAddImageFiles();
					finish();
				}
			}).setCancelbtn(null);
			dialog.show();
		} else {
			finish();
		}
	}
	
	/**
	 * Local image files created in this session (cropped covers and images returned by the item
	 * editor); an entry is removed once its file is replaced, and whatever remains is deleted on
	 * discard.
	 */
	private ArrayList<String> mNewImagePaths = null;
	
	/**
	 * Local item image paths present on entry; they are kept until a successful save shows that no
	 * item refers to them.
	 */
	private ArrayList<String> mOldImagePaths = null;
	
	/**
	 * Cover path on entry, compared with mScene.imgUrl to tell whether the original cover was
	 * replaced.
	 */
	private String mOldHeaderPath = null;
	
	private void deleteNewAddImageFiles() {
		for (String p : mNewImagePaths) {
			FileUtils.deleteFile(p);
		}
	}
	
	/**
	 * Deletes the file only if this session created it, and removes just the first matching entry;
	 * a path not in the list, such as an original image, is left alone.
	 */
	private void deleteNewAddImagePath(String path) {
		if (TextUtils.isEmpty(path)) return;
		for (int i = 0; i < mNewImagePaths.size(); i++) {
			if (mNewImagePaths.get(i).equals(path)) {
				FileUtils.deleteFile(path);
				mNewImagePaths.remove(i);
				break;
			}
		}
	}
	
	private boolean isOldImagePath(String path) {
		if (TextUtils.isEmpty(path)) return false;
		for (String op : mOldImagePaths) {
			if (op.equals(path)) return true;
		}
		return false;
	}
	
	private boolean isInNewSceneImage(String path) {
		if (TextUtils.isEmpty(path)) return false;
		for (ImageTextData it : mScene.imageTextList) {
			if (path.equals(it.picPath)) return true;
		}
		return false;
	}
	
	/**
	 * Runs on the save task's background thread after the provider update succeeded: each original
	 * item image no longer referenced by any item is deleted, and so is the original cover when
	 * imgUrl now differs from it.
	 */
	private void deleteOldChangedImage() {
		for (String op : mOldImagePaths) {
			if (!isInNewSceneImage(op)) {
				FileUtils.deleteIfIsFile(op);
			}
		}
		if (mOldHeaderPath != null && !mOldHeaderPath.equals(mScene.imgUrl)) {
			FileUtils.deleteIfIsFile(mOldHeaderPath);
		}
	}
	
	/**
	 * After confirmation, an item with _id > 0 is first deleted through the provider, and on
	 * failure nothing changes locally; an item with _id 0 or less is only removed from the list.
	 * Its image file is deleted at once, not at save time.
	 */
	private void deleteImageData(final int position) {
		final ImageTextData data = mScene.imageTextList.get(position);
		final MessageDialog dialog = new MessageDialog(this, 
				getString(R.string.prompt), 
				getString(R.string.delete_image_text_hint));
		dialog.setCancelbtn(getString(R.string.cancel), null);
		dialog.setOkbtn(getString(R.string.ok), new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if(data._id > 0 && !mSceneProvider.deleteImageData(data._id)) {
					velvanorToast(R.string.del_fail);
					return;
				}
				FileUtils.deleteFile(data.picPath);
				velvanorToast(R.string.del_succ);
				// Removal is by the index captured when the dialog opened.
				mScene.imageTextList.remove(position);
				mListAdapter.notifyDataSetChanged();
			}
		});
		dialog.show();
	}
	
	private void updateTitle() {
		Intent intent = new Intent(this, TrackListTitleActivity.class);
		intent.putExtra("title", mScene.title);
		startActivityForResult(intent, REQUEST_EDIT_TITLE);
	}
	
	private void updateTag() {
		Intent intent = new Intent(this, TrackListTagActivity.class);
		intent.putExtra("mode", 100);
		intent.putExtra("type", 11);
		// A null keyword is sent as an empty string; SelectKeys carries the keys of the current
		// tags and is added only when there is at least one.
		intent.putExtra("KeyWord", mScene.keyword == null ? "" : mScene.keyword);
		if (mScene.tagList != null && 
				mScene.tagList.size() > 0) {
			ArrayList<String> keys = new ArrayList<String>();
			for (KeyValueData data : mScene.tagList) {
				keys.add(data.key);
			}
			intent.putStringArrayListExtra("SelectKeys", keys);
		}
		startActivityForResult(intent, REQUEST_EDIT_TAG);
	}
	
	private void updateIntro() {
		Intent intent = new Intent(this, TrackListIntroActivity.class);
		intent.putExtra("intro", mScene.introduce);
		startActivityForResult(intent, REQUEST_EDIT_INTRO);
	}
	
	private void addPicture() {
		Intent intent = new Intent(Intent.ACTION_PICK,
	               MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, RESULT_LOAD_IMAGE);
	}
	
	/**
	 * null opens a blank item; the result comes back under REQUEST_IMAGE_TEXT together with an
	 * isNew flag.
	 */
	private void editText(ImageTextData data) {
		Intent intent = new Intent(this, ImageTextEditActivity.class);
		if (data != null) {
			intent.putExtra("ImageTextData", data);
		}
		startActivityForResult(intent, REQUEST_IMAGE_TEXT);
	}
	
	private void addr() {
		Intent intent = new Intent(this, AddressChooseActivity.class);
		if (TextUtils.isEmpty(mScene.address)) {
			intent.putExtra("Address", "");
		} else {
			intent.putExtra("Address", mScene.address);
		}
		intent.putExtra("Latitude", mScene.latitude);
		intent.putExtra("Longitude", mScene.longitude);
		startActivityForResult(intent, REQUEST_ADDR);
	}
	
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        // Cover flow: pick, then crop, then compress. The crop result is handled for any result
        // code so that crop errors can be shown.
        if (requestCode == Crop.REQUEST_PICK && resultCode == Activity.RESULT_OK) {
            beginCrop(result.getData());
        } else if (requestCode == Crop.REQUEST_CROP) {
            handleCrop(resultCode, result);
        } else if (requestCode == REQUEST_EDIT_TITLE) {
        	if (resultCode == Activity.RESULT_OK) {
        		String title = result.getStringExtra("title");
        		mScene.title = title;
        		mEditHeaderView.setTitle(title);
        		mHasUpdated = true;
        	}
        } else if (requestCode == REQUEST_EDIT_INTRO) {
			if (resultCode == Activity.RESULT_OK ) {
				String intro = result.getStringExtra("intro");
				mScene.introduce = intro;
				mEditHeaderView.setIntro(intro);
				mHasUpdated = true;
			}
		} else if (requestCode == REQUEST_IMAGE_TEXT) {
			// isNew defaults to true, so a result without the flag is treated as a new item.
			if (resultCode == Activity.RESULT_OK && result != null) {
				mHasUpdated = true;
				updateScene((ImageTextData) result.getSerializableExtra("ImageTextData"), 
						result.getBooleanExtra("isNew", true));
			}
		} else if (requestCode == REQUEST_ADDR) {
			if (resultCode == Activity.RESULT_OK && result != null) {
				mScene.latitude = result.getDoubleExtra("Latitude", 0);
				mScene.longitude = result.getDoubleExtra("Longitude", 0);
				mScene.address = result.getStringExtra("Address");
				mEditHeaderView.setAddr(mScene.address);
				mHasUpdated = true;
			}
		} else if (requestCode == REQUEST_EDIT_TAG) {
			if (resultCode == Activity.RESULT_OK && result != null) {
				ArrayList<KeyValueData> dataList = 
						(ArrayList<KeyValueData>) result.getSerializableExtra("KeyValueDatas");
				// A scene that is in publish must keep at least one tag; an empty selection is
				// rejected and the keyword and tags stay unchanged.
				if (mScene.isInPublish() && dataList.size() == 0) {
					velvanorToast(R.string.tracklist_tag_none_hint);
					return;
				}
				mScene.keyword = result.getStringExtra("KeyWord");
				mScene.tagList = dataList;
				// labels is rebuilt from tagList and is what the header shows.
				mScene.resetLabelsByTags();
				mEditHeaderView.setSceneTag(mScene.labels);
				mHasUpdated = true;
			}
		}
    }

	
	private void updateScene(ImageTextData data, boolean newData) {
		// An edited item is matched by _id. LOCAL_STATE_SAVE moves to LOCAL_STATE_EDIT only when its
		// text or image actually changed. A replaced image that was added in this session is deleted at once; a
		// replaced original is left for deleteOldChangedImage after saving.
		if (!newData) {
			for (ImageTextData old : mScene.imageTextList) {
				if (old._id == data._id) {
					if (old.localState == ImageTextData.LOCAL_STATE_SAVE &&
							(isImageChanged(data, old) || 
							 isTextDataIsChanged(data, old))) {
						old.localState = ImageTextData.LOCAL_STATE_EDIT;
					}
					if (isImageChanged(data, old)) {
						if (!TextUtils.isEmpty(old.picPath) && !isOldImagePath(old.picPath)) {
							deleteNewAddImagePath(old.picPath);
						}
						if (!TextUtils.isEmpty(data.picPath)) {
							mNewImagePaths.add(data.picPath);
						}
					}
					old.text = data.text;
					old.picPath = data.picPath;
					break;
				}
			}
		} else {
			// A new text-only item is merged into the last item rather than appended: "A" followed
			// by a new "B" gives "A\nB". A new item with an image, or any new item when the list
			// is empty, is appended as LOCAL_STATE_NEW.
			if (TextUtils.isEmpty(data.picPath) && mScene.imageTextList.size() > 0) {
				ImageTextData old = mScene.imageTextList.get(mScene.imageTextList.size() - 1);
				if (TextUtils.isEmpty(old.text)) {
					old.text = data.text;
				} else {
					old.text = old.text + "\n" + data.text;
				}
				if (old.localState == ImageTextData.LOCAL_STATE_SAVE) {
					old.localState = ImageTextData.LOCAL_STATE_EDIT;
				}
			} else {
				data.localState = ImageTextData.LOCAL_STATE_NEW;
				mScene.imageTextList.add(data);
			}
			if (!TextUtils.isEmpty(data.picPath)) {
				mNewImagePaths.add(data.picPath);
			}
		}
		// A new item with an image was just appended, so it sits at the last index and the adapter
		// reloads the image there.
		if (newData && !TextUtils.isEmpty(data.picPath)) {
			mListAdapter.reloadImage(mScene.imageTextList.size() - 1);
		}
		mListAdapter.notifyDataSetChanged();
		if (newData) {
			// Scrolls to the last row so the added or merged item comes into view.
			mListView.setSelection(mListView.getCount() - 1);
		}
	}
	
	/**
	 * The reference test covers both-null and same-string cases; a null new path against a
	 * non-null old one counts as changed, and a non-null new path is compared by equals.
	 */
	private boolean isImageChanged(ImageTextData data, ImageTextData old) {
		if (data.picPath == old.picPath) return false;
		if (data.picPath == null) return true;
		return !data.picPath.equals(old.picPath);
	}
	
	/**
	 * Same rule as isImageChanged, applied to the text.
	 */
	private boolean isTextDataIsChanged(ImageTextData data, ImageTextData old) {
		if (data.text == old.text) return false;
		if (data.text == null) return true;
		return !data.text.equals(old.text);
	}
	
	@Override
	public void handleMessage(Message msg) {
		if (msg.what == MSG_LOAD_COMPRESS) {
			imageSaveFinished((String)msg.obj, msg.arg1 == 0 ? true : false);
		}
	}
	
	private void beginCrop(Uri source) {
        // The crop output always goes to one cache file that each crop overwrites; the compressed
        // copy written by compressPic is the one that is kept.
        Uri outputUri = Uri.fromFile(new File(getCacheDir(), "cropped"));
        Crop.of(source, outputUri).start(this);
    }

    private void handleCrop(int resultCode, Intent result) {
        if (resultCode == RESULT_OK) {
        	mEditHeaderView.setImagePath(null);
        	Uri imageUri = Crop.getOutput(result);
    		// The compressed JPEG gets a random name in the image directory.
    		String fileName = FileUtils.randomFileName() + ".jpg";
    		compressPic(imageUri, FileUtils.getImageDir() + File.separator + fileName);
        } else if (resultCode == Crop.RESULT_ERROR) {
            Toast.makeText(this, Crop.getError(result).getMessage(), 
            		Toast.LENGTH_SHORT).show();
        }
    }
    
    private void compressPic(final Uri imageUri, final String savePath) {
    	// The dialog is not cancelable, so the user waits until imageSaveFinished dismisses it.
    	mProgressDialog = ProgressDialog.show(SceneEditActivity.this, "提示", 
    			"正在保存图片，请稍候...", false, false);
    	new Thread () {
    		public void run() {
    			Message msg = Message.obtain();
    			msg.what = MSG_LOAD_COMPRESS;
    			// Compression, bounded by 720 by 720, runs off the UI thread; the outcome is
    			// posted to the handler instead of touching views here.
    			if (JpegUtil.compressImage(SceneEditActivity.this, imageUri, 
    					720, 720, savePath)) {
    				msg.arg1 = 0;
        			msg.obj = savePath;
        			
				} else {
					msg.arg1 = 1;
				}
    			mWeakHandler.sendMessage(msg);
    		}
    	}.start();
    }
    
    private void imageSaveFinished(String path, boolean success) {
    	if (mProgressDialog != null && 
				mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
    	 if (!success) {
    		velvanorToast(R.string.image_save_failed);
 		} else {
 			// A cover that differs from the original was created in this session, so its file is
 			// deleted as it is replaced; the original cover is kept until a save succeeds.
 			if (mScene.imgUrl != null && 
	    			!mScene.imgUrl.equals(mOldHeaderPath)) {
	    		deleteNewAddImagePath(mScene.imgUrl);
	    	}
	    	mNewImagePaths.add(path);
 			mScene.imgUrl = path;
 			// The full and sub image URLs point to the same compressed file.
 			mScene.subImgUrl = path;
 			mHasUpdated = true;
 			mEditHeaderView.setImagePath(getHeaderImagePath());
 		}
	}
	
	private void saveScene() {
		// Title and intro are read back from the header view before the save.
		mScene.title = mEditHeaderView.getTitle();
		mScene.introduce = mEditHeaderView.getIntro();
		// Further taps while a save is still running only show a wait message.
		if (mSaveAsyncTask != null && mSaveAsyncTask.getStatus() != AsyncTask.Status.FINISHED) {
			VelvanorToast.makeText(this, R.string.loading_wait);
			return;
		}
		mSaveAsyncTask = new SaveAsyncTask();
		VelvanorApplication.executeAsyncTask(mSaveAsyncTask);
	}
	
	private SaveAsyncTask mSaveAsyncTask = null;
	
	private class SaveAsyncTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {
			// Replaced originals are deleted only after a successful update, so a failed save
			// leaves them on disk.
			if (mSceneProvider.updateBaseScene(mScene)) {
				deleteOldChangedImage();
				return true;
			} else {
				return false;
			}
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			saveSceneFinished(result);
		}
		
	}
	
	private void saveSceneFinished(boolean result) {
		if (result) {
			velvanorToast(R.string.edit_succ);
			// RESULT_OK tells the caller that the scene changed.
			setResult(RESULT_OK);
			finish();
		} else {
			velvanorToast(R.string.edit_failed);
		}
	}

}
