/*
 * Lets the user edit an existing track list's cover image, title, tags and intro, then writes the
 * changes through ITrackListProvider. onCreate loads the list by the "trackListId" extra and fills
 * the item views. Each text field is edited in a separate activity, and onActivityResult copies
 * that result into mTrackList and sets mHasUpdated. The cover goes through the Crop library's pick
 * and crop screens and is then compressed to a JPEG on a worker thread; the result comes back to
 * the main thread through ActivityHandler and updates mImgCurrPath. The save button writes only
 * what changed, and it detects an image change by comparing mImgCurrPath with the stored imgUrl.
 */
package com.privefen.tienalmusic;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.privefen.tienalmusic.data.KeyValueData;
import com.privefen.tienalmusic.data.TrackList;
import com.privefen.tienalmusic.image.JpegUtil;
import com.privefen.tienalmusic.provider.ITrackListProvider;
import com.privefen.tienalmusic.provider.ProviderFactory;
import com.privefen.tienalmusic.tools.Common;
import com.privefen.tienalmusic.tools.FileUtils;
import com.privefen.tienalmusic.views.PromptItemView;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageView;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class TrackListEditActivity extends VelvanorActivity implements View.OnClickListener {
    /**
     * Message codes dispatched by handleMessage. With MSG_LOAD_COMPRESS, arg1 is 0 on success and
     * obj holds the saved file path; arg1 is 1 on failure and obj is left unset.
     */
    private final static int MSG_IMAGE_RESULT = 0;
    private final static int MSG_CAMERA_RESULT = 1;
    private final static int MSG_CROP_RESULT = 2;
    private final static int MSG_LOAD_COMPRESS = 3;
    private final static int MSG_SUB_LOAD_COMPRESS = 4;

    private VelvanorImageView mImageView = null;
    /**
     * Set by openCamera to a new MediaStore entry that the camera writes into, and read back in
     * the MSG_CAMERA_RESULT case.
     */
    private Uri mImageUri = null;
    private ActivityHandler mHandler = null;
    private PromptItemView mTitleItemView = null;
    private PromptItemView mTagItemView = null;
    private PromptItemView mIntroItemView = null;
    private TrackList mTrackList = null;
	private ITrackListProvider mTrackListProvider = null;

    /**
     * Request codes for the platform picker, camera and crop intents (addPicture, openCamera,
     * performCrop), kept apart from the Crop library's own request codes that onActivityResult
     * checks.
     */
    private static final int RESULT_LOAD_IMAGE = 0;
    private static final int RESULT_OPEN_CAMERA = 1;
    private static final int RESULT_CROP = 2;

    /**
     * Request codes for the three editor screens, matched in onActivityResult.
     */
    private static final int REQUEST_EDIT_TITLE = 101;
    private static final int REQUEST_EDIT_INTRO = 102;
    private static final int REQUEST_EDIT_TAG = 103;
    private ProgressDialog mProgressDialog = null;

    /**
     * Set when a title, intro or tag result is accepted, and tells updateTrackList to write the
     * base fields.
     */
    private boolean mHasUpdated = false;
    /**
     * Starts as the stored imgUrl and is replaced by the path of each newly saved JPEG;
     * isImageUpdate compares the two.
     */
    private String mImgCurrPath = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tracklist_edit);

        initTitle();
        // 0 is the default when the extra is absent, so it is treated as no track list at all.
        int trackListId = getIntent().getIntExtra("trackListId", 0);
        if (trackListId == 0) {
            velvanorToast(R.string.data_error);
            finish();
            return;
        }

		mTrackListProvider = ProviderFactory.getInstance().getITrackListProvider();
		mTrackList = mTrackListProvider.getBaseTrackList(trackListId);
        if (mTrackList == null) {
            velvanorToast(R.string.data_error);
            finish();
            return;
        }

        mImgCurrPath = mTrackList.imgUrl;

        // The handler is created here on the main thread, so messages posted by the compress
        // thread are handled on the UI thread.
        mHandler = new ActivityHandler(this);
        mImageView = (VelvanorImageView)findViewById(R.id.tracklist_edit_header_iv);
        mImageView.setOnClickListener(this);
        loadTrackListImage();

        mTitleItemView = (PromptItemView)findViewById(R.id.tracklist_edit_title_itemview);
        mTitleItemView.setOnClickListener(this);
        // Title and intro are only pushed when non-empty, which leaves the item view untouched
        // otherwise; labels are pushed as they are.
        if (!TextUtils.isEmpty(mTrackList.title)) {
            mTitleItemView.setValueText(mTrackList.title);
        }

        mTagItemView = (PromptItemView)findViewById(R.id.tracklist_edit_tag_itemview);
        mTagItemView.setOnClickListener(this);
        mTagItemView.setValueText(mTrackList.labels);

        mIntroItemView = (PromptItemView)findViewById(R.id.tracklist_edit_intro_itemview);
        mIntroItemView.setOnClickListener(this);
        if (!TextUtils.isEmpty(mTrackList.introduce)) {
            mIntroItemView.setValueText(mTrackList.introduce);
        }

        findViewById(R.id.tracklist_edit_image_text_itemview).setVisibility(View.GONE);
        findViewById(R.id.tracklist_edit_header_ll).setOnClickListener(this);
        findViewById(R.id.tracklist_edit_button).setOnClickListener(this);
    }

    private void loadTrackListImage() {
        // An empty path leaves whatever the image view already shows.
        if (!TextUtils.isEmpty(mImgCurrPath))
            mImageView.setImagePath(Common.checkIfFilePath(mImgCurrPath));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tracklist_edit_header_iv:
        case R.id.tracklist_edit_header_ll:
            // The header image and its surrounding layout both start the same pick-then-crop flow.
            Crop.pickImage(this);
            break;
        case R.id.tracklist_edit_title_itemview:
            updateTitle();
            break;
        case R.id.tracklist_edit_tag_itemview:
            updateTag();
            break;
        case R.id.tracklist_edit_intro_itemview:
            updateIntro();
            break;
        case R.id.tracklist_edit_button:
            updateTrackList();
            break;
        default:
            break;
        }
    }

    private void updateTitle() {
        Intent intent = new Intent(TrackListEditActivity.this, TrackListTitleActivity.class);
        intent.putExtra("title", mTrackList.title);
        startActivityForResult(intent, REQUEST_EDIT_TITLE);
    }

    private void updateTag() {
        Intent intent = new Intent(this, TrackListTagActivity.class);
        intent.putExtra("mode", 100);
        // The keys of the current tags are passed so the tag screen can preselect them; when there
        // are no tags, the extra is left out.
        if (mTrackList.tagList!=null && mTrackList.tagList.size()>0) {
            ArrayList<String> selectKeys = new ArrayList<String>();
            for (KeyValueData kvd : mTrackList.tagList)
                selectKeys.add(kvd.key);
            intent.putStringArrayListExtra("SelectKeys", selectKeys);
        }
        startActivityForResult(intent, REQUEST_EDIT_TAG);
    }

    private void updateIntro() {
        Intent intent = new Intent(TrackListEditActivity.this, TrackListIntroActivity.class);
        // Action 10 is the value TrackListIntroActivity checks before it switches its title and
        // hint to intro wording.
        intent.putExtra("action", 10);
        intent.putExtra("mode", 101);
        intent.putExtra("trackListId", mTrackList._id);
        intent.putExtra("intro", mTrackList.introduce);
        startActivityForResult(intent, REQUEST_EDIT_INTRO);
    }

    private void addPicture() {
        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, RESULT_LOAD_IMAGE);
    }

    private void performCrop(Uri picUri) {
        try {
            // Asks an external crop activity for a 1:1 crop of 128 by 128 that is returned as data
            // in the result. If no activity handles the action, a toast is shown instead of
            // letting the exception escape.
            Intent cropIntent = new Intent("com.android.camera.action.CROP");
            cropIntent.setDataAndType(picUri, "image/*");
            cropIntent.putExtra("crop", "true");
            cropIntent.putExtra("aspectX", 1);
            cropIntent.putExtra("aspectY", 1);
            cropIntent.putExtra("outputX", 128);
            cropIntent.putExtra("outputY", 128);
            cropIntent.putExtra("return-data", true);
            startActivityForResult(cropIntent, RESULT_CROP);
        }
        catch (ActivityNotFoundException anfe) {
            Toast.makeText(this, "Whoops - your device doesn't support the crop action!", Toast.LENGTH_SHORT).show();;
        }
    }

    private void openCamera() {
        Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // An empty image row is inserted first so that the camera writes to a known URI, which is
        // kept in mImageUri.
        ContentValues values = new ContentValues(3);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "IDrawer");
        values.put(MediaStore.Images.Media.DESCRIPTION, "this is description");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        mImageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
        startActivityForResult(cameraintent, RESULT_OPEN_CAMERA);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // user is returning from picking an image
        if (requestCode == Crop.REQUEST_PICK && resultCode == RESULT_OK) {
            // A picked image goes straight into cropping; a cancelled pick falls through and is
            // ignored.
            beginCrop(data.getData());
            return;
        }
        // user is returning from the crop screen
        else if (requestCode == Crop.REQUEST_CROP) {
            // The crop result is forwarded for every resultCode, and handleCrop sorts out success,
            // error and cancel.
            handleCrop(resultCode, data);
            return;
        }
        else if (requestCode==REQUEST_EDIT_TITLE) {
            if (resultCode == RESULT_OK) {
                String title = data.getStringExtra("title");
                // Only the in-memory list changes here; nothing is persisted until updateTrackList
                // runs.
                mTrackList.title = title;
                mTitleItemView.setValueText(title);
                mHasUpdated = true;
            }
        }
        else if (requestCode == REQUEST_EDIT_INTRO) {
            if (resultCode == RESULT_OK) {
                String intro = data.getStringExtra("intro");
                mTrackList.introduce = intro;
                mIntroItemView.setValueText(intro);
                mHasUpdated = true;
            }
        }
        else if (requestCode == REQUEST_EDIT_TAG) {
            if (resultCode == RESULT_OK) {
                ArrayList<KeyValueData> tagList = (ArrayList<KeyValueData>) (data.getSerializableExtra("KeyValueDatas"));
                // A published list may not be left with no tags. The result is rejected with a
                // toast, and neither mTrackList nor mHasUpdated changes.
                if (mTrackList.isInPublish() && tagList.size()==0) {
                    velvanorToast(R.string.tracklist_tag_none_hint);
                }
                else {
                    mTrackList.tagList = tagList;
                    // Labels are rebuilt from the new tags so the view shows the same text that
                    // will be saved.
                    mTrackList.resetLabelsByTags();
                    mTagItemView.setValueText(mTrackList.labels);
                    mHasUpdated = true;
                }
            }
        }
    }

    /**
     * Runs on the main thread through ActivityHandler. MSG_LOAD_COMPRESS is the code that
     * compressPic posts.
     */
    public void handleMessage(Message msg) {

        switch (msg.what) {
        case MSG_IMAGE_RESULT:
            Bundle bundle = msg.getData();
            Uri uri = bundle.getParcelable("uri");
            performCrop(uri);
            break;
        case MSG_CAMERA_RESULT:
            performCrop(mImageUri);
            break;
        case MSG_CROP_RESULT:
            Bundle extras = msg.getData();
            Uri croppedUri = extras.getParcelable("uri");
            showImage(croppedUri);
            break;
        case MSG_LOAD_COMPRESS:
            String imgPath = (String)msg.obj;
            // arg1 of 0 means success, matching how compressPic fills the message.
            boolean succ = msg.arg1==0;
            imageSaveFinished(imgPath, succ);
            break;
        default:
            break;
        }
    }

    private void showImage(Uri uri) {
        mImageView.setImageURI(uri);
    }

    private void beginCrop(Uri source) {
        // The destination is a fixed file in the cache directory, so each crop overwrites the
        // previous output; asSquare forces a 1:1 crop.
        Uri destination = Uri.fromFile(new File(getCacheDir(), "cropped"));
        Crop.of(source, destination).asSquare().start(this);
    }

    private void handleCrop(int resultCode, Intent result) {
        if (resultCode == RESULT_OK) {
            // The old cover is cleared before compressing, and the new one appears only once
            // imageSaveFinished loads it.
            mImageView.clearImage();
            Uri cropUri = Crop.getOutput(result);
            // A random file name gives each save a new path, so it differs from the stored imgUrl
            // and isImageUpdate becomes true.
            String imgName = FileUtils.randomFileName() + ".jpg";
            compressPic(cropUri, FileUtils.getImageDir() + File.separator + imgName);
        } else if (resultCode == Crop.RESULT_ERROR) {
            Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private void compressPic(final Uri imageUri, final String savePath) {
        // The dialog is not cancelable, so it blocks the screen until imageSaveFinished dismisses
        // it, whether the save succeeded or failed.
        mProgressDialog = ProgressDialog.show(this, "提示", "正在保存图片，请稍候...", false, false);
        new Thread() {

            public void run() {
                Message msg = Message.obtain();
                msg.what = MSG_LOAD_COMPRESS;
                // Compression runs off the main thread, and the outcome is posted back through
                // mHandler because views cannot be touched here.
                if (JpegUtil.compressImage(TrackListEditActivity.this, imageUri, 720, 720, savePath)) {
                    msg.arg1 = 0;
                    msg.obj = savePath;
                } else {
                    msg.arg1 = 1;
                }

                mHandler.sendMessage(msg);
            }
        }.start();
    }

    private void imageSaveFinished(String path, boolean success) {
        if (mProgressDialog!=null && mProgressDialog.isShowing())
            mProgressDialog.dismiss();

        if (!success) {
            velvanorToast(R.string.image_save_failed);
        }
        else {
            // The new path becomes the current cover, but it is only persisted when the save
            // button calls updateTrackList.
            mImgCurrPath = path;
            loadTrackListImage();
        }
    }

    private boolean isImageUpdate() {
        // Example: stored "a.jpg" with a new crop saved as "<imageDir>/x.jpg" gives true. Without
        // a crop, mImgCurrPath still equals imgUrl, or both are null, so the result is false.
        return mImgCurrPath!=null && !mImgCurrPath.equals(mTrackList.imgUrl);
    }

    private void updateTrackList() {
        // If nothing changed, the screen closes without setting a result.
        if (mHasUpdated || isImageUpdate()) {
            // Base fields are written first and then the image, and a failure in either shows a
            // toast and keeps the screen open. If the base write succeeded and the image write
            // failed, mHasUpdated stays true, so a retry writes both again.
            if (mHasUpdated && !mTrackListProvider.updateBaseTrackList(mTrackList)) {
                velvanorToast(R.string.edit_failed);
                return;
            }
            if (isImageUpdate() && !mTrackListProvider.updateTrackListImage(mTrackList._id, mImgCurrPath)) {
                velvanorToast(R.string.edit_failed);
                return;
            }
            // RESULT_OK is only set when something was written, so the caller can tell whether to
            // refresh.
            velvanorToast(R.string.edit_succ);
            setResult(RESULT_OK);
        }
        finish();
    }

    /**
     * Holds the activity weakly so a message still pending from the compress thread does not keep
     * a finished activity alive; if the activity is gone, the message is dropped.
     */
    static class ActivityHandler extends Handler {
        WeakReference<TrackListEditActivity> mActivityReference;

        ActivityHandler(TrackListEditActivity activity) {
            mActivityReference = new WeakReference<TrackListEditActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final TrackListEditActivity activity = mActivityReference.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }

}
