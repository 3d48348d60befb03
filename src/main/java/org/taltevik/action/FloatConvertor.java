/*
 * Queues a SetPropertyCommand with the value as a Float, or null when empty; a comma is read as
 * the decimal point, so "2,25" gives 2.25.
 */
package org.taltevik.action;

import org.taltevik.ImportContext;
import org.taltevik.SyncObject;
import org.taltevik.command.SetPropertyCommand;
import org.taltevik.utils.StringUtils;

public class FloatConvertor implements DataTypeAction {

	@Override
	public void perform(ImportContext context, String entityName, SyncObject entity, String attributeName, String attributeValue) {
		Float f = !StringUtils.isEmpty(attributeValue) ? Float.valueOf(attributeValue.replace(",", ".")) : null;
		context.getCommandList().add(new SetPropertyCommand(entity, attributeName, f));
	}

}
