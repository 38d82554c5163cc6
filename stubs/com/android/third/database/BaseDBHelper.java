// Stand-in for the in-house com.android.third library: base SQLiteOpenHelper for the app's database.
package com.android.third.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Base of the app's database helper; subclasses create their tables in {@link #onCreate} and
 * call super first. The base itself creates nothing. Registered with
 * {@code BFactoryHelper.init(Context, Class)}, which builds it with a {@code (Context)} constructor.
 */
public abstract class BaseDBHelper extends SQLiteOpenHelper {

    public BaseDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
