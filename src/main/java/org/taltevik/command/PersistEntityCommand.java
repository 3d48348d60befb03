/*
 * Saves one SyncObject through the configured object context when run; as a DBModificatorCommand,
 * it comes from CommandList's modifying iterator.
 */
package org.taltevik.command;

import org.taltevik.ImportContext;
import org.taltevik.SyncObject;

public class PersistEntityCommand implements DBModificatorCommand {

	private final SyncObject entity;

	public PersistEntityCommand(SyncObject entity) {
		this.entity = entity;
	}

	@Override
	public void perform(ImportContext context) {
		context.getConfig().getObjectContext().persistEntity(entity);
	}

	@Override
	public String toString() {
		return "Persists " + entity.getClass().getSimpleName() + "(" + entity.getGuid() + ")";
	}

}
