/*
 * Builds a parameterised SELECT over the downloads table from optional status and id filters plus
 * an order, and can be parcelled to another process. The fluent setters fill the fields, then
 * query() assembles the SQL in a fixed order: the deleted filter, one IN clause per non-null array
 * through appendIn, then the ORDER BY. The filter values travel as bind arguments rather than as
 * SQL text.
 */
package com.sysazo.downloader;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import app.download.DownloadDbHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Filters for the downloads table: by status, by id, and an order. With no filter it lists every
 * row that is not marked deleted, newest first.
 */
public class DownloadQuery implements Parcelable {
    /** Same values as android.app.DownloadManager.Query. */
    public static final int ORDER_ASCENDING = 1;
    public static final int ORDER_DESCENDING = 2;

    /**
     * Null means no filter on that column; byStatus and byIds store the array they are given, not
     * a copy.
     */
    public int[] statuses;
    public int[] ids;
    public String orderColumn = "lastmod";
    public int orderDirection = ORDER_DESCENDING;

    public DownloadQuery() {
    }

    public DownloadQuery(Parcel in) {
        statuses = in.createIntArray();
        ids = in.createIntArray();
        orderColumn = in.readString();
        orderDirection = in.readInt();
    }

    public DownloadQuery byStatus(int... statuses) {
        this.statuses = statuses;
        return this;
    }

    public DownloadQuery byId(int id) {
        this.ids = new int[]{id};
        return this;
    }

    public DownloadQuery byIds(int[] ids) {
        this.ids = ids;
        return this;
    }

    /**
     * @param column    a column of the downloads table
     * @param direction ORDER_ASCENDING or ORDER_DESCENDING
     */
    public DownloadQuery orderBy(String column, int direction) {
        // The column name is pasted into the SQL text rather than bound, so only letters, digits
        // and underscores are accepted; for example "lastmod" passes and "lastmod; DROP" throws.
        if (column == null || !column.matches("[A-Za-z_0-9]+")) {
            throw new IllegalArgumentException("invalid column: " + column);
        }
        this.orderColumn = column;
        this.orderDirection = direction;
        return this;
    }

    /**
     * @param includeDeleted also list rows marked deleted
     */
    public Cursor query(DownloadDbHelper db, boolean includeDeleted) {
        StringBuilder sql = new StringBuilder("SELECT * FROM downloads WHERE 1=1");
        List<String> args = new ArrayList<>();
        if (!includeDeleted) {
            sql.append(" AND deleted=0");
        }
        appendIn(sql, args, "status", statuses);
        appendIn(sql, args, "_id", ids);
        // Any direction other than ORDER_ASCENDING sorts descending.
        sql.append(" ORDER BY ").append(orderColumn).append(orderDirection == ORDER_ASCENDING ? " ASC" : " DESC");
        return db.getReadableDatabase().rawQuery(sql.toString(), args.toArray(new String[0]));
    }

    public static void appendIn(StringBuilder sql, List<String> args, String column, int[] values) {
        if (values == null) {
            return;
        }
        // Each value becomes one placeholder, and its text form is added to args. For example,
        // byStatus(190, 200) appends " AND status IN (?,?)" and adds "190" and "200" to args. An
        // empty array gives " IN ()" with no arguments.
        sql.append(" AND ").append(column).append(" IN (");
        for (int i = 0; i < values.length; i++) {
            sql.append(i == 0 ? "?" : ",?");
            args.add(String.valueOf(values[i]));
        }
        sql.append(")");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeIntArray(statuses);
        dest.writeIntArray(ids);
        dest.writeString(orderColumn);
        dest.writeInt(orderDirection);
    }

    public static final Creator<DownloadQuery> CREATOR = new Creator<DownloadQuery>() {
        @Override
        public DownloadQuery createFromParcel(Parcel in) {
            return new DownloadQuery(in);
        }

        @Override
        public DownloadQuery[] newArray(int size) {
            return new DownloadQuery[size];
        }
    };
}
