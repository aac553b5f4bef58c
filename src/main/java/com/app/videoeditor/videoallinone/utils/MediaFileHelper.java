/*
 * Gathers the app's shared media helpers: fixed output folders under external storage, deleting
 * files along with their MediaStore rows, duration and name formatting, sharing through chooser
 * intents, ringtone setup, and small dialogs and toasts. Deletion first removes the file on disk
 * and then looks up and deletes the matching MediaStore row by its data path, so galleries and
 * pickers stop listing it. The two delete dialogs confirm with the user, run that deletion, and
 * report the removed list position through ItemRemovedListener. Sharing builds a file URI before
 * Android N and a FileProvider content URI from N on, using fileProviderAuthority.
 */
package com.app.videoeditor.videoallinone.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaScannerConnection;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.app.videoeditor.videoallinone.R;
import com.app.videoeditor.videoallinone.view.VideoAllInOneTextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import media.editor.core.base.listener.ItemRemovedListener;
import media.editor.core.base.model.VideoItem;

public class MediaFileHelper {

    /**
     * Root of every folder constant below: the external storage directory plus a trailing
     * separator. Each feature path is this prefix plus a fixed relative folder.
     */
    public static final String storageRootPath = Environment.getExternalStorageDirectory() + File.separator;
    /**
     * Output folders, one per feature, all under Videoallinone/MyCreation. Some constants end with
     * a slash (watermarkPath, blurBackgroundPath, backgroundPath, compressVideoPath,
     * splitScreenVideoPath) and the rest do not, so callers joining a file name must check which
     * form they have.
     */
    public static final String joinVideoPath = storageRootPath + "Videoallinone/MyCreation/JoinVideo";
    public static final String cutVideoPath = storageRootPath + "Videoallinone/MyCreation/CutVideo";
    public static final String convertVideoPath = storageRootPath + "Videoallinone/MyCreation/ConvertVideo";
    public static final String omitVideoPath = storageRootPath + "Videoallinone/MyCreation/OmitVideo";
    public static final String splitVideoPath = storageRootPath + "Videoallinone/MyCreation/SplitVideo";
    public static final String speedVideoPath = storageRootPath + "Videoallinone/MyCreation/SpeedVideo";
    public static final String videoToAudioPath = storageRootPath + "Videoallinone/MyCreation/VideotoAudio";
    public static final String muteVideoPath = storageRootPath + "Videoallinone/MyCreation/MuteVideo";
    public static final String extractFramePath = storageRootPath + "Videoallinone/MyCreation/ExtractFrame";
    public static final String resizeVideoPath = storageRootPath + "Videoallinone/MyCreation/ResizeVideo";
    public static final String createGifPath = storageRootPath + "Videoallinone/MyCreation/CreateGif";
    /**
     * Dot-prefixed subfolders such as this one and the .Temp folders are nested inside a feature's
     * output folder and hold intermediate files, separate from the finished results.
     */
    public static final String boomerangCapturePath = storageRootPath + "Videoallinone/MyCreation/Boomerang/.Boomrang Captured Video";
    public static final String boomerangPath = storageRootPath + "Videoallinone/MyCreation/BoomeRang";
    public static final String videoThumbnailPath = storageRootPath + "Videoallinone/MyCreation/VideoThumbnail";
    public static final String combineVideoPath = storageRootPath + "Videoallinone/MyCreation/CombineVideo";
    public static final String rotateVideoPath = storageRootPath + "Videoallinone/MyCreation/RotateVideo";
    public static final String mirrorEffectPath = storageRootPath + "Videoallinone/MyCreation/MirrorEffect";
    public static final String mirrorEffectTempPath = storageRootPath + "Videoallinone/MyCreation/MirrorEffect/.Temp";
    public static final String reverseVideoPath = storageRootPath + "Videoallinone/MyCreation/ReverseVideo";
    public static final String reverseSplitPath = storageRootPath + "Videoallinone/MyCreation/ReverseVideo/.VideoSplit";
    public static final String reversePartsReversePath = storageRootPath + "Videoallinone/MyCreation/ReverseVideo/.VideoPartsReverse";
    public static final String reversePartsJoinPath = storageRootPath + "Videoallinone/MyCreation/ReverseVideo/.VideoPartsJoin";
    public static final String videoEffectPath = storageRootPath + "Videoallinone/MyCreation/VideoEffect";
    public static final String videoEffectTempImagesPath = storageRootPath + "Videoallinone/MyCreation/VideoEffect/.TempImages";
    public static final String blackAndWhiteVideoPath = storageRootPath + "Videoallinone/MyCreation/BlackandWhiteVideo";
    public static final String blackAndWhiteTempPath = storageRootPath + "Videoallinone/MyCreation/BlackandWhiteVideo/.Temp";
    public static final String videoVolumePath = storageRootPath + "Videoallinone/MyCreation/VideoVolume";
    public static final String replaceAudioPath = storageRootPath + "Videoallinone/MyCreation/ReplaceAudio";
    public static final String addMusicPath = storageRootPath + "Videoallinone/MyCreation/AddMusic";
    public static final String cropVideoPath = storageRootPath + "Videoallinone/MyCreation/CropVideo";
    public static final String cropTempPath = storageRootPath + "Videoallinone/MyCreation/CropVideo/.Temp";
    public static final String colorOverlayPath = storageRootPath + "Videoallinone/MyCreation/ColorOverlay";
    public static final String colorOverlayTempPath = storageRootPath + "Videoallinone/MyCreation/ColorOverlay/.Temp";
    public static final String watermarkTempPath = storageRootPath + "Videoallinone/MyCreation/Watermark/.Temp";
    public static final String watermarkPath = storageRootPath + "Videoallinone/MyCreation/Watermark/";
    public static final String blurBackgroundTempPath = storageRootPath + "Videoallinone/MyCreation/Blur Background/.Temp";
    public static final String blurBackgroundPath = storageRootPath + "Videoallinone/MyCreation/Blur Background/";
    public static final String boxBlurPath = storageRootPath + "Videoallinone/MyCreation/Box Blur";
    public static final String boxBlurTempPath = storageRootPath + "Videoallinone/MyCreation/Box Blur/.Temp";
    public static final String backgroundPath = storageRootPath + "Videoallinone/MyCreation/Background/";
    public static final String backgroundTempPath = storageRootPath + "Videoallinone/MyCreation/Background/.Temp";
    public static final String compressVideoPath = storageRootPath + "Videoallinone/MyCreation/Compress Video/";
    public static final String splitScreenVideoPath = storageRootPath + "Videoallinone/MyCreation/Split Screen Video/";
    public static final String splitScreenTempPath = storageRootPath + "Videoallinone/MyCreation/Split Screen Video/.Temp";
    /**
     * Base content URI for album art; getAlbumArtUri and getAlbumArtUriOrDefault append an album
     * id to it.
     */
    private static final Uri albumArtUri = Uri.parse("content://media/external/audio/albumart");
    /**
     * Authority passed to FileProvider.getUriForFile by every share method. It must match a
     * provider declared in the manifest, or getUriForFile throws and the share is dropped by the
     * catch. It is not final, so any code can reassign it.
     */
    public static String fileProviderAuthority = "com.app.videoeditor.videoallinone.fileprovider";

    /**
     * Empties tv after each edit to et. The watcher is added, never replaced, so each call on the
     * same EditText stacks one more listener.
     */
    public static void clearTextOnChange (EditText et, final TextView tv) {
        et.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                tv.setText("");
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
    }

    /**
     * Finds the video row whose _data column equals path, deletes that row by its id, and rescans
     * the path so the scanner sees the file as gone. Only the first matching row is removed. Any
     * exception, including a null cursor, is swallowed, so the caller gets no signal from this
     * step.
     */
    private static void deleteVideoFromMediaStore(String path, Context context) {
        try {
            ContentResolver contentResolver = context.getContentResolver();
            // Match is exact string equality on _data, which is why deleteVideoFile passes the
            // absolute path.
            Cursor cursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data = ?", new String[]{path}, null);
            if (cursor.moveToFirst()) {
                contentResolver.delete(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, cursor.getLong(cursor.getColumnIndexOrThrow("_id"))), null, null);
                scanVideoFile(path, context);
            }
            cursor.close();
        } catch (Exception ignored) {}
    }

    /**
     * Same lookup, delete and rescan as the video version, but on the images table and without a
     * try block. Exceptions here reach deleteImageFile's catch, which then returns false even if
     * the file itself was already deleted.
     */
    private static void deleteImageFromMediaStore(String path, Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data = ?", new String[]{path}, null);
        if (cursor.moveToFirst()) {
            contentResolver.delete(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(cursor.getColumnIndexOrThrow("_id"))), null, null);
            scanImageFile(path, context);
        }
        cursor.close();
    }

    /**
     * Deletes audio rows by id and then their files, reading each file path from the _data column
     * (index 1 of the projection).
     */
    public static boolean deleteAudioByIds(Context context, long[] ids) {
        // selection of the form "_id IN (1,2,3)"
        StringBuilder selection = new StringBuilder();
        selection.append("_id IN (");
        for (int i = 0; i < ids.length; i++) {
            selection.append(ids[i]);
            if (i < ids.length - 1) {
                selection.append(",");
            }
        }
        selection.append(")");
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{"_id", "_data", "album_id"}, selection.toString(), null, null);
        boolean found = false, failed = false;
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                cursor.moveToNext();
            }
            // Rows matching the same IN selection are removed from the audio table before the file
            // loop below reads paths from this cursor.
            context.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, selection.toString(), null);
            cursor.moveToFirst();
            // The file of every selected row is deleted. True is returned when rows were found and
            // every file delete succeeded, false when the cursor is null, has no rows or a file
            // could not be deleted; the cursor is closed and notifyChange sent either way.
            while (!cursor.isAfterLast()) {
                found = true;
                // A null _data value makes new File throw NullPointerException here, outside the
                // inner try, so it leaves the method instead of setting failed.
                File file = new File(cursor.getString(1));
                try {
                    if (!file.delete()) failed = true;
                } catch (Exception ignored) {
                }
                cursor.moveToNext();
            }
            cursor.close();
        }
        context.getContentResolver().notifyChange(Uri.parse("content://media"), null);
        return found && !failed;
    }

    /**
     * The file is deleted first, then its MediaStore row is removed whether or not the file delete
     * worked. The result reflects only File.delete, so a file already missing gives false while a
     * stale row is still cleaned up. Only an exception from new File, for example a null path,
     * reaches the catch and gives false.
     */
    public static Boolean deleteVideoFile(String path, Context context) {
        try {
            File file = new File(path);
            Boolean deleted = file.delete();
            deleteVideoFromMediaStore(file.getAbsolutePath(), context);
            return deleted;
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * Same order as deleteVideoFile but for images. Because deleteImageFromMediaStore can throw,
     * this returns false whenever the row lookup fails, even after a successful file delete.
     */
    public static boolean deleteImageFile(Context context, String path) {
        try {
            Boolean deleted = new File(path).delete();
            deleteImageFromMediaStore(path, context);
            return deleted;
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * For example, 3725 seconds gives hours 1, minutes 2, seconds 5 and the long format. Under one
     * hour the short format is used, and it still receives all three arguments.
     */
    public static final String formatDuration(Context context, long durationinsec) {
        // Whole hours come off first, then the remainder splits into minutes and seconds, so every
        // part stays below its unit.
        long hours = durationinsec / 3600;
        durationinsec = durationinsec % 3600;
        long mins = durationinsec / 60;
        durationinsec = durationinsec % 60;
        return String.format(context.getResources().getString(
                hours == 0 ? R.string.durationformatshort : R.string.durationformatlong
        ), hours, mins, durationinsec);
    }

    /**
     * Splits the seconds the same way as formatDuration but always uses the progress format, with
     * no short form. For example, 59 seconds passes hours 0, minutes 0 and seconds 59.
     */
    public static final String formatProgressDuration(Context context, long durationinsec) {
        long hours = durationinsec / 3600;
        durationinsec = durationinsec % 3600;
        long mins = durationinsec / 60;
        durationinsec = durationinsec % 60;
        return String.format(context.getResources().getString(R.string.durationformatprogress), hours, mins, durationinsec);
    }

    /**
     * Reads the frame rate from the media container's track formats. Every track is scanned, so
     * when several video tracks carry a frame rate the last one wins. 24 is returned when no video
     * track declares one, and 0 on any failure, such as a path that cannot be opened or a track
     * with no MIME string.
     */
    public static int getVideoFrameRate(String filePath) {
        int result = 24;
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(filePath);
            int numTracks = extractor.getTrackCount();
            for (int i = 0; i < numTracks; ++i) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime.startsWith("video/")) {
                    if (format.containsKey(MediaFormat.KEY_FRAME_RATE)) {
                        result = format.getInteger(MediaFormat.KEY_FRAME_RATE);
                    }
                }
            }
        } catch (Exception e) {
            return 0;
        } finally {
            // Runs on every exit path, including the return 0 in the catch, so the extractor's
            // native resources are always freed.
            extractor.release();
        }
        return result;
    }

    /**
     * Shares one image through the system chooser. Failures, such as a path outside the
     * FileProvider's configured roots, are printed and the share silently does not happen.
     */
    public static void shareImage(Context context, String imagePath) {

        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            // Before Android N a plain file URI is used; from N on, the URI comes from
            // FileProvider under fileProviderAuthority.
            Uri imageUri = Build.VERSION.SDK_INT < Build.VERSION_CODES.N ? Uri.fromFile(new File(imagePath)) : FileProvider.getUriForFile(context, fileProviderAuthority, new File(imagePath));
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
            context.startActivity(Intent.createChooser(shareIntent, context.getResources().getString(R.string.share)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Inflates the custom_toast layout, puts msg in its text view, and shows it at the bottom of
     * the screen, raised by a y offset of 230, for the short duration.
     */
    public static void showCustomToast(Activity activity, String msg) {
        LayoutInflater inflater = activity.getLayoutInflater();
        final View c_toastView = inflater.inflate(R.layout.custom_toast, null);
        TextView tv = c_toastView.findViewById(R.id.text);
        tv.setText(msg);
        Toast toast = new Toast(activity);
        toast.setGravity(Gravity.BOTTOM, 0, 230);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(c_toastView);
        toast.show();
    }

    /**
     * Shows a message with a single OK action: the cancel image and cancel text are hidden. OK
     * only dismisses, and listener runs on that dismiss. Outside touches do not close the dialog.
     */
    public static void showPermissionAlert(Context context, String msg, DialogInterface.OnDismissListener listener) {

        final Dialog dialog = new Dialog(context, R.style.Dialog);

        dialog.setContentView(R.layout.permission_alert);

        dialog.setCanceledOnTouchOutside(false);
        // Stretches the dialog window to the full screen width, with height fitting its content.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.setOnDismissListener(listener);
        final VideoAllInOneTextView msgTv = dialog.findViewById(R.id.message_text);
        ImageView cancelImage = dialog.findViewById(R.id.cancel_image);
        cancelImage.setVisibility(View.GONE);
        final VideoAllInOneTextView ok_text = dialog.findViewById(R.id.ok_text);
        VideoAllInOneTextView cancel_text = dialog.findViewById(R.id.cancel_text);
        cancel_text.setVisibility(View.GONE);

        msgTv.setText(msg);

        ok_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Asks the media scanner to re-read path so MediaStore matches the disk after a file is
     * written or deleted. A null MIME array lets the scanner infer the type from the file
     * extension.
     */
    public static void scanVideoFile(String path, Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            MediaScannerConnection.scanFile(context, new String[] {path}, null, new MediaScannerConnection.OnScanCompletedListener() {
                public void onScanCompleted(String scannedPath, Uri uri) {
                }
            });
        } else {
            // Pre-ICS path: broadcasting ACTION_MEDIA_MOUNTED for the file URI is what triggers a
            // rescan there.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + path)));
        }
    }

    /**
     * Same rescan as scanVideoFile; deleteImageFromMediaStore calls it after removing an image
     * row.
     */
    public static void scanImageFile(String path, Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            MediaScannerConnection.scanFile(context, new String[]{path}, null, new MediaScannerConnection.OnScanCompletedListener() {
                public void onScanCompleted(String scannedPath, Uri uri) {
                }
            });
        } else {
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + path)));
        }
    }

    /**
     * Appends a space and the current local time in yyyyMMdd_HHmmss form to event. Two calls
     * within the same second produce the same name.
     */
    public static String createTimestampedName(String event) {
        return  event + " " + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
    }

    /**
     * Builds the album art content URI by appending albumId to the albumart base URI.
     */
    public static Uri getAlbumArtUri(long albumId) {
        return ContentUris.withAppendedId(albumArtUri, albumId);
    }

    /**
     * Returns the text after the last dot, for example "clip.mp4" gives "mp4" and "archive.tar.gz"
     * gives "gz". With no dot, lastIndexOf gives -1, so the whole name comes back ("clip" gives
     * "clip"). Null or empty input gives "".
     */
    public static String getFileExtension(String fileName) {
        try {
            if (fileName != null && !fileName.isEmpty()) {
                return fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length());
            }
        } catch (Exception ignored) {
        }
        return "";
    }
    /**
     * Returns 0 when nothing matches or the cursor is null. If several rows share the path, the
     * last one in title order wins.
     */
    public static long getAudioIdByPath(Context context, String path){
        ContentResolver musicResolver = context.getContentResolver();
        Uri musicUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        final String mSelectionClause = MediaStore.Audio.AudioColumns.DATA + "=?";
        final String[] mSelectionArgs = {path};
        // Rows are ordered by title, and the loop keeps overwriting id, so the final row's id is
        // the one returned.
        Cursor musicCursor = musicResolver.query(musicUri,new String[] {MediaStore.Audio.AudioColumns._ID}, mSelectionClause, mSelectionArgs, "title ASC");

        long id = 0;
        if(musicCursor!=null) {
            while (musicCursor.moveToNext()) {
                // The _ID value is read as a string and parsed; parseLong would throw on a value
                // that is not numeric.
                id = Long.parseLong(musicCursor.getString(musicCursor.getColumnIndex(MediaStore.Audio.AudioColumns._ID)));
            }
            musicCursor.close();
        }
        return id;
    }
    /**
     * A negative songId selects the album art URI of albumId. Otherwise the per-media albumart
     * path is built from songId. A null songId throws on unboxing.
     */
    public static Uri getAlbumArtUriOrDefault(Long albumId, Long songId) {

        if(songId < 0) {
            return ContentUris.withAppendedId(albumArtUri, albumId);
        } else {
            return Uri.parse("content://media/external/audio/media/" + songId + "/albumart");
        }
    }

    /**
     * True from API 23, the level where the runtime permission model applies.
     */
    public static boolean isMarshmallowOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Same arithmetic and the same short-or-long format choice as formatDuration. For example, 125
     * seconds gives hours 0, minutes 2 and seconds 5, and the short format.
     */
    public static final String formatDurationLabel(Context context, long durationinsec) {
        long hours = durationinsec / 3600;
        durationinsec = durationinsec % 3600;
        long mins = durationinsec / 60;
        durationinsec = durationinsec % 60;
        return String.format(context.getResources().getString(
                hours == 0 ? R.string.durationformatshort : R.string.durationformatlong
        ), hours, mins, durationinsec);
    }

    /**
     * Writes the file's path, MIME type and size, plus a flag for the requested type, into its
     * existing audio row, then makes that row the default sound for ringtoneType. Nothing is
     * inserted when no row matches, yet the success toast still shows. context is cast to Activity
     * for the toast, so a non-Activity context throws ClassCastException.
     */
    public static void setAsRingtone(Context context,String filepath, int ringtoneType ) {
        if (filepath != null) {
            File file = new File(filepath);
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
            contentValues.put(MediaStore.MediaColumns.SIZE, file.length());
            // Picks the internal or external audio content URI according to where filepath lives,
            // so the query and update hit the table that holds the file.
            Uri uri = MediaStore.Audio.Media.getContentUriForPath(filepath);
            Cursor cursor = context.getContentResolver().query(uri, null, MediaStore.MediaColumns.DATA + "=?", new String[]{filepath}, null);
            if (cursor != null) {
                if (cursor.moveToFirst() && cursor.getCount() > 0) {
                    // The first column of the matched row is used as the row id and parsed as a
                    // long further down.
                    String rowId = cursor.getString(0);
                    // Exactly one of the three flags is set when the type matches RINGTONE,
                    // NOTIFICATION or ALARM. Any other type updates only path, MIME type and size,
                    // but is still passed to setActualDefaultRingtoneUri.
                    if (ringtoneType == RingtoneManager.TYPE_RINGTONE)
                        contentValues.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                    if (ringtoneType == RingtoneManager.TYPE_NOTIFICATION)
                        contentValues.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
                    if (ringtoneType == RingtoneManager.TYPE_ALARM)
                        contentValues.put(MediaStore.Audio.Media.IS_ALARM, true);
                    // The update must run before setting the default, so the row already carries
                    // the flag when it becomes the default.
                    context.getContentResolver().update(uri, contentValues, MediaStore.MediaColumns.DATA + "=?", new String[]{filepath});
                    try {
                        Uri newUri = ContentUris.withAppendedId(uri, Long.valueOf(rowId));
                        // Setting a system default sound can throw, for example without permission
                        // to write settings, or when the row id is not numeric. Any Throwable is
                        // printed and the rest of the method continues.
                        RingtoneManager.setActualDefaultRingtoneUri(context, ringtoneType, newUri);
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }
                cursor.close();
            }
            MediaFileHelper.showCustomToast((Activity) context, context.getResources().getString(R.string.set_success));
        }
    }

    /**
     * The id goes straight into the IN clause. An id with no row leaves the cursor empty, so
     * getString throws and is caught. The cursor is closed either way.
     */
    public static void shareAudio(Context context, long id) {
        final String[] cursor_cols = new String[] {
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.ALBUM_ID
        };
        final String where = MediaStore.Audio.Media._ID +
                " IN (" + id + ")";
        final Cursor c = context.getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, cursor_cols, where, null, null);
        if (c == null) {
            return;
        }
        c.moveToFirst();
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("audio/*");
            // Column 1 is DATA, the file path, which is turned into a file URI or a FileProvider
            // URI depending on the API level, as in shareImage.
            Uri audioUri = Build.VERSION.SDK_INT < Build.VERSION_CODES.N ? Uri.fromFile(new File(c.getString(1))) : FileProvider.getUriForFile(context, fileProviderAuthority, new File(c.getString(1)));
            shareIntent.putExtra(Intent.EXTRA_STREAM, audioUri);
            context.startActivity(Intent.createChooser(shareIntent, context.getResources().getString(R.string.share)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        c.close();


    }

    /**
     * Same flow as shareImage, but with the exact image/gif type, so receivers can treat the file
     * as an animation.
     */
    public static void shareGif(Context context, String gifPath) {
            try {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/gif");
                Uri gifUri = Build.VERSION.SDK_INT < Build.VERSION_CODES.N ? Uri.fromFile(new File(gifPath)) : FileProvider.getUriForFile(context, fileProviderAuthority, new File(gifPath));
                shareIntent.putExtra(Intent.EXTRA_STREAM, gifUri);
                context.startActivity(Intent.createChooser(shareIntent, context.getResources().getString(R.string.share)));
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    public static void shareVideo(Context context, String filepath) {
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("video/*");
            Uri videoUri = Build.VERSION.SDK_INT < Build.VERSION_CODES.N ? Uri.fromFile(new File(filepath)) : FileProvider.getUriForFile(context, fileProviderAuthority, new File(filepath));
            shareIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
            context.startActivity(Intent.createChooser(shareIntent, context.getResources().getString(R.string.share)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The file is deleted, then its row in the audio table, found by path. The item label is only
     * shown in the message. The listener is told of removal only when the file delete returned
     * true.
     */
    public static void showDeleteAudioDialog(final Context context, final ArrayList<String> items, String item, final int position, final ItemRemovedListener itemRemovedListener) {

        final Dialog dialog = new Dialog(context, R.style.Dialog);

        dialog.setContentView(R.layout.delete_dialog);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        VideoAllInOneTextView title_tv = dialog.findViewById(R.id.title);
        VideoAllInOneTextView msg_tv = dialog.findViewById(R.id.msg);
        msg_tv.setText(context.getResources().getString(R.string.sure_to_dlt) + " " + item + " ?");
        TextView okButton = dialog.findViewById(R.id.positive_btn);
        TextView noButton = dialog.findViewById(R.id.negative_btn);
        ImageView cancel_image = dialog.findViewById(R.id.cancel_image);
        // if button is clicked, close the custom dialog
        cancel_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The file is deleted before the row lookup, and getAudioIdByPath still finds the
                // row because only the disk file is gone at this point.
                Boolean deleted = new File(items.get(position)).delete();
                // When no row matches, getAudioIdByPath returns 0 and the delete runs with the
                // selection _id IN (0). Its boolean result is ignored; only the file delete above
                // decides the callback.
                MediaFileHelper.deleteAudioByIds(context, new long[]{MediaFileHelper.getAudioIdByPath(context, items.get(position))});
                dialog.dismiss();
                if (deleted) {
                    if (itemRemovedListener != null) {
                        itemRemovedListener.onItemRemoved(position);
                    }
                }
            }
        });
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Video version of the delete dialog. deleteVideoFile removes the file and its video row, and
     * the listener is told of removal only when that returns true. The item label is only shown in
     * the message.
     */
    public static void showDeleteVideoDialog(final Context context, final ArrayList<VideoItem> items, String item, final int position, final ItemRemovedListener itemRemovedListener) {

        final Dialog dialog = new Dialog(context, R.style.Dialog);

        dialog.setContentView(R.layout.delete_dialog);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        VideoAllInOneTextView title_tv = dialog.findViewById(R.id.title);
        VideoAllInOneTextView msg_tv = dialog.findViewById(R.id.msg);
        msg_tv.setText(context.getResources().getString(R.string.sure_to_dlt) + " " + item + " ?");
        TextView okButton = dialog.findViewById(R.id.positive_btn);
        TextView noButton = dialog.findViewById(R.id.negative_btn);
        ImageView cancel_image = dialog.findViewById(R.id.cancel_image);
        // if button is clicked, close the custom dialog
        cancel_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exceptions such as an out-of-range position are swallowed here. In that case
                // dismiss is not reached and the dialog stays open.
                try {
                    Boolean deleted = MediaFileHelper.deleteVideoFile(items.get(position).getVideopath(), context);
                    dialog.dismiss();
                    if (deleted) {
                        if (itemRemovedListener != null) {
                            itemRemovedListener.onItemRemoved(position);
                        }
                    }
                } catch (Exception e) {
                }

            }
        });
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

}
