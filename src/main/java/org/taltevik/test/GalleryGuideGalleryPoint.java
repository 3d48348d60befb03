/*
 * Links one guide to one gallery point and records the point's position in that guide, making the
 * association a SyncObject of its own. Both ends are kept as Long guids, and ObjectFactoryImpl
 * orders this entity after GalleryGuide and GalleryPoint. updateProperty sets the four recognised
 * fields by name and hands any other name to SyncObject.
 */
package org.taltevik.test;

import org.taltevik.SyncObject;

/**
 * Definice vazby galerijního bodu v průvodci
 */
public class GalleryGuideGalleryPoint extends SyncObject {

    private GalleryGuide galleryGuide;

    private Long galleryGuide__resolvedKey;

    private GalleryPoint galleryPoint;

    private Long galleryPoint__resolvedKey;

    /**
     * Průvodce
     */
    private Long galleryGuideGuid;
    
    /**
     * Bod
     */
    private Long galleryPointGuid;
    /**
     * Pořadí bodu v průvodci
     */
    private Integer galleryPointSortIndex;

    public GalleryGuideGalleryPoint() {
    }

    public GalleryGuideGalleryPoint(Long guid) {
        this.guid = guid;
    }

    /**
     * The sortIndex argument is stored in galleryPointSortIndex, and updateProperty expects the
     * key "galleryPointSortIndex", not "sortIndex".
     */
    public GalleryGuideGalleryPoint(Long guid, Long galleryGuideGuid, Long galleryPointGuid, Integer sortIndex) {
        this.guid = guid;
        this.galleryGuideGuid = galleryGuideGuid;
        this.galleryPointGuid = galleryPointGuid;
        this.galleryPointSortIndex = sortIndex;
    }

    public Long getGalleryGuideGuid() {
        return galleryGuideGuid;
    }

    public void setGalleryGuideGuid(Long galleryGuideGuid) {
        this.galleryGuideGuid = galleryGuideGuid;
    }

    public Long getGalleryPointGuid() {
        return galleryPointGuid;
    }

    public void setGalleryPointGuid(Long galleryPointGuid) {
        this.galleryPointGuid = galleryPointGuid;
    }

    public Integer getGalleryPointSortIndex() {
        return galleryPointSortIndex;
    }

    public void setGalleryPointSortIndex(Integer sortIndex) {
        this.galleryPointSortIndex = sortIndex;
    }

    /**
     * Casts each value to its field's type, so a wrong type throws ClassCastException, while a
     * null value is stored as null.
     */
    @Override
    public void updateProperty(String attributeName, Object attributeValue) {
        if (attributeName.equals("guid")) {
            guid = (Long)attributeValue;
        } else if (attributeName.equals("galleryGuideGuid")) {
            galleryGuideGuid = (Long)attributeValue;
        } else if (attributeName.equals("galleryPointGuid")) {
            galleryPointGuid = (Long)attributeValue;
        } else if (attributeName.equals("galleryPointSortIndex")) {
            galleryPointSortIndex = (Integer)attributeValue;
        } else {
            super.updateProperty(attributeName, attributeValue);
        }
    }
}
