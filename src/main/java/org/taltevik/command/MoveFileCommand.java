/*
 * Moves one path from the context's unzip directory to the same relative path under the data
 * directory. It uses MoveCommand.forceRename, which replaces an existing target file, merges
 * folders and ignores a missing source.
 */
package org.taltevik.command;

import java.io.File;

import org.taltevik.ImportContext;
import org.taltevik.ImporterException;

public class MoveFileCommand extends MoveCommand implements Command {

	private final String path;

	public MoveFileCommand(String path) {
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
		return "Moves file " + path;
	}

	/**
	 * Counts depth over slash- or backslash-separated parts, ignoring empty parts and ".";
	 * "x/../y" passes, but "../y" drops to -1 and throws CANNOT_COPY_FILE.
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
