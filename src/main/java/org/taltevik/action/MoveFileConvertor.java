/*
 * Queues a move of the given relative path from the unzip directory to the data directory. When an
 * entity is present, it also stores that same path on the entity's property.
 */
package org.taltevik.action;

import org.taltevik.ImportContext;
import org.taltevik.SyncObject;
import org.taltevik.command.MoveFileCommand;
import org.taltevik.command.SetPropertyCommand;

public class MoveFileConvertor implements DataTypeAction {

	@Override
	public void perform(ImportContext context, String entityName, SyncObject entity, String attributeName, String attributeValue) {
		context.getCommandList().add(new MoveFileCommand(attributeValue));
		
		if (entity != null) {
			context.getCommandList().add(new SetPropertyCommand(entity, attributeName, attributeValue));
		}
		
	}

}
