/*
 * Turns a text attribute into a Boolean and queues a SetPropertyCommand with it; a command is
 * queued for every input, so unrecognised text still overwrites the property.
 */
package org.taltevik.action;

import org.taltevik.ImportContext;
import org.taltevik.SyncObject;
import org.taltevik.command.SetPropertyCommand;

public final class BooleanConvertor implements DataTypeAction {

	@Override
	public void perform(ImportContext context, String entityName, SyncObject entity, String attributeName, String attributeValue) {
		
		// Starts as FALSE, so null and any text outside the accepted list, such as "no" or "2",
		// set false instead of being skipped.
		Boolean value = Boolean.FALSE;
		
		if ( attributeValue != null ) {
			
			// Each test trims and ignores case, so " YES " and "Y" both give TRUE.
			if ( attributeValue.trim().equalsIgnoreCase("true") ) {			
				value = Boolean.TRUE;
			} else if ( attributeValue.trim().equalsIgnoreCase("ano") ) {			
				value = Boolean.TRUE;
			} else if ( attributeValue.trim().equalsIgnoreCase("yes") ) {				
				value = Boolean.TRUE;
			} else if ( attributeValue.trim().equalsIgnoreCase("on") ) {				
				value = Boolean.TRUE;
			} else if ( attributeValue.trim().equalsIgnoreCase("1") ) {				
				value = Boolean.TRUE;
			} else if ( attributeValue.trim().equalsIgnoreCase("a") ) {				
				value = Boolean.TRUE;
			} else if ( attributeValue.trim().equalsIgnoreCase("y") ) {				
				value = Boolean.TRUE;
			}
			
		}

		context.getCommandList().add(new SetPropertyCommand(entity, attributeName, value));
	}

}
