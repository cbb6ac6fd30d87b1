/*
 * Maps UserInfos to the USER_INFOS table for greenDAO. Properties gives each field its column
 * offset and name, and createTable and dropTable manage the table. bindValues writes an entity
 * into a statement, and readEntity reads a cursor row back. The key is the userid string, not the
 * SQLite row id.
 */
package com.quasania.buyer.chat.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** DAO for table USER_INFOS; the key is the IM user id. */
public class UserInfosDao extends AbstractDao<UserInfos, String> {

    public static final String TABLENAME = "USER_INFOS";

    public static class Properties {
        /**
         * Ordinals 0 to 3 are the cursor column offsets that readEntity uses; only Userid is the
         * primary key.
         */
        public final static Property Userid = new Property(0, String.class, "userid", true, "USERID");
        public final static Property Username = new Property(1, String.class, "username", false, "USERNAME");
        public final static Property Portrait = new Property(2, String.class, "portrait", false, "PORTRAIT");
        public final static Property Status = new Property(3, String.class, "status", false, "STATUS");
    }

    public UserInfosDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'USER_INFOS' (" +
                "'USERID' TEXT PRIMARY KEY NOT NULL ," +
                "'USERNAME' TEXT," +
                "'PORTRAIT' TEXT," +
                "'STATUS' TEXT);");
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'USER_INFOS'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, UserInfos entity) {
        // Statements are reused, so clearing first makes a null field leave NULL instead of the
        // previous entity's value.
        stmt.clearBindings();
        // Statement indexes start at 1, so column offset 0 binds at index 1. The userid is bound
        // directly and must not be null, matching NOT NULL PRIMARY KEY.
        stmt.bindString(1, entity.getUserid());
        bind(stmt, 2, entity.getUsername());
        bind(stmt, 3, entity.getPortrait());
        bind(stmt, 4, entity.getStatus());
    }

    private static void bind(SQLiteStatement stmt, int index, String value) {
        // Skipping a null value leaves the cleared NULL binding in place.
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    @Override
    protected String readKey(Cursor cursor, int offset) {
        return cursor.getString(offset + 0);
    }

    @Override
    protected UserInfos readEntity(Cursor cursor, int offset) {
        UserInfos entity = new UserInfos();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, UserInfos entity, int offset) {
        entity.setUserid(cursor.getString(offset + 0));
        // A NULL column reads back as null, matching how bind skipped null on write.
        entity.setUsername(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPortrait(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setStatus(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected String updateKeyAfterInsert(UserInfos entity, long rowId) {
        return entity.getUserid();
    }

    @Override
    protected String getKey(UserInfos entity) {
        // A null entity has no key.
        return entity == null ? null : entity.getUserid();
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
