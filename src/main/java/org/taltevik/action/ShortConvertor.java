/*
 * Queues a SetPropertyCommand with the value as a Short, or null when empty; values outside -32768
 * to 32767, such as "40000", throw NumberFormatException.
 */
package org.taltevik.action;

import org.taltevik.ImportContext;
import org.taltevik.SyncObject;
import org.taltevik.command.SetPropertyCommand;
import org.taltevik.utils.StringUtils;

public class ShortConvertor implements DataTypeAction {

	@Override
	public void perform(ImportContext context, String entityName, SyncObject entity, String attributeName, String attributeValue) {
		Short s = !StringUtils.isEmpty(attributeValue) ? Short.valueOf(attributeValue) : null;
		context.getCommandList().add(new SetPropertyCommand(entity, attributeName, s));
	}

}
