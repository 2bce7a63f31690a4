/*
 * SQLite-backed queue of tag operations. Each addTag or addDeleteTag call appends a row with a
 * rising id. query reads rows back in id order into a bounded SetDeleteTags batch, along with the
 * id of the last row read, and clearUntil deletes every row up to a given id. Each method opens
 * the database through the helper and closes it in finally, so no connection stays open between
 * calls. On a SQLiteException the database file is deleted, after which query returns an empty
 * result, insertRow rethrows, and clearUntil returns normally.
 */
package net.nortavan.logpush;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.util.Date;

import lombok.NonNull;

class LPDbAdapter {
    private static final String KEY_ID = "id";
    private static final String KEY_OP_TYPE = "op_type";
    private static final String KEY_NAME = "name";
    private static final String KEY_STRING_VALUE = "string_value";
    private static final String KEY_DATETIME_VALUE = "datetime_value";
    private static final String DATABASE_NAME = "logpush";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE = "tags";
    /**
     * Codes stored in op_type: a set-tag row or a delete-tag row; query rejects any other value.
     */
    private static final int OP_TYPE_TAG = 1;
    private static final int OP_TYPE_DELETE_TAG = 2;
    private static final String TAG = LPDbAdapter.class.getSimpleName();
    /**
     * lastId when no row was read; AUTOINCREMENT ids start at 1, so clearUntil(MIN_ID) deletes
     * nothing.
     */
    public static final int MIN_ID = 0;

    /**
     * Opened on demand in each method and closed again in its finally block.
     */
    private final LPDatabaseHelper mDb;

    public LPDbAdapter(Context context) {
        this(context, DATABASE_NAME);
    }

    /**
     * A different dbName gives an independent queue in its own database file.
     */
    public LPDbAdapter(Context context, String dbName) {
        mDb = new LPDatabaseHelper(context, dbName);
    }

    @NonNull
    public QueryResult query() {
        Cursor c = null;
        // Stays MIN_ID when the table is empty or the loop stops before reading a row.
        int lastId = MIN_ID;
        SetDeleteTags setDeleteTags = new SetDeleteTags();

        String sql = "SELECT " +
                KEY_ID + ", " +
                KEY_OP_TYPE + ", " +
                KEY_NAME + ", " +
                KEY_STRING_VALUE + ", " +
                KEY_DATETIME_VALUE + "  " +
                "FROM " + TABLE + " " +
                "ORDER BY " + KEY_ID + " ASC";
        try {
            SQLiteDatabase db = mDb.getReadableDatabase();
            Logger.lib.v(TAG, sql);
            c = db.rawQuery(sql, null);

            // Read rows in order until either batch is full.
            while (c.moveToNext() && setDeleteTags.getTags().size() < QueryResult.MAX_TAGS_SIZE && setDeleteTags.getDeleteTags().size() < QueryResult.MAX_DELETE_TAGS_SIZE) {
                // lastId covers only rows actually read. When a batch is already full, the row
                // moveToNext just reached is skipped, so clearing up to lastId keeps it for the
                // next query.
                lastId = c.getInt(c.getColumnIndex(KEY_ID));
                int operationTypeN = c.getInt(c.getColumnIndex(KEY_OP_TYPE));
                String name = c.getString(c.getColumnIndex(KEY_NAME));

                switch (operationTypeN) {
                    case OP_TYPE_TAG: {
                        String stringValue = c.getString(c.getColumnIndex(KEY_STRING_VALUE));
                        // A null string_value marks a row written by the Date overload, whose
                        // value is epoch milliseconds in datetime_value.
                        if (stringValue != null) {
                            setDeleteTags.setTag(name, stringValue);
                        } else {
                            long epoch = c.getLong(c.getColumnIndex(KEY_DATETIME_VALUE));
                            setDeleteTags.setTag(name, new Date(epoch));
                        }
                        break;
                    }
                    case OP_TYPE_DELETE_TAG: {
                        setDeleteTags.deleteTag(name);
                        break;
                    }
                    default: {
                        // IllegalStateException is not a SQLiteException, so it propagates without
                        // the database being deleted.
                        throw new IllegalStateException("Unexpected op_type: " + operationTypeN);
                    }
                }
            }
        } catch (SQLiteException e) {
            Logger.lib.e(TAG, e);
            // The file is removed and an empty result returned, so callers see no pending
            // operations.
            mDb.deleteDatabase();
            return QueryResult.createEmpty();
        } finally {
            mDb.close();
            if (c != null) {
                c.close();
            }
        }
        // Reached only when the read loop finished without an exception.
        return new QueryResult(lastId, setDeleteTags);
    }

    /**
     * Returns the new row id, or -1 if SQLiteDatabase.insert reports failure; on a SQLiteException
     * the file is deleted and the error rethrown.
     */
    private long insertRow(ContentValues cv) {
        try {
            SQLiteDatabase db = mDb.getWritableDatabase();
            Logger.lib.v(TAG, "Insert: " + cv);
            return db.insert(TABLE, null, cv);
        } catch (SQLiteException e) {
            Logger.lib.e(TAG, e);
            mDb.deleteDatabase();
            throw e;
        } finally {
            mDb.close();
        }
    }

    public long addTag(String name, String value) {
        ContentValues cv = new ContentValues();
        cv.put(KEY_OP_TYPE, OP_TYPE_TAG);
        cv.put(KEY_NAME, name);
        cv.put(KEY_STRING_VALUE, value);
        return insertRow(cv);
    }

    public long addTag(String name, Date value) {
        ContentValues cv = new ContentValues();
        cv.put(KEY_OP_TYPE, OP_TYPE_TAG);
        cv.put(KEY_NAME, name);
        // Stored as epoch milliseconds; a null Date throws NullPointerException here, before any
        // insert.
        cv.put(KEY_DATETIME_VALUE, value.getTime());
        return insertRow(cv);
    }

    /**
     * Both value columns stay null; only the name matters for a deletion.
     */
    public long addDeleteTag(String name) {
        ContentValues cv = new ContentValues();
        cv.put(KEY_OP_TYPE, OP_TYPE_DELETE_TAG);
        cv.put(KEY_NAME, name);
        return insertRow(cv);
    }

    /**
     * Deletes every row whose id is at most the given id; errors are logged, the file deleted, and
     * nothing thrown.
     */
    public void clearUntil(long id) {
        try {
            SQLiteDatabase db = mDb.getReadableDatabase();
            // SQLite column names are case-insensitive, so ID matches the id column.
            String statement = "DELETE FROM " + TABLE + " WHERE ID <= " + id;
            Logger.lib.v(TAG, statement);
            db.execSQL(statement);
        } catch (SQLiteException e) {
            Logger.lib.e(TAG, e);
            mDb.deleteDatabase();
        } finally {
            mDb.close();
        }
    }

    private static class LPDatabaseHelper extends SQLiteOpenHelper {
        /**
         * AUTOINCREMENT keeps ids from being reused after deletes, so new rows always sort after
         * rows already read.
         */
        private static final String CREATE_TABLE =
                "CREATE TABLE " + TABLE + " (" +
                        KEY_ID + " INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " +
                        KEY_OP_TYPE + " INTEGER NOT NULL, " +
                        KEY_NAME + " TEXT NOT NULL, " +
                        KEY_STRING_VALUE + " TEXT NULL, " +
                        KEY_DATETIME_VALUE + " INTEGER NULL);";

        /**
         * Kept so deleteDatabase can remove the file directly.
         */
        private final File mDatabaseFile;

        LPDatabaseHelper(Context context, String dbName) {
            super(context, dbName, null, DATABASE_VERSION);
            mDatabaseFile = context.getDatabasePath(dbName);
        }

        public void deleteDatabase() {
            Logger.lib.i(TAG, "Deleting database");
            // Closing first releases any open handle; the next get...Database call then creates a
            // fresh file via onCreate.
            close();
            boolean deleted = mDatabaseFile.delete();
            if (!deleted) {
                Logger.lib.i(TAG, "Failed to delete: " + mDatabaseFile);
            }
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Logger.lib.v(TAG, CREATE_TABLE);
            db.execSQL(CREATE_TABLE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Logger.lib.v(TAG, "DROP TABLE IF EXISTS " + TABLE);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE);
            onCreate(db);
        }
    }
}
