/*
 * Shared state handed to commands and actions: config, command list, directories and progress.
 */
package org.taltevik;

import org.taltevik.command.CommandList;

public interface ImportContext {
	ImporterConfig getConfig();

	CommandList getCommandList();

	String getFullDataDir();

	String getFullUnzipDir();
	
	ImportProgress getProgress();
}
