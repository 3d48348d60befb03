/*
 * Holds one gallery content record as a SyncObject: language number, actualization number,
 * thumbnail path, title and update URL, plus a list field for guides. Values come from the
 * constructors, the setters, or by name through updateProperty, which sends any unrecognised name
 * to SyncObject. The inherited guid field is written directly here.
 */
package org.taltevik.test;

import java.util.List;

import org.taltevik.SyncObject;

/**
 * Definice obsahu galerie
 *
 */
public class GalleryContent extends SyncObject {

    
    
    
    
    /**
     * Navázané průvodce
     */    
    private List<GalleryGuide> galleryGuides;
        
    private Integer language;
    
    private Integer actualizationNumber;
    
    private String thumbnailPath;
    
    private String title;
    
    private String updateUrl;

    public GalleryContent() {
    }

    /**
     * Sets only the inherited guid, and every other field stays null.
     * ObjectFactoryImpl.createEntity uses this form.
     */
    public GalleryContent(Long guid) {
        this.guid = guid;
    }

    public GalleryContent(Long guid, Integer language, Integer actualizationNumber, String thumbnailPath, String title, String updateUrl) {
        this.guid = guid;
        this.language = language;
        this.actualizationNumber = actualizationNumber;
        this.thumbnailPath = thumbnailPath;
        this.title = title;
        this.updateUrl = updateUrl;
    }

    public Integer getLanguage() {
        return language;
    }

    public void setLanguage(Integer language) {
        this.language = language;
    }

    public Integer getActualizationNumber() {
        return actualizationNumber;
    }

    public void setActualizationNumber(Integer actualizationNumber) {
        this.actualizationNumber = actualizationNumber;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }

    /**
     * Matches attributeName with case-sensitive equals, so a null name throws
     * NullPointerException. Each value is cast to its field's type: an Integer passed for "title"
     * throws ClassCastException, while a null value is simply stored. Names without a branch here,
     * such as "galleryGuides", go to SyncObject.updateProperty.
     */
    @Override
    public void updateProperty(String attributeName, Object attributeValue) {
        if (attributeName.equals("guid")) {
            guid = (Long)attributeValue;
        } else if (attributeName.equals("language")) {
            language = (Integer)attributeValue;
        } else if (attributeName.equals("actualizationNumber")) {
            actualizationNumber = (Integer)attributeValue;
        } else if (attributeName.equals("thumbnailPath")) {
            thumbnailPath = (String)attributeValue;
        } else if (attributeName.equals("title")) {
            title = (String)attributeValue;
        } else if (attributeName.equals("updateUrl")) {
            updateUrl = (String)attributeValue;
        } else {
            super.updateProperty(attributeName, attributeValue);
        }
    }
}
