/*
 * Runs a form for applying as a singer: eight text rows each open an InputDialog, and three image
 * views run a pick, square-crop and JPEG-compress flow. mCurrImageView records which image view
 * the current image flow targets. It is set just before Crop.pickImage and read again when the
 * crop returns and when compression finishes. Compression runs on a plain Thread, which sends its
 * outcome as MSG_LOAD_COMPRESS through mHandler. handleMessage then dismisses the progress dialog
 * and shows the saved file in the target view.
 */
package com.privefen.tienalmusic;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.privefen.tienalmusic.common.WeakHandler;
import com.privefen.tienalmusic.data.UserSinger;
import com.privefen.tienalmusic.dialog.InputDialog;
import com.privefen.tienalmusic.image.JpegUtil;
import com.privefen.tienalmusic.tools.Common;
import com.privefen.tienalmusic.tools.FileUtils;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageView;
import com.soundcloud.android.crop.Crop;

import java.io.File;

public class BecomeSingerActivity extends VelvanorActivity implements View.OnClickListener, WeakHandler.WeakHandlerHolder {

    /**
     * Request code for the system crop intent started in performCrop; the pick and crop flow in
     * onActivityResult uses Crop.REQUEST_PICK and Crop.REQUEST_CROP instead.
     */
    private final static int RESULT_LOAD_IMAGE = 0;
    private final static int RESULT_OPEN_CAMERA = 1;
    private final static int RESULT_CROP = 2;

    /**
     * Handler message codes dispatched in handleMessage; for MSG_LOAD_COMPRESS, arg1 0 means
     * success with the saved path in obj, and arg1 1 means failure.
     */
    private final static int MSG_IMAGE_RESULT = 0;
    private final static int MSG_CAMERA_RESULT = 1;
    private static final int MSG_CROP_RESULT = 2;
    private static final int MSG_LOAD_COMPRESS = 3;

    private InputDialog mInputDialog = null;

    private UserSinger mUserSinger = null;

    private TextView mNameTextView = null;
    private TextView mStageNameTextView = null;
    private TextView mBirthdayTextView = null;
    private TextView mAreaTextView = null;
    private TextView mMailTextView = null;
    private TextView mAddrTextView = null;
    private TextView mTelTextView = null;
    private TextView mIDCardTextView = null;
    private VelvanorImageView mHeaderImageView = null;
    private VelvanorImageView mIDCardUpImageView = null;
    private VelvanorImageView mIDCardDownImageView = null;

    /**
     * Uri handed to performCrop when MSG_CAMERA_RESULT is handled.
     */
    private Uri mImageUri = null;

    private ProgressDialog mProgressDialog = null;

    /**
     * Created in onCreate with this activity as holder; the compression thread posts its result
     * through it instead of touching views itself.
     */
    private WeakHandler mHandler = null;

    //临时的图片控件，多张图片处理时，等剪切好后，再重新设置图片
    private VelvanorImageView mCurrImageView = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_become_singer);
        this.initTitle();

        // The handler must exist before any image flow can start, because compressPic's thread
        // posts to it unconditionally.
        mHandler = new WeakHandler(this);

        mUserSinger = new UserSinger();

        mNameTextView = (TextView) this.findViewById(R.id.become_singer_name_tv);
        mStageNameTextView = (TextView) this.findViewById(R.id.become_singer_stage_name_tv);
        mBirthdayTextView = (TextView) this.findViewById(R.id.become_singer_birthday_tv);
        mAreaTextView = (TextView) this.findViewById(R.id.become_singer_area_tv);
        mMailTextView = (TextView) this.findViewById(R.id.become_singer_mail_tv);
        mAddrTextView = (TextView) this.findViewById(R.id.become_singer_addr_tv);
        mTelTextView = (TextView) this.findViewById(R.id.become_singer_tel_tv);
        mIDCardTextView = (TextView) this.findViewById(R.id.become_singer_idcard_tv);

        mHeaderImageView = (VelvanorImageView) this.findViewById(R.id.become_singer_header_iv);
        mIDCardUpImageView = (VelvanorImageView) this.findViewById(R.id.become_singer_idcard_iv0);
        mIDCardDownImageView = (VelvanorImageView) this.findViewById(R.id.become_singer_idcard_iv1);

        mHeaderImageView.setOnClickListener(this);

        findViewById(R.id.become_singer_name_bar).setOnClickListener(this);
        findViewById(R.id.become_singer_stage_name_bar).setOnClickListener(this);
        findViewById(R.id.become_singer_birthday_bar).setOnClickListener(this);
        findViewById(R.id.become_singer_area_bar).setOnClickListener(this);
        findViewById(R.id.become_singer_mail_bar).setOnClickListener(this);
        findViewById(R.id.become_singer_addr_bar).setOnClickListener(this);
        findViewById(R.id.become_singer_tel_bar).setOnClickListener(this);
        findViewById(R.id.become_singer_idcard_bar).setOnClickListener(this);

        mIDCardUpImageView.setOnClickListener(this);
        mIDCardDownImageView.setOnClickListener(this);

        findViewById(R.id.become_singer_btn).setOnClickListener(this);
    }

    /**
     * Routes clicks by view id; ids without a case do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.become_singer_header_iv:
                header();
                break;
            case R.id.become_singer_name_bar:
                name();
                break;
            case R.id.become_singer_stage_name_bar:
                stageName();
                break;
            case R.id.become_singer_birthday_bar:
                birthday();
                break;
            case R.id.become_singer_area_bar:
                area();
                break;
            case R.id.become_singer_mail_bar:
                mailNo();
                break;
            case R.id.become_singer_addr_bar:
                address();
                break;
            case R.id.become_singer_tel_bar:
                tel();
                break;
            case R.id.become_singer_idcard_bar:
                idcard();
                break;
            case R.id.become_singer_idcard_iv0:
                idcardImgUp();
                break;
            case R.id.become_singer_idcard_iv1:
                idcardImgDown();
                break;
            case R.id.become_singer_btn:
                submit();
                break;
        }
    }

    /**
     * The target view is set before picking so the later crop and compression results land in the
     * header view.
     */
    private void header() {
        mCurrImageView = mHeaderImageView;
        Crop.pickImage(this);
    }
    /**
     * Prefills the dialog with the row's current text; an empty entry leaves the old text but
     * still closes the dialog. The seven methods that follow repeat this pattern for their own
     * rows.
     */
    private void name() {
        final InputDialog dialog = new InputDialog(this, this.getString(R.string.become_singer_name_hint), mNameTextView.getText().toString());
        dialog.setOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = dialog.getText();
                if(!TextUtils.isEmpty(name) ) {
                    mNameTextView.setText(name);
                }
                dialog.dismiss();
            }
        }).show();
    }
    private void stageName() {
        final InputDialog dialog = new InputDialog(this, this.getString(R.string.become_singer_stage_name_hint), mStageNameTextView.getText().toString());
        dialog.setOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = dialog.getText();
                if(!TextUtils.isEmpty(name) ) {
                    mStageNameTextView.setText(name);
                }
                dialog.dismiss();
            }
        }).show();
    }
    private void birthday() {
        final InputDialog dialog = new InputDialog(this, this.getString(R.string.become_singer_birthday_hint), mBirthdayTextView.getText().toString());
        dialog.setOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = dialog.getText();
                if(!TextUtils.isEmpty(name) ) {
                    mBirthdayTextView.setText(name);
                }
                dialog.dismiss();
            }
        }).show();
    }
    private void area() {
        final InputDialog dialog = new InputDialog(this, this.getString(R.string.become_singer_area_hint), mAreaTextView.getText().toString());
        dialog.setOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = dialog.getText();
                if(!TextUtils.isEmpty(name) ) {
                    mAreaTextView.setText(name);
                }
                dialog.dismiss();
            }
        }).show();
    }
    private void mailNo() {
        final InputDialog dialog = new InputDialog(this, this.getString(R.string.become_singer_mail_hint), mMailTextView.getText().toString());
        dialog.setOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = dialog.getText();
                if(!TextUtils.isEmpty(name) ) {
                    mMailTextView.setText(name);
                }
                dialog.dismiss();
            }
        }).show();
    }
    private void address() {
        final InputDialog dialog = new InputDialog(this, this.getString(R.string.become_singer_addr_hint), mAddrTextView.getText().toString());
        dialog.setOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = dialog.getText();
                if(!TextUtils.isEmpty(name) ) {
                    mAddrTextView.setText(name);
                }
                dialog.dismiss();
            }
        }).show();
    }
    private void tel() {
        final InputDialog dialog = new InputDialog(this, this.getString(R.string.become_singer_tel_hint), mTelTextView.getText().toString());
        dialog.setOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = dialog.getText();
                if(!TextUtils.isEmpty(name) ) {
                    mTelTextView.setText(name);
                }
                dialog.dismiss();
            }
        }).show();
    }
    private void idcard() {
        final InputDialog dialog = new InputDialog(this, this.getString(R.string.become_singer_idcard_hint), mIDCardTextView.getText().toString());
        dialog.setOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = dialog.getText();
                if(!TextUtils.isEmpty(name) ) {
                    mIDCardTextView.setText(name);
                }
                dialog.dismiss();
            }
        }).show();
    }
    /**
     * The same pick flow as header, aimed at the first ID-card image view; idcardImgDown does the
     * same for the second.
     */
    private void idcardImgUp() {
        mCurrImageView = mIDCardUpImageView;
        Crop.pickImage(this);
    }
    private void idcardImgDown() {
        mCurrImageView = mIDCardDownImageView;
        Crop.pickImage(this);
    }
    private void submit() {
    }

    /**
     * Launches the system crop action asking for a 1:1 crop at 128x128, with the bitmap returned
     * in the result, under RESULT_CROP. If no activity handles the action, the catch shows a toast
     * instead of letting ActivityNotFoundException escape. Called from handleMessage.
     */
    private void performCrop(Uri imageUri){
        try{
            Intent cropIntent = new Intent("com.android.camera.action.CROP");
            cropIntent.setDataAndType(imageUri, "image/*");

            cropIntent.putExtra("crop", "true");
            cropIntent.putExtra("aspectX", 1);
            cropIntent.putExtra("aspectY", 1);
            cropIntent.putExtra("outputX", 128);
            cropIntent.putExtra("outputY", 128);

            cropIntent.putExtra("return-data", true);
            startActivityForResult(cropIntent, RESULT_CROP);
        }
        catch(ActivityNotFoundException anfe){
            String errMessage = "Whoops - your device doesn't support the crop action!";
            Toast toast = Toast.makeText(this, errMessage, Toast.LENGTH_SHORT);
            toast.show();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A pick only moves on to cropping when it returned RESULT_OK, so a cancelled pick does
        // nothing. Crop results are forwarded whatever their result code, so handleCrop can tell
        // success from error.
        if (requestCode == Crop.REQUEST_PICK && resultCode == RESULT_OK) {
            beginCrop(data.getData());
        }else if (requestCode == Crop.REQUEST_CROP) {
            handleCrop(resultCode, data);
        }
    }
    /**
     * Dispatches handler messages. The MSG_CROP_RESULT case is braced so its local cropPic stays
     * scoped. MSG_LOAD_COMPRESS turns arg1 == 0 into the success flag.
     */
    public void handleMessage(Message msg) {
        Bundle data = null;
        switch (msg.what) {
            case MSG_IMAGE_RESULT:
                data = msg.getData();
                Uri selectedImage = data.getParcelable("uri");
                performCrop(selectedImage);
                break;
            case MSG_CAMERA_RESULT:
                performCrop(mImageUri);
                break;
            case MSG_CROP_RESULT: {
                data = msg.getData();
                Uri cropPic = data.getParcelable("uri");
                showImage(cropPic);
            }
            break;
            case MSG_LOAD_COMPRESS:
                imageSaveFinished((String)msg.obj, msg.arg1 == 0);
                break;
        }
    }
    /**
     * Nothing is shown when no image view has been targeted yet.
     */
    private void showImage(Uri cropPic) {
        if(mCurrImageView != null) {
                mCurrImageView.setImageURI(cropPic);
        }
    }

    /**
     * Crops into a fixed file named "cropped" in the cache dir, so each crop overwrites the
     * previous one; asSquare forces a 1:1 selection.
     */
    private void beginCrop(Uri source) {
        Uri outputUri = Uri.fromFile(new File(getCacheDir(), "cropped"));
        Crop.of(source, outputUri).asSquare().start(this);
    }

    /**
     * On success, clears the target view first so the old picture is not left visible while the
     * new one is compressed. It then compresses into a fresh random name plus ".jpg" under
     * FileUtils.getImageDir(). On Crop.RESULT_ERROR it toasts the crop error's message. Any other
     * result code, such as a cancel, changes nothing.
     */
    private void handleCrop(int resultCode, Intent result) {
        if (resultCode == RESULT_OK) {
            if(mCurrImageView != null) {
                mCurrImageView.clearImage();
            }
            Uri outputUri = Crop.getOutput(result);
            String pathName = FileUtils.randomFileName() + ".jpg";
            compressPic(outputUri, FileUtils.getImageDir() + File.separator + pathName);
        } else if (resultCode == Crop.RESULT_ERROR) {
            Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows a progress dialog that the user cannot cancel, then compresses off the UI thread. The
     * dialog stays up until imageSaveFinished dismisses it.
     */
    private void compressPic(final Uri uri, final String path) {
        mProgressDialog = ProgressDialog.show(BecomeSingerActivity.this, "提示", "正在保存图片，请稍后...", false, false);
        Thread compress = new Thread() {

            @Override
            public void run() {
                // Message.obtain takes a message from the shared pool rather than allocating one.
                Message msg = Message.obtain();
                msg.what = MSG_LOAD_COMPRESS;
                // Passes 240, 240 and the target path to JpegUtil. On failure arg1 is 1 and obj
                // stays null, so imageSaveFinished never reads the path in that case.
                if (JpegUtil.compressImage(BecomeSingerActivity.this, uri, 240, 240, path)) {
                    msg.arg1 = 0;
                    msg.obj = path;
                } else {
                    msg.arg1 = 1;
                }
                mHandler.sendMessage(msg);
            }
        };
        compress.start();
    }

    /**
     * Runs from handleMessage. It dismisses the dialog if it is still showing. On failure it
     * toasts and returns, leaving the view cleared by handleCrop. On success it passes the path
     * through Common.checkIfFilePath before setting it on the target view.
     */
    private void imageSaveFinished(String filePath, boolean success) {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }

        if (!success) {
            this.velvanorToast(R.string.image_save_failed);
            return;
        }
        if(mCurrImageView != null) {
            mCurrImageView.setImagePath(Common.checkIfFilePath(filePath));
        }
    }
}
