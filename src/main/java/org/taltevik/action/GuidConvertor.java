/*
 * Queues a SetPropertyCommand with the attribute read as a Long id; one leading underscore is
 * dropped, so "_42" and "42" both give 42, and an empty string gives null.
 */
package org.taltevik.action;

import org.taltevik.ImportContext;
import org.taltevik.SyncObject;
import org.taltevik.command.SetPropertyCommand;

public class GuidConvertor implements DataTypeAction {

	@Override
	public void perform(ImportContext context, String entityName, SyncObject entity, String attributeName,
			String attributeValue) {
		Long value = null;
		if (attributeValue.length() != 0) {
			if (attributeValue.startsWith("_")) {
				value = Long.valueOf(attributeValue.substring(1));
			} else {
				value = Long.valueOf(attributeValue);
			}
		}
		context.getCommandList().add(new SetPropertyCommand(entity, attributeName, value));
	}

}
