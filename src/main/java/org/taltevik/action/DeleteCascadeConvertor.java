/*
 * Queues a cascading delete of the linkedEntityName object whose id is the attribute value; text
 * that does not parse as a long, null included, is printed to standard output and queues nothing.
 */
package org.taltevik.action;

import org.taltevik.ImportContext;
import org.taltevik.SyncObject;
import org.taltevik.command.DeleteCascadeCommand;

public class DeleteCascadeConvertor implements DataTypeAction {

	@Override
	public void perform(ImportContext context, String linkedEntityName, SyncObject entity, String attributeName,
			String attributeValue) {
		Long guid;
		try {
			guid = Long.parseLong(attributeValue);
			context.getCommandList().add(new DeleteCascadeCommand(linkedEntityName, guid));
		} catch (NumberFormatException e) {
			System.out.println("Importer: cannot parse guid that should be deleted entity=" + entity + " guid=" + attributeValue);
		}
	}

}
