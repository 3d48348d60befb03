package org.taltevik.action;

import org.taltevik.ImportContext;
import org.taltevik.SyncObject;

/**
 * Converts one raw attribute string into commands queued on the context; nothing is applied until
 * the command list is run.
 */
public interface DataTypeAction {

	/**
	 * Converts the attribute value and adds the resulting commands to the context.
	 * 
	 * @param context Current context
	 * @param linkedEntityName Name of entity (for many-to-many or one-to-many relation)
	 * @param entity Actual entity (can be null for many-to-many or one-to-many relation)
	 * @param attributeName Name of attribute from subordinatedEntity or entity (many-to-many or one-to-many relation)
	 * @param attributeValue Attribute value
	 */
	public void perform(ImportContext context, String linkedEntityName, SyncObject entity, String attributeName, String attributeValue);
	
}
