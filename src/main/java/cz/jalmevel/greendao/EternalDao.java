/*
 * Abstract greenDAO base class that adds a deleteCascade hook, which does nothing unless a
 * subclass overrides it. EternalDaoSession routes its deleteCascade calls here.
 */
package cz.jalmevel.greendao;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.internal.DaoConfig;

public abstract class EternalDao<T, K> extends AbstractDao<T, K> {

	public EternalDao(DaoConfig config) {
		this(config, null);
	}

	public EternalDao(DaoConfig config, AbstractDaoSession daoSession) {
		super(config, daoSession);
	}
	
	/**
	 * Implementation of this method is optional.
	 * @param entity
	 */
	public void deleteCascade(T entity) {
	}

}
