/*
 * Collects a guest singer's name and an optional square avatar, then hands them back to the
 * caller. Tapping the image starts the crop library's picker; its result comes back through
 * onActivityResult, which starts a square crop and then handleCrop. handleCrop passes the cropped
 * image to compressPic, which writes a 240x240 JPEG on a worker thread and posts the outcome
 * through mHandler to handleMessage. On success loadUserHeaderImage stores the path in mImageUrl,
 * and the OK button's addGuests reads that field and the typed name.
 */
package com.privefen.tienalmusic;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;

import com.privefen.tienalmusic.common.WeakHandler;
import com.privefen.tienalmusic.data.VelvanorSingerInfo;
import com.privefen.tienalmusic.image.JpegUtil;
import com.privefen.tienalmusic.tools.Common;
import com.privefen.tienalmusic.tools.FileUtils;
import com.privefen.tienalmusic.views.velvanor.VelvanorEditText;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageView;
import com.soundcloud.android.crop.Crop;

import java.io.File;

/**
 * Screen for naming a guest singer and picking a square avatar; returns the result to the caller
 * as a VelvanorSingerInfo under the "Singer" extra with RESULT_OK.
 */
public class AddGuestsActivity extends VelvanorFragmentActivity implements View.OnClickListener, WeakHandler.WeakHandlerHolder {
    
    /**
     * Sent by the compress thread: arg1 is 0 on success and 1 on failure, and obj holds the saved
     * file path only on success.
     */
    private static final int MSG_LOAD_COMPRESS = 3;
    
    private VelvanorImageView mImageView = null;
    private VelvanorEditText  mEditText  = null;
    private WeakHandler     mHandler   = null;
    private ProgressDialog  mProgressDialog = null;
    /**
     * Written only by loadUserHeaderImage after a successful compress; addGuests passes it on
     * unchanged, so it keeps its initial value when no avatar was chosen.
     */
    private String          mImageUrl       = ""; //头像图片地址

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_guests);
        initTitle();
        mImageView = (VelvanorImageView)findViewById(R.id.add_guests_image);
        mImageView.setOnClickListener(this);
        mEditText = (VelvanorEditText)findViewById(R.id.add_guests_et);
        findViewById(R.id.add_guests_ok_btn).setOnClickListener(this);
        // The worker thread in compressPic reports back through this handler, so it must exist
        // before any image can be picked.
        mHandler = new WeakHandler(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.add_guests_image:
            Crop.pickImage(this);
            break;
        case R.id.add_guests_ok_btn:
            this.addGuests();
            break;
        }
    }
    

    private void addGuests() {
        String singerName = mEditText.getText().toString();
        // A name is required; the avatar is not, so the result can be sent without one.
        if (Common.isEmpty(singerName)) {
            velvanorToast(R.string.add_guests_name_null);
            return;
        }
        VelvanorSingerInfo singer = new VelvanorSingerInfo();
        singer.name = singerName;
        // Both name fields get the same typed text.
        singer.nameZang = singerName;
        singer.imgUrl = mImageUrl;
        Intent result = new Intent();
        result.putExtra("Singer", singer);
        this.setResult(RESULT_OK, result);
        this.finish();
    }
    
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case MSG_LOAD_COMPRESS:
            // Turns the message's arg1 code into a success flag: 0 means the JPEG was written.
            imageSaveFinished((String)msg.obj, msg.arg1 == 0);
            break;
        }
    }
    
    //图片正式保存完成
    private void imageSaveFinished(String photo, boolean ret) {
        // Both branches close the progress dialog opened by compressPic before showing a toast or
        // the image.
        if (!ret) {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            velvanorToast(R.string.image_save_failed);
        } else {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            loadUserHeaderImage(photo);
        }
    }
    

    //加载保存好的头像
    private void loadUserHeaderImage(String photo) {
        if (!TextUtils.isEmpty(photo)) {
            mImageUrl = photo;
            if (!URLUtil.isNetworkUrl(mImageUrl))//如果不是网络Url
                mImageUrl = "file://" + mImageUrl;
            
            mImageView.setImagePath(mImageUrl);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        // A pick is only followed up when it succeeded, but any crop result is passed on so
        // handleCrop can report Crop.RESULT_ERROR.
        if (requestCode == Crop.REQUEST_PICK && resultCode == RESULT_OK) {//选择图片返回
            beginCrop(result.getData());
        } else if (requestCode == Crop.REQUEST_CROP) {//裁剪完成返回
            handleCrop(resultCode, result);
        }
    }

    //开始裁剪
    private void beginCrop(Uri source) {
        // The crop always writes to the same cache file, so each crop replaces the previous one;
        // the lasting copy is the compressed JPEG.
        Uri destination = Uri.fromFile(new File(getCacheDir(), "cropped"));
        Crop.of(source, destination).asSquare().start(this);
    }

    //裁剪完成后的处理
    private void handleCrop(int resultCode, Intent result) {
        if (resultCode == RESULT_OK) {
            // Clears the old avatar so it is not shown while the new one is being saved.
            mImageView.setImageDrawable(null);
            
            Uri cropUri = Crop.getOutput(result);
            // A random name gives each saved avatar its own file in the image directory.
            String fileName = FileUtils.randomFileName() + ".jpg";
            //先进行压缩
            String compressPhoto = FileUtils.getImageDir() + File.separator + fileName;
            
            compressPic(cropUri, compressPhoto);
        } else if (resultCode == Crop.RESULT_ERROR) {
            velvanorToast(Crop.getError(result).getMessage());
        }
    }
    
    private void compressPic(final Uri cropUri, final String compressPhoto) {
        // The dialog cannot be cancelled, so it blocks input until imageSaveFinished dismisses it.
        mProgressDialog = ProgressDialog.show(AddGuestsActivity.this, "提示", "正在保存图片，请稍候...",false,false);
        new Thread() {
            public void run() {
                Message msg = Message.obtain();
                msg.what = MSG_LOAD_COMPRESS;
                // Runs the compression off the UI thread; the outcome travels back only through
                // the message fields.
                boolean ret = JpegUtil.compressImage(AddGuestsActivity.this, cropUri, 240, 240, compressPhoto);
                if (ret) {
                    msg.arg1 = 0;
                    msg.obj = compressPhoto;
                } else {
                    msg.arg1 = 1;
                }
                mHandler.sendMessage(msg);
            }
        }.start();
    }
}
