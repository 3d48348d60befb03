/*
 * When run, it looks up an entity by name and id, prints the result, which may be null, and
 * deletes a found object through the object context's cascading delete. If nothing is found,
 * nothing is deleted.
 */
package org.taltevik.command;

import org.taltevik.ImportContext;
import org.taltevik.SyncObject;

public class DeleteCascadeCommand implements DBModificatorCommand {

	private final Long guid;
	private final String entityName;

	public DeleteCascadeCommand(String entityName, Long guid) {
		this.guid = guid;
		this.entityName = entityName;
	}

	@Override
	public void perform(ImportContext context) {
		SyncObject syncObject = context.getConfig().getObjectContext().loadEntity(entityName, guid);
		System.out.println("Chci smazat objekt " + syncObject);
		if (syncObject != null) {
			context.getConfig().getObjectContext().deleteCascade(syncObject);
		}
	}

	@Override
	public String toString() {
		return "Delete entity [name=" + entityName + ", guid=" + guid + "]";
	}

}
