/*
 * Adapts ObjectContext to an EternalDaoSession. A load first resolves the entity class from a
 * string id through the ObjectFactory, then fetches the entity by guid. Persist, delete and
 * transaction calls forward to the session, and saves are done as insert-or-replace. Deletion
 * comes in a plain form and a cascading form, and the cascading form uses the DAO's deleteCascade
 * hook.
 */
package cz.jalmevel.http;

import cz.jalmevel.greendao.EternalDaoSession;

import org.taltevik.ObjectContext;
import org.taltevik.ObjectFactory;
import org.taltevik.RelationObject;
import org.taltevik.SyncObject;

public class ObjectContextImpl implements ObjectContext {
	
	private final EternalDaoSession daoSession;
	private final ObjectFactory objectFactory;

	public ObjectContextImpl(EternalDaoSession daoSession, ObjectFactory objectFactory) {
		this.daoSession = daoSession;
		this.objectFactory = objectFactory;
	}

	public SyncObject loadEntity(String id, long guid) {
		final Class<? extends SyncObject> resolvedClass = objectFactory.resolveClass(id);
		return daoSession.load(resolvedClass, guid);
	}

	public void persistEntity(SyncObject so) {
		daoSession.insertOrReplace(so);
	}

	public void runInTransaction(Runnable runnable) {
		daoSession.runInTx(runnable);
	}

	public void persistRelation(RelationObject ro) {
		daoSession.insertOrReplace(ro);
	}

	public void deleteRelation(RelationObject ro) {
		daoSession.delete(ro);
	}
	
	public void deleteSyncObject(SyncObject so) {
		daoSession.delete(so);
	}

	public void deleteCascade(SyncObject so) {
		daoSession.deleteCascade(so);
	}

}
