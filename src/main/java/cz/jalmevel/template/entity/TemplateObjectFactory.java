/*
 * Tells the importer which class and new instance belong to an entity name. Only "Section" is
 * known; other names and all relations end in ImporterException. Entities are ordered by a list
 * holding just Section.
 */
package cz.jalmevel.template.entity;

import java.util.Collections;
import java.util.Comparator;

import org.taltevik.EntityOrderComparator;
import org.taltevik.ImporterException;
import org.taltevik.ObjectFactory;
import org.taltevik.RelationObject;
import org.taltevik.SyncObject;

/**
 * Makes the template's entities for the importer. Section has no relations.
 */
public class TemplateObjectFactory implements ObjectFactory {

    @Override
    public Class<? extends SyncObject> resolveClass(String entityName) {
        if (entityName.equals("Section")) {
            return Section.class;
        }
        // For an unknown name, resolveClass and createEntity fail with different reasons:
        // UNKNOWN_ENTITY_CLASS here and CANNOT_CREATE_ENTITY below.
        throw new ImporterException(ImporterException.Reason.UNKNOWN_ENTITY_CLASS, "Cannot create entity " + entityName);
    }

    @Override
    public SyncObject createEntity(String entityName, long guid) {
        if (entityName.equals("Section")) {
            return new Section(guid);
        }
        throw new ImporterException(ImporterException.Reason.CANNOT_CREATE_ENTITY, "Cannot create entity " + entityName);
    }

    @Override
    public RelationObject createRelation(String relationName, long meGuid, long refGuid) {
        // Fails for every relation name; meGuid and refGuid are unused.
        throw new ImporterException(ImporterException.Reason.CANNOT_CREATE_ENTITY, "Cannot create relation " + relationName);
    }

    @Override
    public Comparator<SyncObject> getEntityComparator() {
        return new EntityOrderComparator(Collections.singletonList("Section"));
    }
}
