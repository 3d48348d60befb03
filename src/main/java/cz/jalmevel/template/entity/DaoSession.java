package cz.jalmevel.template.entity;

import android.database.sqlite.SQLiteDatabase;

import cz.jalmevel.greendao.EternalDaoSession;

import de.greenrobot.dao.internal.DaoConfig;

/**
 * The template's DAO session: it registers a SectionDao over the database for Section.
 */
public class DaoSession extends EternalDaoSession {

    public DaoSession(SQLiteDatabase db) {
        super(db);
        // Every entity needs a line like this, or the session has no DAO for it.
        registerDao(Section.class, new SectionDao(new DaoConfig(db, SectionDao.class), this));
    }
}
