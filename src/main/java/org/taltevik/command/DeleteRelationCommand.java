/*
 * Holds an already loaded relation object and, when run, asks the object context to delete it;
 * toString reads its class name and both ids for logging.
 */
package org.taltevik.command;

import org.taltevik.ImportContext;
import org.taltevik.RelationObject;

public class DeleteRelationCommand implements DBModificatorCommand {

	private final RelationObject relationObject;

	public DeleteRelationCommand(RelationObject relationObject) {
		this.relationObject = relationObject;
	}

	@Override
	public void perform(ImportContext context) {
		context.getConfig().getObjectContext().deleteRelation(relationObject);
	}

	@Override
	public String toString() {
		return "Deletes relations " + relationObject.getClass().getSimpleName() + " me=" + relationObject.getMeGuid() + " ref=" + relationObject.getRefGuid();
	}

}
