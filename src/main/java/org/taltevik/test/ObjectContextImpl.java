/*
 * Implements ObjectContext by printing to standard output instead of storing anything. loadEntity
 * prints the request and always returns null, and persistEntity prints the object's class name and
 * guid. The relation and delete methods have empty bodies.
 */
package org.taltevik.test;

import org.taltevik.ObjectContext;
import org.taltevik.RelationObject;
import org.taltevik.SyncObject;

public class ObjectContextImpl implements ObjectContext {

    @Override
    public SyncObject loadEntity(String entityName, long guid) {
        System.out.println("Nacitam " + entityName + "guid=" + guid);
        return null;
    }

    @Override
    public void persistEntity(SyncObject o) {
        System.out.println("Ukladam " + o.getClass().getName() + "guid=" + o.getGuid());
    }
    
    @Override
    public void persistRelation(RelationObject relationObject) {
    }

    /**
     * Runs the runnable synchronously on the calling thread between two printed lines. If the
     * runnable throws, the exception propagates and the closing line is not printed.
     */
    @Override
    public void runInTransaction(Runnable runnable) {
        System.out.println("Zacatek transakce");
        runnable.run();
        System.out.println("Konec transakce");
    }

    @Override
    public void deleteRelation(RelationObject relationObject) {
    }

    @Override
    public void deleteSyncObject(SyncObject syncObject) {
        
    }

    @Override
    public void deleteCascade(SyncObject syncObject) {
        
    }

}
