// Stand-in for the ActiveAndroid ORM (no reachable registry serves it), written from this app's
// callers: opens the shared offline stock database and runs its transactions.
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class ActiveAndroid {

    private static final String DATABASE_NAME = "DEALER_EDIT_OFFLINE.db";
    private static final int DATABASE_VERSION = 1;

    /** The app's model classes, parents first; their tables are made when the file is new. */
    private static final String[] MODEL_CLASSES = {
            "za.co.zalbezo.dealeredit.service.domain.offline.StockItem",
            "za.co.zalbezo.dealeredit.service.domain.offline.AdvertProduct",
            "za.co.zalbezo.dealeredit.service.domain.offline.AdvertTarget",
            "za.co.zalbezo.dealeredit.service.domain.offline.MediaReference",
            "za.co.zalbezo.dealeredit.service.domain.offline.Feature",
            "za.co.zalbezo.dealeredit.service.domain.offline.Keyword"
    };

    private static volatile SQLiteOpenHelper sOpenHelper;

    private ActiveAndroid() {
    }

    /**
     * Called once from Application.onCreate. A later call (a new Application, as in tests) closes
     * the old helper and opens the database of the new context.
     */
    public static synchronized void initialize(Context context) {
        if (sOpenHelper != null) {
            sOpenHelper.close();
        }
        sOpenHelper = new OpenHelper(context.getApplicationContext());
    }

    /** The one shared database; SQLiteDatabase does its own locking across threads. */
    public static SQLiteDatabase getDatabase() {
        return sOpenHelper.getWritableDatabase();
    }

    public static void beginTransaction() {
        getDatabase().beginTransaction();
    }

    public static void setTransactionSuccessful() {
        getDatabase().setTransactionSuccessful();
    }

    public static void endTransaction() {
        getDatabase().endTransaction();
    }

    private static final class OpenHelper extends SQLiteOpenHelper {

        OpenHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onConfigure(SQLiteDatabase db) {
            // Runs on every open: child rows rely on ON DELETE CASCADE.
            db.setForeignKeyConstraintsEnabled(true);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            for (String className : MODEL_CLASSES) {
                try {
                    db.execSQL(TableInfo.get(Class.forName(className)).getCreateSql());
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Only version 1 exists.
        }
    }
}
