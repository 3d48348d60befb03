/*
 * Maps the six entity names used in this package to classes and to new instances, and supplies the
 * order in which entities are handled. resolveClass and createEntity each compare the name against
 * the same six names with case-sensitive equals. For any other name, each throws
 * ImporterException, with a different reason. createEntity sets only the guid, so the rest of each
 * new object stays at its defaults.
 */
package org.taltevik.test;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.taltevik.EntityOrderComparator;
import org.taltevik.ImporterException;
import org.taltevik.ObjectFactory;
import org.taltevik.RelationObject;
import org.taltevik.SyncObject;

public class ObjectFactoryImpl implements ObjectFactory {

    @Override
    public Class<? extends SyncObject> resolveClass(String entityName) {
        // Declared as a raw Class, so returning it as Class<? extends SyncObject> is an unchecked
        // conversion.
        Class cls;
        if (entityName.equals("GalleryContent")) {
            cls = GalleryContent.class;
        } else if (entityName.equals("GalleryGuide")) {
            cls = GalleryGuide.class;
        } else if (entityName.equals("GalleryPoint")) {
            cls = GalleryPoint.class;
        } else if (entityName.equals("GalleryGuideGalleryPoint")) {
            cls = GalleryGuideGalleryPoint.class;
        } else if (entityName.equals("MediaCard")) {
            cls = MediaCard.class;
        } else if (entityName.equals("GalleryPointMediaCard")) {
            cls = GalleryPointMediaCard.class;
        } else {
            throw new ImporterException(ImporterException.Reason.UNKNOWN_ENTITY_CLASS, "Cannot create entity " + entityName);
        }
        return cls;
    }
    
    @Override
    public SyncObject createEntity(String entityName, long guid) {
        // The printed text has no space between the message and the entity name or the guid.
        System.out.println("Vyrabim entitu" + entityName + "guid=" + guid);
        SyncObject object;
        if (entityName.equals("GalleryContent")) {
            object = new GalleryContent(guid);
        } else if (entityName.equals("GalleryGuide")) {
            object = new GalleryGuide(guid);
        } else if (entityName.equals("GalleryPoint")) {
            object = new GalleryPoint(guid);
        } else if (entityName.equals("GalleryGuideGalleryPoint")) {
            object = new GalleryGuideGalleryPoint(guid);
        } else if (entityName.equals("MediaCard")) {
            object = new MediaCard(guid);
        } else if (entityName.equals("GalleryPointMediaCard")) {
            object = new GalleryPointMediaCard(guid);
        } else {
            throw new ImporterException(ImporterException.Reason.CANNOT_CREATE_ENTITY, "Cannot create entity " + entityName);
        }
        return object;

    }

    @Override
    public Comparator<SyncObject> getEntityComparator() {
        // Each entity appears after every entity whose guid it stores. GalleryGuide comes after
        // GalleryContent, GalleryPointMediaCard after GalleryPoint and MediaCard, and
        // GalleryGuideGalleryPoint after GalleryGuide and GalleryPoint. A fresh list is built on
        // each call.
        List<String> entitiyNames = new ArrayList<>();
        entitiyNames.add("GalleryContent");
        entitiyNames.add("MediaCard");
        entitiyNames.add("GalleryPoint");
        entitiyNames.add("GalleryPointMediaCard");
        entitiyNames.add("GalleryGuide");
        entitiyNames.add("GalleryGuideGalleryPoint");
        return new EntityOrderComparator(entitiyNames);    
    }

    /**
     * entityName is only printed. The result is always a RelationObjectImpl with id 1, fromGuid as
     * meGuid and toGuid as refGuid, so every relation from this factory carries the same id.
     */
    @Override
    public RelationObject createRelation(String entityName, long fromGuid, long toGuid) {
        System.out.println("Vyrabim relaci" + entityName + "meGuid=" + fromGuid + 
                " a refGuid=" + toGuid);
        return new RelationObjectImpl(1L, fromGuid, toGuid);
    }
}
