/*
 * Queues a SetPropertyCommand with the raw text, untrimmed; null and empty strings are stored
 * exactly as they are.
 */
package org.taltevik.action;

import org.taltevik.ImportContext;
import org.taltevik.SyncObject;
import org.taltevik.command.SetPropertyCommand;

public class StringConvertor implements DataTypeAction {

	@Override
	public void perform(ImportContext context, String entityName, SyncObject entity, String attributeName, String attributeValue) {
		context.getCommandList().add(new SetPropertyCommand(entity, attributeName, attributeValue));
	}

}
