/*
 * Queues a SetPropertyCommand with the value as an Integer, or null when empty; text with spaces
 * or beyond the int range, such as "3000000000", throws NumberFormatException.
 */
package org.taltevik.action;

import org.taltevik.ImportContext;
import org.taltevik.SyncObject;
import org.taltevik.command.SetPropertyCommand;
import org.taltevik.utils.StringUtils;

public class IntegerConvertor implements DataTypeAction {

	@Override
	public void perform(ImportContext context, String entityName, SyncObject entity, String attributeName, String attributeValue) {
		Integer integer = !StringUtils.isEmpty(attributeValue) ? Integer.valueOf(attributeValue) : null;
		context.getCommandList().add(new SetPropertyCommand(entity, attributeName, integer));
	}

}
