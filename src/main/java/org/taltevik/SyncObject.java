/*
 * Base entity with a nullable guid and timestamp that can be read and written by attribute name,
 * so generic import code can set these fields without knowing the subclass.
 */
package org.taltevik;

/**
 * 
 * Root class for the syncronized objects.
 *
 */
public abstract class SyncObject {


    protected Long guid;
    protected Long timestamp;


    public SyncObject(){
        super();
    }

    public SyncObject(Long guid){
        this.guid = guid;
    }

    public Long getGuid() {
        return guid;
    }

    public void setGuid(Long guid) {
        this.guid = guid;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Unknown names are ignored silently, and a value that is not a Long throws
     * ClassCastException.
     */
    public void updateProperty(final String attributeName, final Object attributeValue){
        if (attributeName.equals("guid")){
            guid = (Long) attributeValue;
        }
        else if (attributeName.equals("timestamp")){
            timestamp = (Long) attributeValue;
        }
    }

    /**
     * Unlike updateProperty, an unknown name throws CANNOT_GET_PROPERTY. A null attributeName
     * throws NullPointerException in either method.
     */
    public Object getProperty(final String attributeName){
        Object value = null;
        if (attributeName.equals("guid")){
            value = guid;
        }
        else if (attributeName.equals("timestamp")){
            value = timestamp;
        }
        else throw new ImporterException(ImporterException.Reason.CANNOT_GET_PROPERTY,
                "Cannot get entity property " + getClass() + "[" + attributeName + "]");

        return value;
    }
}
