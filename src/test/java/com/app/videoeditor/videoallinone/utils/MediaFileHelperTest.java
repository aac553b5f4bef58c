package com.app.videoeditor.videoallinone.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaFormat;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.videoeditor.videoallinone.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import media.editor.core.base.listener.ItemRemovedListener;
import media.editor.core.base.model.VideoItem;
import mediastore.MediaStoreStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MediaFileHelperTest {
    private static final Uri AUDIO = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
    private Activity activity;

    @Before
    public void setUp() {
        // Registers MediaStoreStandIn under both "media" and the user-qualified "0@media", so the
        // helper's and the tests' media URIs reach the same database.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media;0@media");
        // Built through setup() so the activity is resumed and can show dialogs and start
        // activities.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** A real file under the external storage root, as the app's output folders are. */
    private static File newFile(String name) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        // Nested output folders such as Videoallinone/MyCreation/CutVideo must exist before the
        // file can be created.
        file.getParentFile().mkdirs();
        // Fails if the file already exists, so each name used within one test must be distinct.
        assertTrue(file.createNewFile());
        return file;
    }

    /** A chooser titled "share" started, wrapping an ACTION_SEND of the file through the FileProvider. */
    private void assertShared(String type, File file) {
        // Pops the next recorded intent, so each share call must be checked before the next one.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(activity.getString(R.string.share), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(type, send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://" + MediaFileHelper.fileProviderAuthority, uri.getScheme() + "://" + uri.getAuthority());
        assertTrue(uri.getPath().endsWith("/" + file.getName()));
    }

    /** Puts the file's row into the table, as the media scanner would, and returns its id. */
    private long insertRow(Uri table, File file, String mimeType) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.MediaColumns.TITLE, file.getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        // insert returns the table URI with the new id appended, and parseId reads that id back.
        return ContentUris.parseId(activity.getContentResolver().insert(table, values));
    }

    private int rowCount(Uri uri) {
        // The cursor is closed by try-with-resources; on an id URI the count is 0 or 1, which is
        // how the tests check that a row was deleted.
        try (Cursor c = activity.getContentResolver().query(uri, null, null, null, null)) {
            return c.getCount();
        }
    }

    @Test
    public void durationLabelsUseTheAppsFormats() {
        // Arguments are seconds: 3725 is 1 hour, 2 minutes, 5 seconds, hence "1:02:05"; 125 has no
        // hours, so the hour field is dropped, giving "2:05".
        assertEquals("1:02:05", MediaFileHelper.formatDuration(activity, 3725));
        assertEquals("2:05", MediaFileHelper.formatDuration(activity, 125));
        assertEquals("1:02:05", MediaFileHelper.formatDurationLabel(activity, 3725));
        assertEquals("2:05", MediaFileHelper.formatDurationLabel(activity, 125));
        // The progress format always shows zero-padded hours, minutes and seconds, so 59 becomes
        // "00:00:59".
        assertEquals("00:00:59", MediaFileHelper.formatProgressDuration(activity, 59));
    }

    @Test
    public void shareStartsAChooserWithAFileProviderUri() throws IOException {
        File image = newFile("Videoallinone/MyCreation/ExtractFrame/frame.jpg");
        MediaFileHelper.shareImage(activity, image.getPath());
        assertShared("image/*", image);

        File video = newFile("Videoallinone/MyCreation/CutVideo/cut.mp4");
        MediaFileHelper.shareVideo(activity, video.getPath());
        assertShared("video/*", video);

        File gif = newFile("Videoallinone/MyCreation/CreateGif/anim.gif");
        MediaFileHelper.shareGif(activity, gif.getPath());
        assertShared("image/gif", gif);

        File audio = newFile("Videoallinone/MyCreation/VideotoAudio/a.mp3");
        // shareAudio takes a media row id, not a path, so the row must exist first; the shared URI
        // still ends in the file's name.
        MediaFileHelper.shareAudio(activity, insertRow(AUDIO, audio, "audio/mpeg"));
        assertShared("audio/*", audio);
    }

    @Test
    public void customToastShowsTheMessage() {
        MediaFileHelper.showCustomToast(activity, "Saved");
        // The toast uses a custom layout, so the message is read from its R.id.text view rather
        // than from the toast itself.
        TextView text = ShadowToast.getLatestToast().getView().findViewById(R.id.text);
        assertEquals("Saved", text.getText().toString());
    }

    @Test
    public void permissionAlertHidesCancelAndOkDismissesIt() {
        // A one-element array lets the lambda record the callback.
        final boolean[] dismissed = {false};
        MediaFileHelper.showPermissionAlert(activity, "Storage is needed", d -> dismissed[0] = true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Storage is needed", ((TextView) dialog.findViewById(R.id.message_text)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.cancel_image).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.cancel_text).getVisibility());

        dialog.findViewById(R.id.ok_text).performClick();
        // Dialog dismiss callbacks are delivered through the main looper, so it must be idled
        // before dismissed[0] is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(dismissed[0]);
    }

    /** Opens the video dialog (VideoItems) or the audio one (paths) for position 1 of files. */
    private Dialog openDeleteDialog(boolean video, List<File> files, ItemRemovedListener listener) {
        if (video) {
            ArrayList<VideoItem> items = new ArrayList<>();
            for (File f : files) items.add(new VideoItem(f.getPath()));
            MediaFileHelper.showDeleteVideoDialog(activity, items, "clip", 1, listener);
        } else {
            ArrayList<String> items = new ArrayList<>();
            for (File f : files) items.add(f.getPath());
            MediaFileHelper.showDeleteAudioDialog(activity, items, "clip", 1, listener);
        }
        // The latest dialog is the one the helper has just shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void deleteDialogsDeleteTheFileAtThePositionAndTellTheListener() throws IOException {
        for (boolean video : new boolean[]{true, false}) {
            // The loop variable is part of each path, so the second pass creates new files instead
            // of failing the createNewFile check.
            List<File> files = Arrays.asList(newFile(video + "/a.mp4"), newFile(video + "/b.mp4"));
            Uri table = video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : AUDIO;
            // Only the file at position 1 gets a row, matching the position the dialog is opened
            // for.
            long id = insertRow(table, files.get(1), video ? "video/mp4" : "audio/mp4");
            List<Integer> removed = new ArrayList<>();
            Dialog dialog = openDeleteDialog(video, files, removed::add);
            // The message is the sure_to_dlt string, then a space, the passed name "clip", a space
            // and "?".
            assertEquals(activity.getString(R.string.sure_to_dlt) + " clip ?",
                    ((TextView) dialog.findViewById(R.id.msg)).getText().toString());

            dialog.findViewById(R.id.positive_btn).performClick();
            assertFalse(dialog.isShowing());
            // Only the file at position 1 is deleted; its neighbour at position 0 must remain.
            assertFalse(files.get(1).exists());
            assertTrue(files.get(0).exists());
            assertEquals(0, rowCount(ContentUris.withAppendedId(table, id)));
            // The listener is called once, with the position that was deleted.
            assertEquals(Arrays.asList(1), removed);
        }
    }

    @Test
    public void deleteDialogsNegativeAndCancelOnlyClose() throws IOException {
        for (boolean video : new boolean[]{true, false}) {
            List<File> files = Arrays.asList(newFile(video + "/a.mp4"), newFile(video + "/b.mp4"));
            List<Integer> removed = new ArrayList<>();
            // Each button gets its own freshly opened dialog, since the previous one is closed by
            // then.
            for (int button : new int[]{R.id.negative_btn, R.id.cancel_image}) {
                Dialog dialog = openDeleteDialog(video, files, removed::add);
                dialog.findViewById(button).performClick();
                assertFalse(dialog.isShowing());
            }
            assertTrue(files.get(1).exists());
            // The list collects calls across both buttons and both dialog kinds for this pass, so
            // empty means neither button deleted anything.
            assertTrue(removed.isEmpty());
        }
    }

    @Test
    public void typingClearsTheMessage() {
        EditText et = new EditText(activity);
        TextView tv = new TextView(activity);
        tv.setText("Name is empty");
        MediaFileHelper.clearTextOnChange(et, tv);
        // A single typed character is enough to clear the message view.
        et.setText("C");
        assertEquals("", tv.getText().toString());
    }

    @Test
    public void scanHandsThePathToTheMediaScanner() {
        MediaFileHelper.scanVideoFile("/sdcard/cut.mp4", activity);
        MediaFileHelper.scanImageFile("/sdcard/frame.jpg", activity);
        // containsAll ignores order and any other paths the scanner shadow has recorded.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().containsAll(Arrays.asList("/sdcard/cut.mp4", "/sdcard/frame.jpg")));
    }

    @Test
    public void frameRateIsTheDeclaredOne24WhenNoneOr0WhenATrackCantBeRead() {
        MediaFormat declared = MediaFormat.createVideoFormat("video/avc", 640, 360);
        declared.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
        // Only the track formats matter to the frame-rate lookup, so the sample data is empty.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource("/sdcard/30fps.mp4"), declared, new byte[0]);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource("/sdcard/plain.mp4"),
                MediaFormat.createVideoFormat("video/avc", 640, 360), new byte[0]);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource("/sdcard/nomime.mp4"), new MediaFormat(), new byte[0]);

        assertEquals(30, MediaFileHelper.getVideoFrameRate("/sdcard/30fps.mp4"));
        // A video format with no KEY_FRAME_RATE falls back to 24.
        assertEquals(24, MediaFileHelper.getVideoFrameRate("/sdcard/plain.mp4"));
        // A format with no mime type at all yields 0.
        assertEquals(0, MediaFileHelper.getVideoFrameRate("/sdcard/nomime.mp4"));
    }

    @Test
    public void namesAndUris() {
        // The name is the given prefix, a space, then eight digits, an underscore and six digits.
        assertTrue(MediaFileHelper.createTimestampedName("Cut").matches("Cut \\d{8}_\\d{6}"));
        // Only the text after the last dot is returned, and a null name gives an empty string.
        assertEquals("gz", MediaFileHelper.getFileExtension("a.tar.gz"));
        assertEquals("", MediaFileHelper.getFileExtension(null));
        assertEquals("content://media/external/audio/albumart/5", MediaFileHelper.getAlbumArtUri(5).toString());
        // With a second id of 3 the URI points at that track's album art; with -1 it falls back to
        // the album-art URI for the first id, 7.
        assertEquals("content://media/external/audio/media/3/albumart", MediaFileHelper.getAlbumArtUriOrDefault(7L, 3L).toString());
        assertEquals("content://media/external/audio/albumart/7", MediaFileHelper.getAlbumArtUriOrDefault(7L, -1L).toString());
        // Holds on the SDK level this Robolectric run uses.
        assertTrue(MediaFileHelper.isMarshmallowOrLater());
    }

    @Test
    public void deleteVideoAndImageRemoveTheFileAndItsRow() throws IOException {
        File video = newFile("Videoallinone/MyCreation/CutVideo/cut.mp4");
        long videoId = insertRow(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video, "video/mp4");
        assertTrue(MediaFileHelper.deleteVideoFile(video.getPath(), activity));
        assertFalse(video.exists());
        // Both the file and its media row must go; a row count of 0 on the id URI shows the row
        // was deleted.
        assertEquals(0, rowCount(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoId)));

        File image = newFile("Videoallinone/MyCreation/ExtractFrame/frame.jpg");
        long imageId = insertRow(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image, "image/jpeg");
        assertTrue(MediaFileHelper.deleteImageFile(activity, image.getAbsolutePath()));
        assertFalse(image.exists());
        assertEquals(0, rowCount(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageId)));
    }

    @Test
    public void deleteAudioByIdsRemovesEveryRowAndFile() throws IOException {
        File first = newFile("Videoallinone/MyCreation/VideotoAudio/a.mp3");
        File second = newFile("Videoallinone/MyCreation/VideotoAudio/b.mp3");
        File kept = newFile("Videoallinone/MyCreation/VideotoAudio/c.mp3");
        long[] ids = {insertRow(AUDIO, first, "audio/mpeg"), insertRow(AUDIO, second, "audio/mpeg")};
        insertRow(AUDIO, kept, "audio/mpeg");

        assertTrue(MediaFileHelper.deleteAudioByIds(activity, ids));
        assertFalse(first.exists());
        assertFalse(second.exists());
        assertTrue(kept.exists());
        // The one remaining row is the kept file's.
        assertEquals(1, rowCount(AUDIO));

        // These rows are already deleted, so deleting again reports failure.
        assertFalse(MediaFileHelper.deleteAudioByIds(activity, new long[]{ids[0]}));
        // A row whose file is already gone: the file delete fails, so no success.
        File gone = new File(first.getParentFile(), "gone.mp3");
        assertFalse(MediaFileHelper.deleteAudioByIds(activity, new long[]{insertRow(AUDIO, gone, "audio/mpeg")}));
    }

    @Test
    public void getAudioIdByPathFindsTheRowOr0() throws IOException {
        File audio = newFile("Videoallinone/MyCreation/VideotoAudio/a.mp3");
        long id = insertRow(AUDIO, audio, "audio/mpeg");
        assertEquals(id, MediaFileHelper.getAudioIdByPath(activity, audio.getAbsolutePath()));
        // A path with no matching row yields 0 rather than an exception.
        assertEquals(0, MediaFileHelper.getAudioIdByPath(activity, audio.getAbsolutePath() + ".old"));
    }

    @Test
    public void setAsRingtoneFlagsTheRowAndMakesItTheDefault() throws IOException {
        File audio = newFile("Videoallinone/MyCreation/VideotoAudio/tone.mp3");
        long id = insertRow(AUDIO, audio, "audio/mpeg");

        // TYPE_RINGTONE selects the system ringtone setting and the is_ringtone column.
        MediaFileHelper.setAsRingtone(activity, audio.getAbsolutePath(), RingtoneManager.TYPE_RINGTONE);

        // The default points at the row, and the row carries the ringtone flag alone.
        Uri ringtone = Uri.parse(Settings.System.getString(activity.getContentResolver(), Settings.System.RINGTONE));
        try (Cursor c = activity.getContentResolver().query(ringtone, new String[]{
                "_id", MediaStore.Audio.Media.IS_RINGTONE, MediaStore.Audio.Media.IS_ALARM}, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(id, c.getLong(0));
            assertEquals(1, c.getInt(1));
            // is_alarm is left null rather than written as 0, so the helper writes only the column
            // for the requested type.
            assertTrue(c.isNull(2));
        }
        TextView toastText = ShadowToast.getLatestToast().getView().findViewById(R.id.text);
        // Success is reported through the same custom toast layout as showCustomToast.
        assertEquals(activity.getString(R.string.set_success), toastText.getText().toString());
    }
}
