/*
 * Gives RelationObject an id of its own. The constructors store the id here and set the inherited
 * meGuid and refGuid, and getId returns the stored id, which is null after the no-argument
 * constructor.
 */
package org.taltevik.test;

import org.taltevik.RelationObject;

public class RelationObjectImpl extends RelationObject {
    private Long id;

    public RelationObjectImpl() {
    }
    
    public RelationObjectImpl(Long id) {
        this.id = id;
    }
    
    public RelationObjectImpl(Long id, Long meGuid, Long refGuid) {
        this.id = id;
        this.meGuid = meGuid;
        this.refGuid = refGuid;
    }

    @Override
    public Long getId() {
        return id;
    }
}
