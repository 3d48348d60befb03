/*
 * Method-less marker; CommandList uses instanceof on it to pick out modifying commands.
 */
package org.taltevik.command;

public interface DBModificatorCommand extends Command {
	
}
