/*
 * Creates entities and relations by table name and ids, maps class names to SyncObject subclasses
 * and supplies an ordering for entities.
 */
package org.taltevik;

import java.util.Comparator;

public interface ObjectFactory{
	public abstract Class<? extends SyncObject> resolveClass(final String className);
	public abstract SyncObject createEntity(final String tableName, final long id);
	public abstract RelationObject createRelation(final String tableName, final long meGuid, final long refGuid);
	public abstract Comparator<SyncObject> getEntityComparator();

}
