/*
 * Queues a SetPropertyCommand with the value as a Double, reading a comma as the decimal point:
 * "3,5" becomes 3.5. Empty or non-numeric text throws NumberFormatException.
 */
package org.taltevik.action;

import org.taltevik.ImportContext;
import org.taltevik.SyncObject;
import org.taltevik.command.SetPropertyCommand;

public class DoubleConvertor implements DataTypeAction {

	@Override
	public void perform(ImportContext context, String entityName, SyncObject entity, String attributeName,
			String attributeValue) {
		Double value = Double.parseDouble(attributeValue.replace(",", "."));
		context.getCommandList().add(new SetPropertyCommand(entity, attributeName, value));
	}

}
