/*
 * Base for link records that join two entities through meGuid and refGuid. Subclasses supply the
 * id, and getGuid returns that id.
 */
package org.taltevik;

public abstract class RelationObject{
	
	protected long meGuid;
	protected long refGuid;
	
	public RelationObject(){
		super();
	}
	
	public abstract Long getId();
	
	public Long getGuid(){
		return getId();
	}
	
	/**
	 * Sets both ends through the setters, so a subclass that overrides them sees these values.
	 */
	public RelationObject(long meGuid, long refGuid){
		this.setMeGuid(meGuid);
		this.setRefGuid(refGuid);
	}
	
	
	
	public long getMeGuid() {
		return meGuid;
	}
	public void setMeGuid(long meGuid) {
		this.meGuid = meGuid;
	}
	
	public long getRefGuid() {
		return refGuid;
	}
	
	public void setRefGuid(long refGuid) {
		this.refGuid = refGuid;
	}
}
