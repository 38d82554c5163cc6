// Stand-in for the in-house com.android.third library: base DAO over the factory's database.
package com.android.third.database.sql;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.android.third.bcache.BFactoryHelper;

import java.util.List;

/**
 * Base of the app's DAOs. {@link #db} is the writable database of the helper registered with
 * {@code BFactoryHelper.init}; get DAOs with {@code BFactoryHelper.getBFactory().getBean(..)}.
 */
public abstract class AbstractBaseDao {

    protected SQLiteDatabase db;

    protected AbstractBaseDao() {
        db = BFactoryHelper.getBFactory().getDatabase();
    }

    /**
     * Runs {@code sql} with {@code selectionArgs} bound to its '?' and adds every row, mapped by
     * {@code transfer}, to {@code result}.
     */
    protected <T> void query(String sql, List<T> result, CursorTransferable<T> transfer, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, selectionArgs);
            while (cursor.moveToNext()) {
                result.add(transfer.toObject(cursor));
            }
        } finally {
            closeCursor(cursor);
        }
    }

    protected void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }
}
