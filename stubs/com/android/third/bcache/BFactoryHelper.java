// Stand-in for the in-house com.android.third library: a bean factory with one instance per class.
package com.android.third.bcache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.android.third.database.BaseDBHelper;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

/**
 * Hands out one shared instance per class.
 * <p>
 * Initialisation: the application calls {@link #init(Context, Class)} once, in
 * {@code Application.onCreate()}, with its context and its database helper class (a
 * {@link BaseDBHelper} subclass with a {@code (Context)} constructor; may be null when no DAO is
 * used). {@link #getBFactory()} fails before that.
 * <p>
 * A bean is built with its {@code (Context)} constructor, given the application context, or else
 * with its no-arg constructor. A DAO ({@link com.android.third.database.sql.AbstractBaseDao})
 * takes its database from {@link BFactory#getDatabase()}, a writable database of the registered
 * helper, opened on first use.
 */
public final class BFactoryHelper {

    private static BFactory sFactory;

    private BFactoryHelper() {
    }

    /**
     * Sets up the factory; a second call replaces it (beans and database are started afresh).
     */
    public static synchronized void init(Context context, Class<? extends BaseDBHelper> dbHelperClass) {
        if (sFactory != null) {
            sFactory.close();
        }
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        sFactory = new BFactory(app, dbHelperClass);
    }

    public static synchronized BFactory getBFactory() {
        if (sFactory == null) {
            throw new IllegalStateException("BFactoryHelper.init(Context, Class) has not been called");
        }
        return sFactory;
    }

    /**
     * The bean container set up by {@link BFactoryHelper#init(Context, Class)}.
     */
    public static final class BFactory {
        private final Context mContext;
        private final Class<? extends BaseDBHelper> mDbHelperClass;
        private final Map<Class<?>, Object> mBeans = new HashMap<>();
        private BaseDBHelper mDbHelper;

        BFactory(Context context, Class<? extends BaseDBHelper> dbHelperClass) {
            mContext = context;
            mDbHelperClass = dbHelperClass;
        }

        /**
         * The one instance of {@code type}, built on first request.
         */
        public synchronized <T> T getBean(Class<T> type) {
            Object bean = mBeans.get(type);
            if (bean == null) {
                bean = create(type);
                mBeans.put(type, bean);
            }
            return type.cast(bean);
        }

        /**
         * A writable database of the registered helper, opened on first use.
         */
        public synchronized SQLiteDatabase getDatabase() {
            if (mDbHelper == null) {
                if (mDbHelperClass == null) {
                    throw new IllegalStateException("no database helper registered in BFactoryHelper.init");
                }
                mDbHelper = create(mDbHelperClass);
            }
            return mDbHelper.getWritableDatabase();
        }

        private <T> T create(Class<T> type) {
            try {
                Constructor<T> withContext = findConstructor(type, Context.class);
                if (withContext != null) {
                    return withContext.newInstance(mContext);
                }
                Constructor<T> noArg = findConstructor(type);
                if (noArg != null) {
                    return noArg.newInstance();
                }
            } catch (ReflectiveOperationException e) {
                Throwable cause = e.getCause() != null ? e.getCause() : e;
                throw new IllegalStateException("cannot create bean " + type.getName(), cause);
            }
            throw new IllegalStateException("bean " + type.getName() + " has neither a (Context) nor a no-arg constructor");
        }

        private static <T> Constructor<T> findConstructor(Class<T> type, Class<?>... params) {
            try {
                Constructor<T> constructor = type.getDeclaredConstructor(params);
                constructor.setAccessible(true);
                return constructor;
            } catch (NoSuchMethodException e) {
                return null;
            }
        }

        synchronized void close() {
            mBeans.clear();
            if (mDbHelper != null) {
                mDbHelper.close();
                mDbHelper = null;
            }
        }
    }
}
