/*
 * Queues a MoveFolderCommand for the relative folder path. Unless the entity is null, as it is for
 * linked relations, it also queues setting the property to that path unchanged.
 */
package org.taltevik.action;

import org.taltevik.ImportContext;
import org.taltevik.SyncObject;
import org.taltevik.command.MoveFolderCommand;
import org.taltevik.command.SetPropertyCommand;

public class MoveFolderConvertor implements DataTypeAction {

	@Override
	public void perform(ImportContext context, String entityName, SyncObject entity, String attributeName,
			String attributeValue) {
		context.getCommandList().add(new MoveFolderCommand(attributeValue));
		
		if (entity != null) {
			context.getCommandList().add(new SetPropertyCommand(entity, attributeName, attributeValue));
		}
	}

}
