/*
 * Applies one converted value to an entity property when run, by calling updateProperty with the
 * stored name and value; the value may be null. It is not a DBModificatorCommand, so the
 * non-modifying iterator returns it.
 */
package org.taltevik.command;

import org.taltevik.ImportContext;
import org.taltevik.SyncObject;

public class SetPropertyCommand implements Command {

	private final SyncObject entity;
	private final String attributeName;
	private final Object value;

	public SetPropertyCommand(SyncObject entity, String attributeName, Object value) {
		this.entity = entity;
		this.attributeName = attributeName;
		this.value = value;
	}

	@Override
	public void perform(ImportContext context) {
		entity.updateProperty(attributeName, value);
	}

	@Override
	public String toString() {
		return "Sets " + entity.getClass().getSimpleName() + "(" + entity.getGuid() + ")." + attributeName + "=" + value;
	}

}
