/*
 * Holds one multimedia card as a SyncObject: title, type, HTML content, media URL, local media
 * path, and dirty flags for the HTML and the media. Gallery points reach cards through
 * GalleryPointMediaCard records that hold the card's guid. Unlike the other entities in this
 * package, it does not override updateProperty, so every attribute name set on a MediaCard goes to
 * SyncObject's own handling.
 */
package org.taltevik.test;

import org.taltevik.SyncObject;

/**
 * Multimediální karty
 */
public class MediaCard extends SyncObject { 

    /**
     * Nadpis
     */
    private String title;
        
    /**
     * Typ
     */
    private Integer type;
    
    /**
     * Příznak, že je změněn html obsah
     */
    private Boolean dirtyHtml;
    
    /**
     * HTML obsah karty
     */
    private String htmlContent;
    
    /**
     * Url média
     */
    private String mediaUrl;
    
   
    
    /**
     * Filesystémová cesta na soubor
     */
    private String mediaPath;
    
    /**
     * Příznak, že je změněn mediální obsah karty
     */
    private Boolean dirtyMedia;

    public MediaCard() {
    }

    public MediaCard(Long guid) {
        this.guid = guid;
    }

    /**
     * Also sets the inherited timestamp field, which no other constructor among these entities
     * takes.
     */
    public MediaCard(Long guid, String title, Long timestamp, Integer type, Boolean dirtyHtml, String htmlContent, String mediaUrl, String mediaPath, Boolean dirtyMedia) {
        this.guid = guid;
        this.title = title;
        this.timestamp = timestamp;
        this.type = type;
        this.dirtyHtml = dirtyHtml;
        this.htmlContent = htmlContent;
        this.mediaUrl = mediaUrl;
        this.mediaPath = mediaPath;
        this.dirtyMedia = dirtyMedia;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Boolean getDirtyHtml() {
        return dirtyHtml;
    }

    public void setDirtyHtml(Boolean dirtyHtml) {
        this.dirtyHtml = dirtyHtml;
    }

    public String getHtmlContent() {
        return htmlContent;
    }

    public void setHtmlContent(String htmlContent) {
        this.htmlContent = htmlContent;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public String getMediaPath() {
        return mediaPath;
    }

    public void setMediaPath(String mediaPath) {
        this.mediaPath = mediaPath;
    }

    

    public Boolean getDirtyMedia() {
        return dirtyMedia;
    }

    public void setDirtyMedia(Boolean dirtyMedia) {
        this.dirtyMedia = dirtyMedia;
    }
}
