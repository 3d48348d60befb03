/*
 * Moves a folder, or whatever the path names, from the unzip directory to the same relative place
 * in the data directory. forceRename merges it into an existing folder child by child and treats a
 * missing source as nothing to do.
 */
package org.taltevik.command;

import java.io.File;

import org.taltevik.ImportContext;
import org.taltevik.ImporterException;

public class MoveFolderCommand extends MoveCommand implements Command {

	private final String path;

	public MoveFolderCommand(String path) {
		this.path = path;
	}

	@Override
	public void perform(ImportContext context) {
		checkRelativePath(path);
		File sourceFile = new File(context.getFullUnzipDir(), path);
		File tagetFile = new File(context.getFullDataDir(), path);
		forceRename(sourceFile, tagetFile);
	}

	@Override
	public String toString() {
		return "Moves folder " + path;
	}

	/**
	 * "." and empty parts are skipped, so "./a//b" reaches depth 2; any ".." that takes the count
	 * below zero throws CANNOT_COPY_FILE.
	 */
	private static void checkRelativePath(String path) {
		int depth = 0;
		for (String part : path.split("[/\\\\]")) {
			if (part.equals("..")) {
				if (--depth < 0) {
					throw new ImporterException(ImporterException.Reason.CANNOT_COPY_FILE, "Path leaves the import folder: " + path);
				}
			} else if (!part.isEmpty() && !part.equals(".")) {
				depth++;
			}
		}
	}

}
