/*
 * One deferred import step, queued in a CommandList and later run against the ImportContext.
 */
package org.taltevik.command;

import org.taltevik.ImportContext;

public interface Command {

	public void perform(ImportContext context);

}
