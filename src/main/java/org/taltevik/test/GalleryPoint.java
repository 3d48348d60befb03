/*
 * Holds one gallery point as a SyncObject: identifying code, status, thumbnail path, HTML content,
 * the URL of its media card definition, and abstract, detail, artist and title texts. Media cards
 * attach to it through GalleryPointMediaCard records holding this point's guid, and guides reach
 * it through GalleryGuideGalleryPoint. The full constructor sets only the first six values.
 * Abstract text, detail text, artist and title are set only by their setters or by name through
 * updateProperty, which passes unknown names to SyncObject.
 */
package org.taltevik.test;

import java.util.List;

import org.taltevik.SyncObject;

/**
 * Galerijní bod
 */
public class GalleryPoint extends SyncObject {

    
    private List<GalleryPointMediaCard> galleryPointMediaCards;
    
    
    /**
     * Pomocná komunikační proměnná
     */
    private Integer status;
        
    /**
     * Identifikační kód bodu
     */
    private String code;
    
    /**
     * Jméno náhledového obrázku
     */
    private String thumbnailPath;
       
    /**
     * Úplné informace o bodu
     */
    private String htmlContent;
    
    /**
     * Url adresa pro hlavní soubor media konfigurace definice karet v galerijním bodu
     */
    private String mediaCardsDefinitionUrl;
    
    /**
     * Zkrácené informace o bodu
     */        
    private String abstractText;
    
    /**
     * Text detailu
     */
    private String detailText;
    
    /**
     * Autor
     */
    private String artist;
    
    /**
     * Nadpis
     */
    private String title;

    public GalleryPoint() {
    }

    public GalleryPoint(Long guid) {
        this.guid = guid;
    }

    /**
     * The mediaCardHtmlContentUrl argument is stored in mediaCardsDefinitionUrl, and abstractText,
     * detailText, artist and title stay null.
     */
    public GalleryPoint(Long guid, Integer status, String code, String thumbnailPath, String htmlContent, String mediaCardHtmlContentUrl) {
        this.guid = guid;
        this.status = status;
        this.code = code;
        this.thumbnailPath = thumbnailPath;
        this.htmlContent = htmlContent;
        this.mediaCardsDefinitionUrl = mediaCardHtmlContentUrl;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public String getHtmlContent() {
        return htmlContent;
    }

    public void setHtmlContent(String htmlContent) {
        this.htmlContent = htmlContent;
    }

    public String getMediaCardsDefinitionUrl() {
        return mediaCardsDefinitionUrl;
    }

    /**
     * Despite its parameter name, this writes mediaCardsDefinitionUrl, the same field that
     * updateProperty sets under the key "mediaCardsDefinitionUrl".
     */
    public void setMediaCardsDefinitionUrl(String mediaCardHtmlContentUrl) {
        this.mediaCardsDefinitionUrl = mediaCardHtmlContentUrl;
    }

    public String getAbstractText() {
        return abstractText;
    }

    public void setAbstractText(String abstractText) {
        this.abstractText = abstractText;
    }

    public String getDetailText() {
        return detailText;
    }

    public void setDetailText(String detailText) {
        this.detailText = detailText;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Compares the name in order with case-sensitive equals and stops at the first match. Every
     * field has its own key, so the order only changes how many comparisons run. Each value is
     * cast to String or Integer, so a wrong type throws ClassCastException. The list field
     * galleryPointMediaCards has no key here, so that name goes to SyncObject.
     */
    @Override
    public void updateProperty(String attributeName, Object attributeValue) {
        if (attributeName.equals("guid")) {
            guid = (Long)attributeValue;
        } else if (attributeName.equals("status")) {
            status = (Integer)attributeValue;
        } else if (attributeName.equals("code")) {
            code = (String)attributeValue;
        } else if (attributeName.equals("thumbnailPath")) {
            thumbnailPath = (String)attributeValue;
        } else if (attributeName.equals("htmlContent")) {
            htmlContent = (String)attributeValue;
        } else if (attributeName.equals("mediaCardsDefinitionUrl")) {
            mediaCardsDefinitionUrl = (String)attributeValue;
        } else if (attributeName.equals("abstractText")) {
            abstractText = (String)attributeValue;
        } else if (attributeName.equals("detailText")) {
            detailText = (String)attributeValue;
        } else if (attributeName.equals("artist")) {
            artist = (String)attributeValue;
        } else if (attributeName.equals("title")) {
            title = (String)attributeValue;
        } else {
            super.updateProperty(attributeName, attributeValue);
        }
    }
}
