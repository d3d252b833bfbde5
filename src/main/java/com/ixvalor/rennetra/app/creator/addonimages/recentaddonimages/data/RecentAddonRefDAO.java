/*
 * Stores recently used add-on images in a local SQLite table and reads them back newest first.
 * insertAsync runs on a shared cached thread pool. It first tries to refresh the timestamp of a
 * row with the same resource URL, and only when none matches does it add a new row and trim the
 * table to the 50 highest ROWIDs. fetchAllRecord orders by updated_at, so a reused image moves to
 * the front without gaining a duplicate row. Each method opens the database and closes it in
 * try-with-resources, and failures are logged and turned into false or an empty list.
 */
package com.ixvalor.rennetra.app.creator.addonimages.recentaddonimages.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.rennetra.support.widget.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RecentAddonRefDAO extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "recent_addon_ref.db";
    private static final String TABLE_NAME = "recent_addon_images";
    private static final int DATABASE_VERSION = 5;

    private Logger logger = Logger.getInstance(RecentAddonRefDAO.class.getSimpleName());

    /**
     * Static, so every helper instance queues its writes on the same pool; a cached pool may run
     * several inserts at once on different threads.
     */
    private static final ExecutorService executorService = Executors.newCachedThreadPool();

    private RecentAddonRefDAO(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Builds a new helper on each call; all instances open the same database file by name.
     */
    public static RecentAddonRefDAO getInstance(Context context) {
        return new RecentAddonRefDAO(context);
    }

    private void insert(RecentAddonModel entity) {
        // updateRecord reports whether an existing row matched, so trimming only follows a real
        // insert; for example, using the same URL twice leaves one row with a newer updated_at.
        if (!updateRecord(entity.resourceUrl)) {
            newRecord(entity);
            deleteOlderRecords();
        }
    }

    public void insertAsync(final RecentAddonModel entity) {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                insert(entity);
            }
        });
    }

    private boolean newRecord(RecentAddonModel entity) {
        try (SQLiteDatabase db = getWritableDatabase()) {
            ContentValues cv = new ContentValues();
            cv.put("title", entity.title);
            cv.put("resource_url", entity.resourceUrl);
            cv.put("resource_type", entity.source);
            // Timestamp in milliseconds; fetchAllRecord sorts on it.
            cv.put("updated_at", System.currentTimeMillis());
            long newId = db.insert(TABLE_NAME, null, cv);

            // SQLiteDatabase.insert returns -1 on failure, otherwise the new row id.
            return newId > -1;
        } catch (Exception e) {
            logger.e("Error adding new record", e);
            return false;
        }
    }

    public List<RecentAddonModel> fetchAllRecord(String limit) {
        // With null, the default "0,50" gives offset 0 and at most 50 rows.
        if (limit == null) {
            limit = "0,50";
        }
        // The limit is appended to the orderBy argument, so the caller's string must be valid SQL
        // limit syntax; "0,50" yields ORDER BY updated_at DESC LIMIT 0,50.
        limit = " LIMIT " + limit;

        ArrayList<RecentAddonModel> refModels;
        try (SQLiteDatabase db = getReadableDatabase();
             Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, "updated_at" +
                     " DESC " + limit)) {
            // An empty table gives an empty list rather than null, and so does any exception
            // below.
            if (cursor == null || cursor.getCount() == 0) {
                return new ArrayList<>();
            }

            refModels = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                int idIndex = cursor.getColumnIndex("_id");
                int titleIndex = cursor.getColumnIndex("title");
                int sourceIndex = cursor.getColumnIndex("resource_type");
                int addressIndex = cursor.getColumnIndex("resource_url");

                RecentAddonModel staticImageRef = new RecentAddonModel();
                staticImageRef.id = cursor.getInt(idIndex);
                staticImageRef.title = cursor.getString(titleIndex);
                staticImageRef.source = cursor.getInt(sourceIndex);
                staticImageRef.resourceUrl = cursor.getString(addressIndex);
                refModels.add(staticImageRef);
            }
        } catch (Exception e) {
            logger.e("Error fetching " + TABLE_NAME, e);
            return new ArrayList<>();
        }
        return refModels;
    }

    public boolean deleteRecordWithResourceUrl(String address) {
        try (SQLiteDatabase db = getWritableDatabase()) {
            int rowsAffected = db.delete(TABLE_NAME, "resource_url" + "=?", new
                    String[]{address});
            return rowsAffected > -1;
        } catch (Exception e) {
            logger.e("Error deleting record", e);
            return false;
        }
    }

    private boolean updateRecord(String address) {
        try (SQLiteDatabase db = getWritableDatabase()) {
            ContentValues cv = new ContentValues();
            cv.put("resource_url", address);
            cv.put("updated_at", System.currentTimeMillis());
            // Writing resource_url back unchanged only lets the row match; the actual change is
            // the new updated_at.
            int affectedRows = db.update(TABLE_NAME, cv, "resource_url" + "=?",
                    new String[]{address});
            return affectedRows > 0;
        } catch (Exception e) {
            logger.e("Error updating record", e);
            return false;
        }
    }

    private void deleteOlderRecords() {
        final int DEFAULT_LIMIT = 50;

        StringBuilder query = new StringBuilder();
        query.append("DELETE FROM ").append(TABLE_NAME).append(" WHERE ");
        query.append("ROWID IN (SELECT ROWID FROM ");
        // LIMIT -1 means no cap, so the subquery picks every row after the first 50 by descending
        // ROWID; with 53 rows, the 3 lowest ROWIDs are deleted.
        query.append(TABLE_NAME).append(" ORDER BY ROWID DESC LIMIT -1 OFFSET ?)");

        try (SQLiteDatabase db = getWritableDatabase()) {
            db.execSQL(query.toString(), new Object[]{DEFAULT_LIMIT});
        } catch (Exception e) {
            logger.e("No data deleted", e);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME).append("(");
        sql.append("_id").append("            INTEGER primary key autoincrement,");
        sql.append("title").append("           VARCHAR(50),");
        sql.append("resource_url").append("    VARCHAR(255),");
        sql.append("resource_type").append("   VARCHAR(255),");
        sql.append("updated_at").append("      INTEGER)");

        db.execSQL(sql.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table and rebuilds it empty, so stored recent images are
        // lost on upgrade.
        db.execSQL("DROP TABLE " + TABLE_NAME);
        onCreate(db);
    }
}
