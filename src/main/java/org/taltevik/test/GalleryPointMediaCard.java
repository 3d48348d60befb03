/*
 * Places one media card on one gallery point with a sort index, making the association a
 * SyncObject of its own. Both ends are stored as Long guids, and ObjectFactoryImpl orders this
 * entity after GalleryPoint and MediaCard. updateProperty sets the four recognised fields by name
 * and passes other names to SyncObject.
 */
package org.taltevik.test;

import org.taltevik.SyncObject;

/**
 * Media karty galerijního bodu
 */
public class GalleryPointMediaCard extends SyncObject {

    private GalleryPoint galleryPoint;

    private Long galleryPoint__resolvedKey;

    private MediaCard mediaCard;

    private Long mediaCard__resolvedKey;

    /**
     * Galerijní bod
     */
    private Long galleryPointGuid;
    
    
    /**
     * Media karta
     */
    private Long mediaCardGuid;
    
    /**
     * Pořadí karty
     */
    private Integer sortIndex;

    public GalleryPointMediaCard() {
    }

    public GalleryPointMediaCard(Long guid) {
        this.guid = guid;
    }

    /**
     * Unlike GalleryGuideGalleryPoint, the position here is stored under, and keyed by, the name
     * "sortIndex".
     */
    public GalleryPointMediaCard(Long guid, Long galleryPointGuid, Long mediaCardGuid, Integer sortIndex) {
        this.guid = guid;
        this.galleryPointGuid = galleryPointGuid;
        this.mediaCardGuid = mediaCardGuid;
        this.sortIndex = sortIndex;
    }

    public Long getGalleryPointGuid() {
        return galleryPointGuid;
    }

    public void setGalleryPointGuid(Long galleryPointGuid) {
        this.galleryPointGuid = galleryPointGuid;
    }

    public Long getMediaCardGuid() {
        return mediaCardGuid;
    }

    public void setMediaCardGuid(Long mediaCardGuid) {
        this.mediaCardGuid = mediaCardGuid;
    }

    public Integer getSortIndex() {
        return sortIndex;
    }

    public void setSortIndex(Integer sortIndex) {
        this.sortIndex = sortIndex;
    }

    /**
     * A null attributeName throws NullPointerException at the first equals, and a value of the
     * wrong type throws ClassCastException at its cast.
     */
    @Override
    public void updateProperty(String attributeName, Object attributeValue) {
        if (attributeName.equals("guid")) {
            guid = (Long)attributeValue;
        } else if (attributeName.equals("galleryPointGuid")) {
            galleryPointGuid = (Long)attributeValue;
        } else if (attributeName.equals("mediaCardGuid")) {
            mediaCardGuid = (Long)attributeValue;
        } else if (attributeName.equals("sortIndex")) {
            sortIndex = (Integer)attributeValue;
        } else {
            super.updateProperty(attributeName, attributeValue);
        }
    }
}
