/*
 * greenDAO session that sends deleteCascade to the DAO registered for the entity's runtime class;
 * that DAO must extend EternalDao for the cast to succeed.
 */
package cz.jalmevel.greendao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDaoSession;

/**
 * Adds support for generic deleteCascade() method.
 */
public class EternalDaoSession extends AbstractDaoSession {

	public EternalDaoSession(SQLiteDatabase db) {
		super(db);
	}
	
	@SuppressWarnings("rawtypes")
	public <T> void deleteCascade(T entity) {
		@SuppressWarnings("unchecked")
		EternalDao<T, ?> dao = (EternalDao)getDao(entity.getClass());
		dao.deleteCascade(entity);
	}
	
}
