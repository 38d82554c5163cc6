// Stand-in for the in-house com.android.third library: maps the current cursor row to an object.
package com.android.third.database.sql;

import android.database.Cursor;

public interface CursorTransferable<T> {

    /**
     * Builds an object from the cursor's current row; the cursor is not moved.
     */
    T toObject(Cursor cursor);
}
