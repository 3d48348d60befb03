/*
 * Opens or creates the private database file in the constructor and makes sure the Section table
 * exists. Every DaoSession is then built over that one open database. The object factory and the
 * update address are made anew on each call.
 */
package cz.jalmevel.template;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cz.jalmevel.apptemplate.AbstractDB;
import cz.jalmevel.greendao.EternalDaoSession;
import cz.jalmevel.template.entity.DaoSession;
import cz.jalmevel.template.entity.SectionDao;
import cz.jalmevel.template.entity.TemplateObjectFactory;
import cz.jalmevel_utils.R;

import org.taltevik.ObjectFactory;

/**
 * The template app's SQLite database, with its update address from the update_content_url
 * setting.
 */
public class TemplateDB implements AbstractDB {

    public static final String DATABASE_NAME = "template.db";

    private final Context context;
    private final SQLiteDatabase db;

    public TemplateDB(Context context) {
        this.context = context;
        this.db = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
        // The true flag asks only for a missing table, so building this on every launch keeps
        // existing rows.
        SectionDao.createTable(db, true);
    }

    @Override
    public EternalDaoSession newSession() {
        return new DaoSession(db);
    }

    @Override
    public ObjectFactory getObjectFactory() {
        return new TemplateObjectFactory();
    }

    @Override
    public String getUpdateContentUrl() {
        return context.getString(R.string.update_content_url);
    }
}
