/*
 * Holds a loaded SyncObject and, when run, passes it to the object context for deletion; as a
 * DBModificatorCommand it is returned by the modifying iterator.
 */
package org.taltevik.command;

import org.taltevik.ImportContext;
import org.taltevik.SyncObject;

public class DeleteSyncObjectCommand implements DBModificatorCommand {

	private final SyncObject syncObject;

	public DeleteSyncObjectCommand(SyncObject syncObject) {
		this.syncObject = syncObject;
	}

	@Override
	public void perform(ImportContext context) {
		context.getConfig().getObjectContext().deleteSyncObject(syncObject);
	}

	@Override
	public String toString() {
		return "Deletes  " + syncObject.getClass().getSimpleName() + " guid=" + syncObject.getGuid();
	}

}
