package org.taltevik.command;

import java.io.File;

import org.taltevik.ImporterException;
import org.taltevik.utils.IOUtils;

/**
 * Moves files, or whole folder trees, by rename and merges into a target that already exists.
 */
public abstract class MoveCommand {

	protected void forceRename(File sourceFile, File targetFile) {
		// The target's parent folder is created first, so a rename into a new folder can succeed.
		IOUtils.ensureParentDirExists(targetFile);
		if (!sourceFile.renameTo(targetFile)) {
			if (sourceFile.exists()) { // there is no problem if source files doesn't exist
				if (!targetFile.exists()) {
					throw new ImporterException(ImporterException.Reason.CANNOT_COPY_FILE, "Can't rename folder!");
				} else if (targetFile.isFile()) {
					// replace the existing target: delete it, then move the source in
					if (!targetFile.delete() || !sourceFile.renameTo(targetFile)) {
						throw new ImporterException(ImporterException.Reason.CANNOT_COPY_FILE, "Can't rewrite file!");
					}
				} else if (targetFile.isDirectory() && sourceFile.isDirectory()) {
					// The target is a folder, so each child is moved into it one by one, which
					// merges the two trees.
					File[] files = sourceFile.listFiles(); // If this abstract pathname does not denote a directory, then this method returns null.
					for (File innerFile : files) {
						File innerTargetFile = new File(targetFile, innerFile.getName());
						forceRename(innerFile, innerTargetFile);
					}
				} else {
					// Also a plain file whose target is a folder, which cannot be merged into it.
					throw new ImporterException(ImporterException.Reason.CANNOT_COPY_FILE, "Unknow file type!");
				}
			}
		}
	}

}
