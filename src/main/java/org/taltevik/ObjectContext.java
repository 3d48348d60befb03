/*
 * Persistence contract for synchronized entities and relations: load by table and id, persist,
 * delete plainly or in cascade, and run work in a transaction.
 */
package org.taltevik;

public interface ObjectContext{
	public abstract void runInTransaction(final Runnable runnable);
	public abstract void deleteCascade(final SyncObject element);
	public abstract void deleteSyncObject(final SyncObject element);
	public abstract void deleteRelation(final RelationObject element);
	public abstract void persistEntity(final SyncObject entity);	
	public abstract void persistRelation(final RelationObject entity);	
	public abstract SyncObject loadEntity(final String tableName, final long entityId);
}
