/*
 * Lets the user edit an entry made of a text and a picture, then hands it back to the calling
 * screen. onCreate fills the text box and picture from an ImageTextData extra, if there is one.
 * Tapping the picture runs a chain: pick, crop to a cache file, then compress on a worker thread
 * into a new JPEG whose path returns through mWeakHandler to handleMessage and is kept in mPath.
 * The title's right action packs the text and mPath into ImageTextData and finishes with
 * RESULT_OK, while onDestroy removes a compressed file that did not end up saved.
 */
package com.privefen.tienalmusic;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.privefen.tienalmusic.common.Screen;
import com.privefen.tienalmusic.common.WeakHandler;
import com.privefen.tienalmusic.data.ImageTextData;
import com.privefen.tienalmusic.dialog.MessageDialog;
import com.privefen.tienalmusic.image.JpegUtil;
import com.privefen.tienalmusic.tools.FileUtils;
import com.privefen.tienalmusic.views.velvanor.VelvanorEditText;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageView;
import com.privefen.tienalmusic.views.velvanor.VelvanorToast;
import com.soundcloud.android.crop.Crop;

import java.io.File;

public class ImageTextEditActivity extends VelvanorActivity implements WeakHandler.WeakHandlerHolder, View.OnClickListener {

    private VelvanorEditText mEditText = null;
    private VelvanorImageView mImageView = null;
    private TextView mNumTextView = null;
    /**
     * Cap on text length, used both by the LengthFilter set at the end of onCreate and by the
     * counter label.
     */
    private int mMaxNum = 1000;
    private ImageTextData mImageTextData = null;
    private ProgressDialog mProgressDialog = null;
    private WeakHandler mWeakHandler = null;
    /**
     * Path of the JPEG compressed in this session: null means the picture was never changed, an
     * empty string means the user deleted it, and anything else is a file this activity created.
     */
    private String mPath = null;
    private View mDeleteBtn = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_text_edit);
        initTitle();
        mWeakHandler = new WeakHandler(this);

        mImageView = (VelvanorImageView) findViewById(R.id.image_text_edit_iv);
        // The picture area is 60% of the screen width tall, so a 1080-pixel-wide screen gives a
        // height of 648.
        int height = (int) (Screen.getScreenWidth(this) * 0.6f);
        ViewGroup.LayoutParams lp = mImageView.getLayoutParams();
        lp.height = height;
        mImageView.setLayoutParams(lp);

        mImageView.setOnClickListener(this);

        mDeleteBtn = findViewById(R.id.image_text_delete_iv);
        mDeleteBtn.setOnClickListener(this);

        // The delete button is visible only while a picture is shown; the loading code below and
        // saveImageFinished turn it on.
        mDeleteBtn.setVisibility(View.GONE);

        findViewById(R.id.image_text_edit_clear_btn).setOnClickListener(this);

        mEditText = (VelvanorEditText) findViewById(R.id.image_text_edit_et);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows current length over the cap, so 12 characters give "12/1000".
                mNumTextView.setText(s.length() + "/" + mMaxNum);
            }
        });
        // This view must be found before the setText below, because that setText fires
        // afterTextChanged, which writes to this view.
        mNumTextView = (TextView) findViewById(R.id.image_text_edit_input_tv);

        mImageTextData = (ImageTextData) getIntent().getSerializableExtra("ImageTextData");
        if (mImageTextData != null) {
            mEditText.setText(mImageTextData.text);
            if (mImageTextData.text != null) {
                mNumTextView.setText(mImageTextData.text.length() + "/" + mMaxNum);
            } else {
                mNumTextView.setText("0/" + mMaxNum);
            }

            if (!TextUtils.isEmpty(mImageTextData.picPath)) {
                String imagePath;
                if (URLUtil.isNetworkUrl(mImageTextData.picPath)) {
                    imagePath = mImageTextData.picPath;
                } else {
                    imagePath = "file:///" + mImageTextData.picPath;
                }
                mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                mDeleteBtn.setVisibility(View.VISIBLE);
                mImageView.setImagePath(imagePath);
            } else {
                mDeleteBtn.setVisibility(View.GONE);
            }
        } else {
            mNumTextView.setText("0/" + mMaxNum);
        }
        // Limits typed text to mMaxNum characters. It is installed after the initial setText
        // above.
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mMaxNum)});
    }

    @Override
    public void onTitleRightClick() {
        saveImageText();
    }

    @Override
    protected void onDestroy() {

        // A compressed file is kept only if it became the returned picture. With no incoming data
        // every such file is deleted, otherwise only one whose path differs from picPath.
        // saveImageText sets picPath to mPath before finishing, so a saved picture survives.
        if (!TextUtils.isEmpty(mPath)) {
            if (mImageTextData == null) {
                FileUtils.deleteFile(mPath);
            } else {
                if (!mPath.equals(mImageTextData.picPath)) {
                    FileUtils.deleteFile(mPath);
                }
            }
        }

        super.onDestroy();
    }

    //从SD卡中选择图片
    private void chooseImage() {
        Crop.pickImage(this);
    }

    //调用crop库,开始进行裁剪图片操作
    private void beginCrop(Uri source) {
        // Every crop writes to the same cache file, "cropped", which compressBitmap then reads
        // from.
        Uri outputUri = Uri.fromFile(new File(getCacheDir(), "cropped"));

        Crop.of(source, outputUri).start(this);
    }

    //接收crop库剪切完成的图片,然后显示,并转码压缩
    private void handleCrop(int resultCode, Intent result) {
        // A cancelled crop, with neither RESULT_OK nor Crop.RESULT_ERROR, does nothing.
        if (resultCode == RESULT_OK) {
            mImageView.setImageDrawable(null);

            compressBitmap(Crop.getOutput(result));
        } else if (resultCode == Crop.RESULT_ERROR) {
            Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        // A picked image goes on to cropping, and a cancelled pick is ignored. Crop results are
        // passed on whatever their code, so handleCrop can report errors.
        if (requestCode == Crop.REQUEST_PICK && resultCode == RESULT_OK) {
            //从SD卡挑选图片完毕,开始裁剪图片
            beginCrop(result.getData());
        } else if (requestCode == Crop.REQUEST_CROP
                //crop库裁剪返回结果
                ) {
            handleCrop(resultCode, result);
        }
        super.onActivityResult(requestCode, resultCode, result);
    }

    private void compressBitmap(final Uri uri) {
        // A non-cancelable dialog stays up until handleMessage dismisses it when compression ends.
        mProgressDialog = ProgressDialog.show(this, "提示", "正在保存图片，请稍候...", false, false);
        new Thread() {
            @Override
            public void run() {
                // Compression runs off the UI thread. The path returns in a message with what set
                // to 0 and arg1 left at 0, which handleMessage treats as success.
                Message msg = Message.obtain();
                // A random name gives each compressed picture its own file, so an earlier one can
                // be deleted without touching the new one.
                String name = FileUtils.randomFileName() + ".jpg";

                String path = FileUtils.getImageDir() + File.separator + name;

                // Compresses from uri into path, passing 720 and 720 as the size arguments.
                JpegUtil.compressImage(ImageTextEditActivity.this, uri, 720, 720, path);
                msg.what = 0;
                msg.obj = path;
                mWeakHandler.sendMessage(msg);
            }
        }.start();
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
                // Only arg1 equal to 0 counts as success. The worker never sets arg1, so its
                // messages pass.
                if (msg.arg1 == 0) {
                    if (msg.obj instanceof String) {
                        saveImageFinished((String) msg.obj);
                    }
                }
                break;
        }
    }

    private void saveImageFinished(String path) {
        // Before replacing it, deletes the file compressed earlier in this session.
        if (!TextUtils.isEmpty(mPath)) {
            FileUtils.deleteFile(mPath);
        }
        mPath = path;
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mImageView.setImagePath("file:///" + path);
        mDeleteBtn.setVisibility(View.VISIBLE);
    }

    //保存图文
    private void saveImageText() {
        String str = mEditText.getText().toString();
        // No ImageTextData came in, so a new entry is built. An entry with neither picture nor
        // text is refused with a toast, and the screen stays open.
        if (mImageTextData == null) {

            if (TextUtils.isEmpty(mPath) && TextUtils.isEmpty(str)) {
                VelvanorToast.makeText(this, getResources().getString(R.string.add_not_image_text));
                return;
            }

            mImageTextData = new ImageTextData();
            mImageTextData.picPath = mPath;
            mImageTextData.text = str;


//            获取到activity_content Intent对象，并加入ImageTextDate对象，然后返回
            Intent intent = getIntent();
            // The result goes back on the launching Intent with the entry and isNew set to true.
            intent.putExtra("ImageTextData", mImageTextData);
            intent.putExtra("isNew", true);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            // A null mPath means the picture was never touched, so the existing picPath stays. An
            // empty mPath, set by deleteImage, clears it.
            if (null != mPath) {
                mImageTextData.picPath = mPath;
            }
            mImageTextData.text = str;

            Intent intent = getIntent();
            intent.putExtra("ImageTextData", mImageTextData);
            intent.putExtra("isNew", false);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_text_edit_iv:
                chooseImage();
                break;
            case R.id.image_text_edit_clear_btn:
                deleteInput();
                break;
            case R.id.image_text_delete_iv:
                deleteImage();
                break;
            default:
                break;
            
        }
    }

    private void deleteInput() {
        // Asks for confirmation only when there is text to clear.
        if (mEditText.getText().length() > 0) {
            final MessageDialog dialog = new MessageDialog(this, getString(R.string.prompt)
                    , getString(R.string.image_text_input_clear));
            dialog.setCancelbtn(null);
            dialog.setOkbtn(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mEditText.setText("");
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    private void deleteImage() {
        final MessageDialog dialog = new MessageDialog(this, getString(R.string.prompt)
                , getString(R.string.image_text_input_delete_img));
        dialog.setCancelbtn(null);
        dialog.setOkbtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                mImageView.clearImage();
                mImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

                // Using "" rather than null marks the picture as removed, so saveImageText clears
                // picPath for an existing entry.
                mPath = "";
                mDeleteBtn.setVisibility(View.GONE);

            }
        });
        dialog.show();
    }
}
