/*
 * Queues a SetPropertyCommand with the value as a Long, or null when empty; the text is not
 * trimmed, so " 7" throws NumberFormatException instead of giving 7.
 */
package org.taltevik.action;

import org.taltevik.ImportContext;
import org.taltevik.SyncObject;
import org.taltevik.command.SetPropertyCommand;
import org.taltevik.utils.StringUtils;

public class LongConvertor implements DataTypeAction {

	@Override
	public void perform(ImportContext context, String entityName, SyncObject entity, String attributeName, String attributeValue) {
		Long l = !StringUtils.isEmpty(attributeValue) ? Long.valueOf(attributeValue) : null;
		context.getCommandList().add(new SetPropertyCommand(entity, attributeName, l));
	}

}
