package cz.jalmevel.apptemplate;

import cz.jalmevel.greendao.EternalDaoSession;

import org.taltevik.ObjectFactory;

public interface AbstractDB {

	/**
	 * Creates new DAO session, allowing an app to work with a database using abstraction above SQLite cursors.
	 */
	EternalDaoSession newSession();

	/**
	 * Returns an object factory for this implementation, allowing to create objects of target domain model using given object context.
	 */
	ObjectFactory getObjectFactory();

	/**
     * Show where to get update json. Simply url for updater.
     */
	String getUpdateContentUrl();
}
