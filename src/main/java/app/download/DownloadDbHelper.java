/*
 * Stores download records in a single SQLite table, "downloads", and moves each row through
 * integer status codes: inserted at 191 (or 200 if already complete), paused to 193, failed to
 * 400, and restarted back to 191. Every public read or write is synchronized on the helper and
 * catches its own exceptions, reporting failure through a boolean, a -1/-2 id or an empty list
 * rather than throwing. Bulk operations take an id array that buildIdSelection turns into an OR
 * chain inside the WHERE clause. Completed rows beyond the newest 1000 are flagged deleted by
 * trimDatabase and removed later by clearDeletedDownloads.
 */
package app.download;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteFullException;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.sysazo.downloader.DownloadBean;
import com.sysazo.downloader.DownloadQuery;
import com.sysazo.downloader.DownloadRequest;

import lib.text.format.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadDbHelper extends SQLiteOpenHelper {

    public DownloadDbHelper(Context context) {
        // Schema version 206 must match the value onCreate passes to onUpgrade and the last step
        // of the upgrade switch.
        super(context, "downloads.db", null, 206);
    }

    /**
     * Upgrades rows from the pre-200 schema: copies the old hint column into the new local_uri
     * column and folds status into 193, 200-399 or 400. For example, 404 becomes 400, 190 becomes
     * 193, and 200 stays 200. Rows are collected first and the cursor closed before any UPDATE
     * runs, so no read is open while writing. A null hint is stored as the text "null" by
     * String.valueOf. Errors after the two column additions are only printed, so the upgrade
     * continues.
     */
    public final void migrateRows(SQLiteDatabase db) {
        addColumn(db, "local_uri", "TEXT");
        addColumn(db, "error_code", "INTEGER NOT NULL DEFAULT 0");
        try {
            List<DownloadBean> downloadInfos = new ArrayList<>();
            Cursor c = db.rawQuery("SELECT _id, hint, status FROM downloads", null);
            while (c.moveToNext()) {
                DownloadBean info = new DownloadBean();
                info.setId(c.getInt(c.getColumnIndex("_id")));
                info.setLocalUri(c.getString(c.getColumnIndex("hint")));
                info.setStatus(c.getInt(c.getColumnIndex("status")));
                if (info.getStatus() >= 400) {
                    info.setStatus(400);
                }
                if (info.getStatus() < 200) {
                    info.setStatus(193);
                }
                downloadInfos.add(info);
            }
            c.close();
            for (DownloadBean update : downloadInfos) {
                db.execSQL("UPDATE downloads SET local_uri=?, status=" + update.getStatus() + " WHERE _id=" + update.getId(),
                        new Object[]{String.valueOf(update.getLocalUri())});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True when any non-deleted row's local_uri equals the given string; a query error is logged
     * and read as not downloaded.
     */
    public synchronized boolean isUrlDownloaded(String url) {
        Cursor c = null;
        try {
            c = getReadableDatabase().rawQuery("SELECT * FROM downloads WHERE deleted=0 AND local_uri=?",
                    new String[]{String.valueOf(url)});
            return c.getCount() > 0;
        } catch (Exception e) {
            Log.e("DownloadDBHelper", "check url downloaded failed");
            return false;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    public synchronized boolean updateHasNotifyComplete(DownloadBean info) {
        try {
            // Writes the bean's flag as 1 or 0 so queryDownloads reads it back through "> 0".
            getWritableDatabase().execSQL("UPDATE downloads SET has_notify_complete=" + (info.hasNotifyComplete() ? 1 : 0) + " WHERE " + "_id" + "=" + info.getId());
            return true;
        } catch (Exception ore) {
            Log.e("DownloadDBHelper", "update download header error", ore);
            return false;
        }
    }

    public synchronized boolean pauseDownloads(int[] ids) {
        try {
            // Sets status 193 and refreshes lastmod on the selected ids, but leaves rows already
            // at 200 untouched.
            getWritableDatabase().execSQL("UPDATE downloads SET status=193, lastmod=" + System.currentTimeMillis() + " WHERE (" + buildIdSelection(ids) + ") AND status <> 200" + "; ");
            return true;
        } catch (Exception ore) {
            Log.e("DownloadDBHelper", "pause download error", ore);
            return false;
        }
    }

    public synchronized boolean resumeDownloads(int[] ids) {
        try {
            // A full restart: byte counts, etag, failure count, slice and m3u8 state and the
            // notify flag are all cleared, so the download begins from zero. Only rows at 193 or
            // at 200 and above qualify, so completed and failed rows restart as well.
            // connection_type is re-evaluated now: 2 on Wi-Fi, else 1 if DownloadHelper allows
            // downloading, else 0.
            getWritableDatabase().execSQL("UPDATE downloads SET " + "status" + "=191" + ", current_bytes=0, total_bytes=0, etag= NULL, " + "numfailed" + "=0, " + "slice_status" + "= NULL, " + "m3u8_status" + "= NULL, " + "m3u8_info" + "= NULL, " + "has_notify_complete=0, " + "connection_type=" + (DownloadHelper.isWifiConnected() ? 2 : DownloadHelper.isDownloadAllowed() ? 1 : 0) + ", " + "lastmod" + "=" + System.currentTimeMillis() + " WHERE (" + buildIdSelection(ids) + ") AND (" + "status" + "=" + 193 + " OR " + "status" + ">=" + 200 + "); ");
            return true;
        } catch (Exception ore) {
            Log.e("DownloadDBHelper", "resume download error", ore);
            return false;
        }
    }

    public synchronized boolean retryFailedDownloads(int[] ids) {
        try {
            // Unlike resumeDownloads, progress columns are kept; only rows at 193, 195 or 400 are
            // moved back to 191 and marked for notification again.
            getWritableDatabase().execSQL("UPDATE downloads SET status=191, has_notify_complete=0, lastmod=" + System.currentTimeMillis() + " WHERE (" + buildIdSelection(ids) + ") AND (status=193 OR status=195 OR status=400)" + "; ");
            return true;
        } catch (Exception ore) {
            Log.e("DownloadDBHelper", "resume download error", ore);
            return false;
        }
    }

    public synchronized boolean clearDeletedDownloads() {
        try {
            // Physically removes rows that markDeleted or trimDatabase only flagged.
            getWritableDatabase().execSQL("DELETE FROM downloads WHERE deleted>0; ");
            return true;
        } catch (Exception ore) {
            Log.e("DownloadDBHelper", "clear delete download error", ore);
            return false;
        }
    }

    public synchronized boolean resetWaitingDownloads() {
        try {
            // Moves every row at 196 back to 191, regardless of id.
            getWritableDatabase().execSQL("UPDATE downloads SET status=191 WHERE status = 196");
            return true;
        } catch (Exception ore) {
            Log.e("DownloadDBHelper", "restart download error", ore);
            return false;
        }
    }

    /**
     * Keeps the newest 1000 completed rows and flags the rest deleted, oldest lastmod first. With
     * 1003 rows at status 200, numDelete is 3 and the first three cursor rows are marked.
     * markDeleted is called while this lock is held, which works because synchronized is
     * reentrant.
     */
    public synchronized void trimDatabase() {
        try {
            Log.i("DownloadDBHelper", "trim database");
            Cursor cursor = getReadableDatabase().rawQuery("SELECT * FROM downloads WHERE " + "status" + "=" + 200 + " ORDER BY " + "lastmod" + " asc", null);
            if (cursor == null) {
                Log.e("DownloadDBHelper", "null cursor in trimdatabase");
            }
            int numDelete = 0;
            if (cursor.moveToFirst()) {
                // Zero or negative when 1000 or fewer rows are complete, so the loop below never
                // runs.
                numDelete = cursor.getCount() - 1000;
                int columnId = cursor.getColumnIndex("_id");
                while (numDelete > 0) {
                    markDeleted(new int[]{cursor.getInt(columnId)});
                    numDelete--;
                    if (!cursor.moveToNext()) {
                        break;
                    }
                }
            }
            cursor.close();
        } catch (Exception e) {
            Log.e("DownloadDBHelper", "trim database error", e);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Version 0 selects the create-table branch, which builds the full current schema in one
        // step.
        onUpgrade(db, 0, 206);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each older version falls through to the migrations of the versions after it
        switch (oldVersion) {
            // Returns instead of falling through, because the CREATE statement already has every
            // column the later cases add; re-adding one would make ALTER TABLE fail.
            case 0:
                try {
                    db.execSQL("DROP TABLE IF EXISTS downloads");
                    StringBuilder sb = new StringBuilder();
                    sb.append("CREATE TABLE downloads(");
                    sb.append("_id INTEGER PRIMARY KEY AUTOINCREMENT, ");
                    sb.append("title TEXT, ");
                    sb.append("description TEXT, ");
                    sb.append("mimetype TEXT, ");
                    sb.append("total_bytes INTEGER NOT NULL DEFAULT 0, ");
                    sb.append("current_bytes INTEGER NOT NULL DEFAULT 0, ");
                    sb.append("numfailed INTEGER NOT NULL DEFAULT 0, ");
                    sb.append("error_code INTEGER NOT NULL DEFAULT 0, ");
                    sb.append("lastmod BIGINT NOT NULL DEFAULT 0, ");
                    sb.append("referer_v2 TEXT, ");
                    sb.append("cookie_v2 TEXT, ");
                    sb.append("can_resume BOOLEAN NOT NULL DEFAULT 0, ");
                    sb.append("has_notify_complete BOOLEAN NOT NULL DEFAULT 0, ");
                    sb.append("etag TEXT, ");
                    sb.append("uri TEXT NOT NULL, ");
                    sb.append("status INTEGER NOT NULL DEFAULT 0, ");
                    sb.append("deleted BOOLEAN NOT NULL DEFAULT 0, ");
                    sb.append("local_uri TEXT, ");
                    sb.append("connection_type INTEGER NOT NULL DEFAULT 0,");
                    sb.append("m3u8_info TEXT, ");
                    sb.append("m3u8_status TEXT, ");
                    sb.append("extra TEXT, ");
                    sb.append("slice_status TEXT");
                    sb.append("); ");
                    db.execSQL(sb.toString());
                    return;
                } catch (Exception e) {
                    Log.e("DownloadDBHelper", "couldn't create table in downloads database", e);
                    // Rethrown so a failed creation surfaces to the framework instead of leaving
                    // an empty database.
                    throw e;
                }
            // Rows that were already completed (200) or failed (400 and the error codes above it,
            // which migrateRows folds to 400 only later) before this column existed are flagged as
            // notified, which keeps them from being announced again.
            case 106:
                addColumn(db, "has_notify_complete", "BOOLEAN NOT NULL DEFAULT 0");
                db.execSQL("UPDATE downloads SET has_notify_complete=1 WHERE " + "status" + "=" + 200 + " OR " + "status" + ">=" + 400);
            // Versions 200 through 205 each apply their own additions and then every later one; an
            // oldVersion not listed here, such as 150, matches default and changes nothing.
            case 200:
                migrateRows(db);
            case 201:
                addColumn(db, "connection_type", "INTEGER NOT NULL DEFAULT 0");
            case 202:
                addColumn(db, "referer_v2", "TEXT");
            case 203:
                addColumn(db, "cookie_v2", "TEXT");
                addColumn(db, "can_resume", "BOOLEAN NOT NULL DEFAULT 0");
            case 204:
                addColumn(db, "slice_status", "TEXT");
            case 205:
                addColumn(db, "m3u8_info", "TEXT");
                addColumn(db, "m3u8_status", "TEXT");
                break;
            default:
                break;
        }
    }

    /**
     * Builds an OR chain on status, e.g. {193, 400} gives "status=193 OR status=400"; null or
     * empty input gives an empty string.
     */
    public String buildStatusSelection(int[] ids) {
        if (ids == null || ids.length == 0) {
            return "";
        }
        String selection = StringUtils.builder("status=").append(ids[0]).toString();
        for (int i = 1; i < ids.length; i++) {
            selection = selection + " OR status=" + ids[i];
        }
        return selection;
    }

    public synchronized boolean updateStatus(int[] ids, int status) {
        try {
            // Sets one status on every listed id without checking the current status, unlike the
            // pause and resume methods.
            getWritableDatabase().execSQL("UPDATE downloads SET status=" + status + " WHERE (" + buildIdSelection(ids) + "); ");
            return true;
        } catch (Exception ore) {
            Log.i("DownloadDBHelper", "update status error", ore);
            return false;
        }
    }

    /**
     * Saves progress and resets numfailed to 0, so a successful write clears earlier failure
     * counts. The "?" placeholders are appended in the same order as args, which execSQL binds by
     * position.
     */
    public synchronized boolean updateProgress(DownloadBean info) {
        try {
            List<Object> args = new ArrayList<>();
            StringBuilder sb = new StringBuilder();
            sb.append("UPDATE downloads SET ");
            sb.append("current_bytes").append("=").append(info.getCurrentBytes());
            sb.append(", ");
            sb.append("numfailed").append("=").append(0);
            // The m3u8 columns are only written for URIs DownloadHelper.isM3u8Url accepts, so
            // other rows keep their m3u8 values.
            if (DownloadHelper.isM3u8Url(info.getUri())) {
                sb.append(", m3u8_info=?, m3u8_status=?");
                args.add(String.valueOf(info.getM3u8Info()));
                args.add(String.valueOf(info.getM3u8Status()));
            }
            sb.append(", ");
            sb.append("slice_status").append("=?");
            // slice_status is always written; a null value is stored as the text "null".
            args.add(String.valueOf(info.getSliceStatus()));
            sb.append(" WHERE ");
            sb.append("_id").append("=").append(info.getId());
            getWritableDatabase().execSQL(sb.toString(), args.toArray());
            return true;
        } catch (Exception ore) {
            Log.e("DownloadDBHelper", "update download header error", ore);
            return false;
        }
    }

    /**
     * Issues ALTER TABLE ... ADD COLUMN; SQLite rejects the statement if the column already
     * exists, so each column must be added in just one upgrade step.
     */
    public final void addColumn(SQLiteDatabase database, String columnName, String params) {
        StringBuilder sb = new StringBuilder();
        sb.append("ALTER TABLE downloads ADD COLUMN ").append(columnName).append(" ").append(params);
        database.execSQL(sb.toString());
    }

    /**
     * Inserts a new row and returns its id, also storing it on the request. Returns -2 when the
     * disk is full (SQLiteFullException), and -1 on any other error or when no id can be read.
     */
    public synchronized int insertDownload(DownloadRequest request) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            // Slots 0 to 10 match the column list of the INSERT below in order, so adding a column
            // means changing both.
            Object[] args = new Object[11];
            String title = request.getTitle();
            args[0] = title == null ? "" : title;
            String description = request.getDescription();
            args[1] = description == null ? "" : description;
            args[2] = System.currentTimeMillis();
            String mimeType = request.getMimeType();
            args[3] = mimeType == null ? "" : mimeType;
            String uri = request.getUri();
            args[4] = uri == null ? "" : uri;
            String referer = request.getReferer();
            args[5] = referer == null ? "" : referer;
            args[6] = request.completed ? 200 : 191;
            // The cookie alone is not defaulted to "", so a null cookie is stored as SQL NULL.
            args[7] = request.getCookie();
            // new File throws NullPointerException on a null local path, which ends in the catch
            // and returns -1.
            String localUri = Uri.fromFile(new File(request.getLocalPath())).toString();
            args[8] = localUri == null ? "" : localUri;
            String extra = request.getExtra();
            args[9] = extra == null ? "" : extra;
            args[10] = DownloadHelper.isWifiConnected() ? 2 : DownloadHelper.isDownloadAllowed() ? 1 : 0;
            db.execSQL("INSERT INTO downloads(title,description,lastmod,mimetype,uri,referer_v2,status,cookie_v2,local_uri,extra,connection_type) VALUES (?,?,?,?,?,?,?,?,?,?,?)", args);
            // LAST_INSERT_ROWID is per connection, so it reports the row just inserted by this
            // same db handle.
            Cursor c = db.rawQuery("SELECT LAST_INSERT_ROWID() FROM downloads", null);
            try {
                if (c.moveToFirst()) {
                    int id = c.getInt(0);
                    request.setId(id);
                    return id;
                }
            } finally {
                c.close();
            }
        } catch (Exception e) {
            Log.e("DownloadDBHelper", "add request error", e);
            if (e instanceof SQLiteFullException) {
                return -2;
            }
        }
        return -1;
    }

    /**
     * Turns ids into a WHERE fragment, e.g. {3, 7, 9} gives "_id=3 OR _id=7 OR _id=9". Callers
     * wrap it in parentheses; with null or empty ids the fragment is "", the clause becomes "()",
     * execSQL throws, and the caller returns false.
     */
    public String buildIdSelection(int[] ids) {
        if (ids == null || ids.length == 0) {
            return "";
        }
        String selection = StringUtils.builder("_id=").append(ids[0]).toString();
        for (int i = 1; i < ids.length; i++) {
            selection = selection + " OR _id=" + ids[i];
        }
        return selection;
    }

    public synchronized boolean markDeleted(int[] ids) {
        try {
            // A soft delete: rows stay in the table until clearDeletedDownloads runs.
            getWritableDatabase().execSQL("UPDATE downloads SET deleted=1 WHERE (" + buildIdSelection(ids) + "); ");
            return true;
        } catch (Exception ore) {
            Log.e("DownloadDBHelper", "delete download error", ore);
            return false;
        }
    }

    public synchronized boolean updateTitleAndLocalUri(int id, String title, String localUri) {
        try {
            // Title and local_uri are bound as parameters; nulls become the text "null" through
            // String.valueOf.
            getWritableDatabase().execSQL("UPDATE downloads SET title=?, local_uri=?  WHERE _id=" + id + "; ",
                    new Object[]{String.valueOf(title), String.valueOf(localUri)});
            return true;
        } catch (Exception ore) {
            Log.e("DownloadDBHelper", "delete download error", ore);
            return false;
        }
    }

    public synchronized boolean updateConnectionType(int id, int connectionType) {
        try {
            // Overwrites the 0/1/2 value that insertDownload and resumeDownloads compute from
            // network state.
            getWritableDatabase().execSQL("UPDATE downloads SET connection_type=" + connectionType + " WHERE _id=" + id);
            return true;
        } catch (Exception ore) {
            Log.e("DownloadDBHelper", "clear delete download error", ore);
            return false;
        }
    }

    /**
     * The cursor comes from DownloadQuery, which receives this helper and decides the filter. Each
     * row is copied into a new DownloadBean, with 0/1 columns turned into booleans through "> 0".
     * On an error, rows read so far are returned, so an empty list can mean either no matches or a
     * failure.
     */
    public synchronized List<DownloadBean> queryDownloads(DownloadQuery query, boolean includeDeleted) {
        List<DownloadBean> downloadInfos = new ArrayList<>();
        try {
            Cursor c = query.query(this, includeDeleted);
            while (c.moveToNext()) {
                DownloadBean info = new DownloadBean();
                info.setId(c.getInt(c.getColumnIndex("_id")));
                info.setTitle(c.getString(c.getColumnIndex("title")));
                info.setDescription(c.getString(c.getColumnIndex("description")));
                info.setCurrentBytes(c.getLong(c.getColumnIndex("current_bytes")));
                info.setTotalBytes(c.getLong(c.getColumnIndex("total_bytes")));
                info.setDeleted(c.getInt(c.getColumnIndex("deleted")) > 0);
                info.setHasNotifyComplete(c.getInt(c.getColumnIndex("has_notify_complete")) > 0);
                info.setErrorCode(c.getInt(c.getColumnIndex("error_code")));
                info.setStatus(c.getInt(c.getColumnIndex("status")));
                info.setEtag(c.getString(c.getColumnIndex("etag")));
                info.setReferer(c.getString(c.getColumnIndex("referer_v2")));
                info.setUri(c.getString(c.getColumnIndex("uri")));
                info.setLocalUri(c.getString(c.getColumnIndex("local_uri")));
                info.setLastModified(c.getLong(c.getColumnIndex("lastmod")));
                info.setNumFailed(c.getInt(c.getColumnIndex("numfailed")));
                info.setMimeType(c.getString(c.getColumnIndex("mimetype")));
                info.setConnectionType(c.getInt(c.getColumnIndex("connection_type")));
                info.setCanResume(c.getInt(c.getColumnIndex("can_resume")) > 0);
                info.setCookie(c.getString(c.getColumnIndex("cookie_v2")));
                info.setSliceStatus(c.getString(c.getColumnIndex("slice_status")));
                info.setM3u8Status(c.getString(c.getColumnIndex("m3u8_status")));
                info.setM3u8Info(c.getString(c.getColumnIndex("m3u8_info")));
                info.setExtra(c.getString(c.getColumnIndex("extra")));
                downloadInfos.add(info);
            }
            c.close();
        } catch (Exception e) {
            Log.e("DownloadDBHelper", "query error", e);
        }
        return downloadInfos;
    }

    public synchronized boolean markFailed(int[] ids, int error) {
        try {
            // Status becomes 400 with the given code kept in error_code, which
            // retryFailedDownloads later accepts.
            getWritableDatabase().execSQL("UPDATE downloads SET status=" + 400 + ", error_code=" + error + " WHERE (" + buildIdSelection(ids) + "); ");
            return true;
        } catch (Exception ore) {
            Log.e("DownloadDBHelper", "restart download error", ore);
            return false;
        }
    }

    /**
     * Records total size, resumability and, when present, the etag after a response arrives.
     */
    public synchronized boolean updateResumeInfo(DownloadBean info) {
        try {
            Object[] args = new Object[0];
            StringBuilder sb = new StringBuilder();
            sb.append("UPDATE downloads SET ");
            sb.append("total_bytes").append("=").append(info.getTotalBytes());
            // An empty or null etag leaves the stored etag as it was, and args stays an empty
            // array to match a statement with no placeholders.
            if (!TextUtils.isEmpty(info.getEtag())) {
                sb.append(", ").append("etag").append("=?");
                args = new Object[]{info.getEtag()};
            }
            sb.append(", ");
            sb.append("can_resume").append("=").append(info.canResume() ? 1 : 0);
            sb.append(" WHERE ");
            sb.append("_id").append("=").append(info.getId());
            getWritableDatabase().execSQL(sb.toString(), args);
            return true;
        } catch (Exception ore) {
            Log.e("DownloadDBHelper", "update download header error", ore);
            return false;
        }
    }
}
