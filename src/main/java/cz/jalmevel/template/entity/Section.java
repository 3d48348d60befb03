/*
 * Section entity: a title, a sort index and an icon id on top of what SyncObject holds, filled by
 * the importer either through the constructors or by attribute name through updateProperty.
 */
package cz.jalmevel.template.entity;

import org.taltevik.SyncObject;

/**
 * Entity mapped to table "SECTION".
 */
public class Section extends SyncObject {

    private String title;
    private Integer sortIndex;
    private Integer iconId;

    public Section() {
    }

    /**
     * Used by TemplateObjectFactory.createEntity, which gives only the guid; the other fields
     * arrive later through updateProperty.
     */
    public Section(Long guid) {
        this.guid = guid;
    }

    public Section(Long guid, String title, Integer sortIndex, Integer iconId) {
        this.guid = guid;
        this.title = title;
        this.sortIndex = sortIndex;
        this.iconId = iconId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Integer getSortIndex() {
        return sortIndex;
    }

    public void setSortIndex(Integer sortIndex) {
        this.sortIndex = sortIndex;
    }

    public Integer getIconId() {
        return iconId;
    }

    public void setIconId(Integer iconId) {
        this.iconId = iconId;
    }

    @Override
    public void updateProperty(String attributeName, Object attributeValue) {
        // Names match exactly, case included; values are cast, so an attribute of the wrong type
        // throws ClassCastException, while null clears the field.
        if (attributeName.equals("title")) {
            title = (String)attributeValue;
        } else if (attributeName.equals("sortIndex")) {
            sortIndex = (Integer)attributeValue;
        } else if (attributeName.equals("iconId")) {
            iconId = (Integer)attributeValue;
        } else {
            // guid and timestamp are handled by SyncObject.
            super.updateProperty(attributeName, attributeValue);
        }
    }
}
