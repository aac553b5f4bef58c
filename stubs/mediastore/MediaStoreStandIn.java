/*
 * Stand-in for the device's MediaStore, the host's content provider, which Robolectric lacks.
 * It is not part of the library: tests register it under the authorities "media;0@media" and
 * insert their rows as a device's media scanner would. Rows live in an in-memory SQLite
 * database, one table each for audio, video and images, reached as
 * content://media/<volume>/<audio|video|images>/media and .../media/<id>.
 */
package mediastore;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.List;

public class MediaStoreStandIn extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        for (String table : new String[]{"audio", "video", "images"}) {
            db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT,"
                    + " title TEXT, album_id INTEGER, mime_type TEXT, _size INTEGER,"
                    + " is_ringtone INTEGER, is_notification INTEGER, is_alarm INTEGER)");
        }
        return true;
    }

    private static String table(Uri uri) {
        // The volume segment is ignored, so all volumes share one table, unlike MediaStore, which
        // keeps internal and external apart.
        return uri.getPathSegments().get(1);
    }

    /** The selection, narrowed to the row whose id ends the URI, if one does. */
    private static String where(Uri uri, String selection) {
        List<String> segments = uri.getPathSegments();
        if (segments.size() < 4) {
            return selection;
        }
        String byId = "_id = " + Long.parseLong(segments.get(3));
        return selection == null ? byId : byId + " AND (" + selection + ")";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query(table(uri), projection, where(uri, selection), selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update(table(uri), values, where(uri, selection), selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete(table(uri), where(uri, selection), selectionArgs);
    }

    /** The row's mime type, or null when no row matches. */
    @Override
    public String getType(Uri uri) {
        try (Cursor c = query(uri, new String[]{"mime_type"}, null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }
}
