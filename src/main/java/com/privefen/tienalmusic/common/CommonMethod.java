/*
 * Static helpers called from UI code. One opens the screen that matches an in-app notification's
 * type code. One gates VIP-only features, sending a logged-out user to login and a non-VIP user to
 * a purchase prompt. One picks a random saved track and makes it the device ringtone through the
 * media store. They keep no state of their own; they read the application's user id and VIP flag
 * and the ringtone lists held in preferences.
 */
package com.privefen.tienalmusic.common;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import cn.fenlalin.api.dto.ClientNotificationDto;

import com.talrero.model.LivingFlowResponse;
import com.privefen.tienalmusic.LivingActivitiesDetailActivity;
import com.privefen.tienalmusic.LoginActivity;
import com.privefen.tienalmusic.LotteryActivity;
import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.SignInActivity;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.VipOrderActivity;
import com.privefen.tienalmusic.WebActivity;
import com.privefen.tienalmusic.data.LivingActivitiesListInfo;
import com.privefen.tienalmusic.data.RecordInfo;
import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.data.WebData;
import com.privefen.tienalmusic.dialog.MessageDialog;
import com.privefen.tienalmusic.fragments.base.VelvanorFragment;
import com.privefen.tienalmusic.tools.Common;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 描述：一些普通的方法
 */
public class CommonMethod {

    /**
     * app推送通知处理
     */
    public static void onTipClick(Context context, VelvanorFragment fragment, ClientNotificationDto data) {
        // A null type means there is nothing to open; codes that match no case fall to default and
        // are ignored.
        if (data.getInAppType() == null) return;
        switch (Integer.valueOf(data.getInAppType())) {
            case 42://每日签到
                context.startActivity(new Intent(context, SignInActivity.class));
                break;

            case 41://幸运抽奖
                context.startActivity(new Intent(context, LotteryActivity.class));
                break;
            case -1:
            case 22:
            case 30:      //网页跳转
                // Codes -1, 22 and 30 all open the notification's web address in the web screen
                // with an empty title.
                WebData webData = new WebData();
                webData.webUrl = data.getWebUrl();
                webData.webTitle = "";
                context.startActivity(new Intent(context, WebActivity.class).putExtra("WebData",
                        webData));
                break;
            case 37://活动
                Intent intent = new Intent(context, LivingActivitiesDetailActivity.class);
                // For code 37 the payload must be a LivingFlowResponse, or the cast throws; it is
                // converted to the list-info form the detail screen reads.
                intent.putExtra("livingInfo", LivingActivitiesListInfo.to((LivingFlowResponse) data.getInAppData()));
                context.startActivity(intent);
                break;
            default:
                break;
        }
    }


    /**
     * 打开VIP提示
     */
    public static boolean openVipPrompt(final Context context) {
        // Returns true only for a logged-in VIP user; an empty user id counts as logged out, so
        // login opens and false is returned.
        if (TextUtils.isEmpty(VelvanorApplication.USERID)) {
            context.startActivity(new Intent(context, LoginActivity.class));
            return false;
        }
        //判断是否为VIP
        if (!VelvanorApplication.getApplication().isVipUser()) {
            // The dialog's OK button opens the VIP order screen and closes the dialog.
            final MessageDialog messageDialog = new MessageDialog(context, context.getResources().getString(R.string.prompt_open_vip));
            messageDialog.setOkbtn(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, VipOrderActivity.class));
                    messageDialog.dismiss();
                }
            }).setCancelbtn(null).show();

            // Returns false at once while the dialog is still showing, so the caller must not go
            // on with the VIP-only action.
            return false;
        }
        return true;
    }

    /**
     * 从记录的列表中随机读取一首音乐 并设置为铃声
     */
    public static void setChantMusic(Context context) {

        // Without write-settings permission nothing happens, because the default ringtone cannot
        // be changed.
        if (!Common.isHasWriteSettingPermission(context)) return;
        // Both saved lists go into one Object list so that a single random index covers them. For
        // example, 3 cut records and 2 local tracks give nextInt(5), and index 3 picks the first
        // local track.
        List<Object> candidates = new ArrayList<>();
        VelvanorPreferencesSetting preferencesSetting = VelvanorPreferencesSetting.getInstance(context);
        ArrayList<RecordInfo> cuttingMusic = preferencesSetting.getChangeRing();
        ArrayList<VelvanorMusicInfo> localMusics = preferencesSetting.getMusicChangeRing();

        if (null != cuttingMusic) {
            candidates.addAll(cuttingMusic);
        }
        if (null != localMusics) {
            candidates.addAll(localMusics);
        }
        if (candidates.size() > 0) {
            //随机选出一首
            int randomIndex = new Random().nextInt(candidates.size());
            // These stay empty when the picked entry is neither a RecordInfo nor a
            // VelvanorMusicInfo.
            String name = "";
            String path = "";
            if (candidates.get(randomIndex) instanceof RecordInfo) {
                name = ((RecordInfo) candidates.get(randomIndex)).getRecord_name();
                path = ((RecordInfo) candidates.get(randomIndex)).getRecord_url();
            } else if (candidates.get(randomIndex) instanceof VelvanorMusicInfo) {
                name = ((VelvanorMusicInfo) candidates.get(randomIndex)).getMusicName();
                path = ((VelvanorMusicInfo) candidates.get(randomIndex)).getDownLoadPath();
            }
            // The audio content URI is chosen from the path's storage volume.
            Uri uri = MediaStore.Audio.Media.getContentUriForPath(path);
            //设置音乐铃声
            Cursor cursor = context.getContentResolver().query(uri, null, MediaStore.MediaColumns.DATA + "=?", new String[]{path}, null);
            Uri newUri;
            // If a row exists, it is only flagged as a ringtone. Its URI is built from the first
            // column of the row, which is read as the id.
            if (cursor.moveToFirst() && cursor.getCount() > 0) {
                String _id = cursor.getString(0);
                ContentValues values = new ContentValues();
                values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
                values.put(MediaStore.Audio.Media.IS_ALARM, false);
                values.put(MediaStore.Audio.Media.IS_MUSIC, false);
                // The update matches on the same path, so only that file's row changes.
                context.getContentResolver().update(uri, values, MediaStore.MediaColumns.DATA + "=?", new String[]{path});

                newUri = ContentUris.withAppendedId(uri, Long.valueOf(_id));
            } else {
                // No row exists, so a new one is inserted, flagged for ringtone, notification,
                // alarm and music.
                ContentValues values = new ContentValues();
                File sdfile = new File(path);
                // From API 29 on the media store refuses a file path; the bytes are written below.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    values.put(MediaStore.MediaColumns.DATA, sdfile.getAbsolutePath());
                }
                values.put(MediaStore.MediaColumns.TITLE, name);
                values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
                values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
                values.put(MediaStore.Audio.Media.IS_ALARM, true);
                values.put(MediaStore.Audio.Media.IS_MUSIC, true);
                uri = MediaStore.Audio.Media.getContentUriForPath(sdfile.getAbsolutePath());
                newUri = context.getContentResolver().insert(uri, values);
                // On API 29 and up the new row has no file behind it, so the track's bytes are
                // copied in. If the copy fails, newUri is cleared so the ringtone is left
                // unchanged.
                if (newUri != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    try (OutputStream out = context.getContentResolver().openOutputStream(newUri)) {
                        Files.copy(sdfile.toPath(), out);
                    } catch (IOException e) {
                        newUri = null;
                    }
                }
            }
            // The system ringtone is set only when a row was found, or inserted and filled.
            if (newUri != null) {
                RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, newUri);
            }
            // The cursor is closed after either branch, once the ringtone has been handled.
            cursor.close();
        }

    }

}
