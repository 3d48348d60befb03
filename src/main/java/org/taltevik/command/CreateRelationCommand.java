/*
 * Defers creating a link between two objects. When it runs, the configured object factory builds
 * the named relation from the two ids and the object context persists it. As a
 * DBModificatorCommand, it is returned by CommandList's modifying iterator.
 */
package org.taltevik.command;

import org.taltevik.ImportContext;
import org.taltevik.RelationObject;

public class CreateRelationCommand implements DBModificatorCommand {

	private final String relationName;
	private final long meGuid;
	private final long refGuid;

	public CreateRelationCommand(String relationName, long meGuid, long refGuid) {
		this.relationName = relationName;
		this.meGuid = meGuid;
		this.refGuid = refGuid;
	}

	@Override
	public void perform(ImportContext context) {
		RelationObject relation = context.getConfig().getObjectFactory().createRelation(relationName, meGuid, refGuid);
		context.getConfig().getObjectContext().persistRelation(relation);
	}

	@Override
	public String toString() {
		return "Creates relation " + relationName + " me=" + meGuid + " ref=" + refGuid;
	}

}
