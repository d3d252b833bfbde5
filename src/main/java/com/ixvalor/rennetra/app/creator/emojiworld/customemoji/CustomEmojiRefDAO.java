/*
 * Stores custom emojis as name, file path and update time in its own SQLite file,
 * custom_emoji_ref.db. insert stamps updated_at with the current time. queryAllRecord returns rows
 * newest first, and deleteRecordWithPath removes rows by path. Each operation opens and closes the
 * database itself with try-with-resources. Errors are logged and become false or an empty list
 * rather than exceptions.
 */
package com.ixvalor.rennetra.app.creator.emojiworld.customemoji;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import com.rennetra.support.widget.Logger;

import java.util.ArrayList;
import java.util.List;

public class CustomEmojiRefDAO extends SQLiteOpenHelper {

    private static final String TABLE_NAME = "custom_emoji_ref";
    private static final String DATABASE_NAME = TABLE_NAME + ".db";
    private static final int DATABASE_VERSION = 1;
    /**
     * Logs the failures that the database methods catch.
     */
    private Logger logger = Logger.getInstance(CustomEmojiRefDAO.class.getSimpleName());

    private CustomEmojiRefDAO(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static CustomEmojiRefDAO getInstance(Context context) {
        // Builds a new helper on every call, so callers share no state through it.
        return new CustomEmojiRefDAO(context);
    }

    boolean insert(String name, String path) {
        CustomEmojiModel model = new CustomEmojiModel();
        model.path = path;
        model.name = name;
        // Wraps the name and path in a model so both insert paths go through the same code.
        return insert(model);
    }

    boolean insert(CustomEmojiModel model) {
        try (SQLiteDatabase writableDatabase = getWritableDatabase()) {
            ContentValues contentValues = new ContentValues();
            contentValues.put(CustomEmojiRefContract.COLUMN_NAME_NAME, model.name);
            contentValues.put(CustomEmojiRefContract.COLUMN_NAME_PATH, model.path);
            // This timestamp is what queryAllRecord sorts on, so the newest insert comes first.
            contentValues.put(CustomEmojiRefContract.COLUMN_NAME_UPDATED_AT, System.currentTimeMillis());

            long newRowId = writableDatabase.insert(CustomEmojiRefContract.TABLE_NAME, null, contentValues);

            // SQLiteDatabase.insert returns -1 on failure, so any real row id counts as success.
            return newRowId > -1;
        } catch (Exception e) {
            logger.e("Error adding new record", e);
            return false;
        }
    }

    public List<CustomEmojiModel> queryAllRecord(String limit) {
        // With no limit given, "0,10" means skip none and return at most ten rows.
        if (limit == null) limit = "0,10";
        String sortOrder = CustomEmojiRefContract.COLUMN_NAME_UPDATED_AT + " DESC";
        try (SQLiteDatabase readableDatabase = getReadableDatabase()) {
            // the limit is passed separately so that SQLite validates it
            try (Cursor cursor = readableDatabase.query(TABLE_NAME, null, null, null, null, null, sortOrder, limit)) {
                // No rows gives an empty list, never null.
                if (cursor == null || cursor.getCount() == 0) return new ArrayList<>();
                List<CustomEmojiModel> recentList = new ArrayList<>(cursor.getCount());
                while (cursor.moveToNext()) {
                    CustomEmojiModel customEmojiModel = new CustomEmojiModel();
                    customEmojiModel.name = cursor.getString(cursor.getColumnIndex(CustomEmojiRefContract.COLUMN_NAME_NAME));
                    customEmojiModel.path = cursor.getString(cursor.getColumnIndex(CustomEmojiRefContract.COLUMN_NAME_PATH));
                    recentList.add(customEmojiModel);
                }
                return recentList;
            }
        } catch (Exception e) {
            logger.e("Error fetching recent_addon_images", e);
        }
        return new ArrayList<>();
    }

    public boolean deleteRecordWithPath(String path) {
        try (SQLiteDatabase writableDatabase = getWritableDatabase()) {
            // The path is bound as a selection argument, and every row with exactly that path is
            // removed.
            int num = writableDatabase.delete(TABLE_NAME, CustomEmojiRefContract.COLUMN_NAME_PATH + "=?",
                    new String[]{path});
            // delete returns the number of rows removed, so this is true even when no row matched.
            return num > -1;
        } catch (Exception ex) {
            logger.e("Error deleting record", ex);
        }
        return false;
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        // _ID comes from BaseColumns. updated_at holds the millisecond time from insert.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + CustomEmojiRefContract.TABLE_NAME + "("
                + CustomEmojiRefContract._ID + " INTEGER primary key autoincrement,"
                + CustomEmojiRefContract.COLUMN_NAME_NAME + " VARCHAR(50),"
                + CustomEmojiRefContract.COLUMN_NAME_PATH + " VARCHAR(512),"
                + CustomEmojiRefContract.COLUMN_NAME_UPDATED_AT + " INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs only when DATABASE_VERSION is raised above the stored version. It drops every
        // stored record and then recreates the empty table.
        db.execSQL("DROP TABLE " + CustomEmojiRefContract.TABLE_NAME);
        onCreate(db);
    }

    /**
     * Its TABLE_NAME holds the same string as the outer constant. create and insert use this one,
     * while query and delete use the outer one.
     */
    private static class CustomEmojiRefContract implements BaseColumns {
        private static final String TABLE_NAME = "custom_emoji_ref";
        private static final String COLUMN_NAME_NAME = "name";
        private static final String COLUMN_NAME_PATH = "path";
        private static final String COLUMN_NAME_UPDATED_AT = "updated_at";

        private CustomEmojiRefContract() {
        }
    }
}
