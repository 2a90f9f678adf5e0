package com.solsatra.android.ANMP.GloftMKHM;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

public class KeyProvider extends ContentProvider {

  private KeyDatabaseHelper dbHelper;

  private static final String AUTHORITY = "com.solsatra.android.ANMP.GloftMKHM.KeyProvider";
  private static final String PATH = "key";

  public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
      + "/" + PATH);

  private static final UriMatcher uriMatcher;
  public static final int MATCH_KEY = 1;
  public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
      + "/mt-key";
  static {
    uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    // Only the exact path "key" matches. An id URI such as .../key/5, as returned by insert, is
    // rejected by the other methods.
    uriMatcher.addURI(AUTHORITY, PATH, MATCH_KEY);
  }

  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    int mtype = uriMatcher.match(uri);
    // The writable database is opened before the URI is checked, so even a rejected call opens it.
    SQLiteDatabase db = dbHelper.getWritableDatabase();
    int match = -1;
    switch (mtype) {
    case MATCH_KEY:
      match = db.delete("glshare", selection,
          selectionArgs);
      break;
    default:
      throw new IllegalArgumentException("Unknown or Invalid URI " + uri);
    }
    // Observers are notified even when no row was deleted.
    getContext().getContentResolver().notifyChange(uri, null);
    return match;
  }

  @Override
  public String getType(Uri uri) {
    String tbl = null;
    switch (uriMatcher.match(uri)) {
    case MATCH_KEY:
      tbl = CONTENT_TYPE;
      break;
    }
    return tbl;
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    if (uriMatcher.match(uri) != MATCH_KEY) {
      throw new IllegalArgumentException("Invalid URI for insert");
    }
    SQLiteDatabase db = dbHelper.getWritableDatabase();
    long id = db.insert("glshare", null, values);

    // SQLiteDatabase.insert returns -1 on failure, which ends in the SQLException below.
    if (id > 0) {
      Uri mUri = ContentUris.withAppendedId(uri, id);
      // Observers are told about the table URI, not the new row's URI.
      getContext().getContentResolver().notifyChange(uri, null);
      return mUri;
    }
    throw new SQLException("Failed to insert row into " + uri);
  }

  @Override
  public boolean onCreate() {
    // Returning true marks the provider as ready; the helper is created before any call can reach
    // it.
    dbHelper = new KeyDatabaseHelper(getContext());
    return true;
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection,
      String[] selectionArgs, String sortOrder) {
    SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
    qb.setTables("glshare");

    if (uriMatcher.match(uri) != MATCH_KEY) {
      throw new IllegalArgumentException("Unknown URI");
    }
    SQLiteDatabase db = dbHelper.getReadableDatabase();
    Cursor c = qb.query(db, projection, selection, selectionArgs, null, null,
        sortOrder);
    // Observers of this URI are notified when the provider changes the table, so the cursor's
    // readers can re-query.
    c.setNotificationUri(getContext().getContentResolver(), uri);
    return c;
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection,
      String[] selectionArgs) {
    int matchType = uriMatcher.match(uri);
    SQLiteDatabase db = dbHelper.getWritableDatabase();
    int match = -1;
    if (matchType == MATCH_KEY) {
      match = db.update("glshare", values, selection,
          selectionArgs);
    } else {
      throw new IllegalArgumentException("Unknown URI");
    }
    // Observers are notified even when no row matched.
    getContext().getContentResolver().notifyChange(uri, null);
    return match;
  }

}
