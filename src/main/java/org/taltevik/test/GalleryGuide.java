/*
 * Holds one guide within a gallery content as a SyncObject: deleted and visited flags, title,
 * short description, thumbnail path, status, sort index and a display color. The owning content is
 * referenced by galleryContentGuid, a plain Long, and ObjectFactoryImpl's entity order lists
 * GalleryContent before GalleryGuide to match. Fields are filled through the constructors, the
 * setters, or by name through updateProperty, which passes unknown names up to SyncObject.
 */
package org.taltevik.test;

import java.util.List;

import org.taltevik.SyncObject;

/**
 * Obsah galerie "průvodce"
 */
public class GalleryGuide extends SyncObject {

    private GalleryContent galleryContent;

    private Long galleryContent__resolvedKey;

    private List<GalleryGuideGalleryPoint> galleryGuideGalleryPoints;

    /**
     * Content do kterého průvodce patří
     */
    private Long galleryContentGuid;
    
    /**
     * Příznak, že průvodce je smazaný
     */
    private Boolean deleted;
    
    /**
     * Titulek
     */
    private String title;
    
    private String shortDesc;
    
    /**
     * Cesta k náhledu
     */
    private String thumbnailPath;
     
    /**
     * Status
     */
    private Integer status;
    
    /**
     * Pořadí průvodce
     */
    private Integer sortIndex;
    
    /**
     * Příznak, že průvodce byl navštíven
     */
    private Boolean visited;
    
    
    /**
     * This is a primitive int, so it defaults to 0 rather than null. No constructor sets it, and
     * it changes only through setColor or updateProperty.
     */
    private int color;    

    public GalleryGuide() {
    }

    public GalleryGuide(Long guid) {
        this.guid = guid;
    }

    /**
     * The shortDescription argument is stored in shortDesc, and color keeps its default of 0.
     */
    public GalleryGuide(Long guid, Long galleryContentGuid, Boolean deleted, String title, String shortDescription, String thumbnailPath, Integer status, Integer sortIndex, Boolean visited) {
        this.guid = guid;
        this.galleryContentGuid = galleryContentGuid;
        this.deleted = deleted;
        this.title = title;
        this.shortDesc = shortDescription;
        this.thumbnailPath = thumbnailPath;
        this.status = status;
        this.sortIndex = sortIndex;
        this.visited = visited;
    }

    public Long getGalleryContentGuid() {
        return galleryContentGuid;
    }

    public void setGalleryContentGuid(Long galleryContentGuid) {
        this.galleryContentGuid = galleryContentGuid;
    }

    public Boolean getDeleted() {
        return deleted;
    }

    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getShortDesc() {
        return shortDesc;
    }

    public void setShortDesc(String shortDescription) {
        this.shortDesc = shortDescription;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getSortIndex() {
        return sortIndex;
    }

    public void setSortIndex(Integer sortIndex) {
        this.sortIndex = sortIndex;
    }

    public Boolean getVisited() {
        return visited;
    }

    public void setVisited(Boolean visited) {
        this.visited = visited;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
    
    /**
     * Attribute names must match the field names exactly. The short description arrives as
     * "shortDesc"; the key "shortDescription" would fall through to SyncObject. Each value is cast
     * to its field's type. For "color" the Integer is unboxed into the int field, so a null value
     * throws NullPointerException. For every other key, null is simply stored.
     */
    @Override
    public void updateProperty(String attributeName, Object attributeValue) {
        if (attributeName.equals("guid")) {
            guid = (Long)attributeValue;
        } else if (attributeName.equals("galleryContentGuid")) {
            galleryContentGuid = (Long)attributeValue;
        } else if (attributeName.equals("deleted")) {
            deleted = (Boolean)attributeValue;
        } else if (attributeName.equals("title")) {
            title = (String)attributeValue;
        } else if (attributeName.equals("shortDesc")) {
            shortDesc = (String)attributeValue;
        } else if (attributeName.equals("thumbnailPath")) {
            thumbnailPath = (String)attributeValue;
        } else if (attributeName.equals("status")) {
            status = (Integer)attributeValue;
        } else if (attributeName.equals("sortIndex")) {
            sortIndex = (Integer)attributeValue;
        } else if (attributeName.equals("visited")) {
            visited = (Boolean)attributeValue;
        } else if (attributeName.equals("color")) {
            color = (Integer)attributeValue;
        } else {
            super.updateProperty(attributeName, attributeValue);
        }
    }
}
