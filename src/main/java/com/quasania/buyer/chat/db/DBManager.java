package com.quasania.buyer.chat.db;

import android.content.Context;

/** The chat's local database (chat.db) and its greenDAO session. */
public class DBManager {
    private static DBManager instance;
    private final Context context;
    private final DaoSession daoSession;

    private DBManager(Context context) {
        this.context = context;
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, "chat.db", null);
        // getWritableDatabase creates or upgrades the file right here, in the constructor.
        daoSession = new DaoMaster(helper.getWritableDatabase()).newSession();
    }

    /** One per application (a new application, as in a new test, opens it again). */
    public static synchronized DBManager getInstance(Context context) {
        // Keyed by the application context, so no activity is held. A different application
        // context replaces the instance.
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app)
            instance = new DBManager(app);
        return instance;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }
}
