/*
 * Downloads one URL into the data directory under a given relative file name. It uses the HTTP
 * method chosen in the configuration and reports to the context's progress. The URL is parsed when
 * the command is built, so a bad address fails while queuing rather than while running.
 */
package org.taltevik.command;

import java.net.MalformedURLException;
import java.net.URL;

import org.taltevik.ImportContext;
import org.taltevik.ImporterConfig;
import org.taltevik.ImporterException;
import org.taltevik.Parameters;
import org.taltevik.utils.StringUtils;

public class DownloadFileCommand implements Command {

	private final URL url;
	private final String fileName;

	public DownloadFileCommand(String url, String fileName) {
		try {
			this.url = new URL(url);
			this.fileName = fileName;
		} catch (MalformedURLException e) {
			throw new ImporterException(ImporterException.Reason.MALFORMED_URL, url + " is not valid URL address", e);
		}
	}

	@Override
	public void perform(ImportContext context) {
		// A name whose ".." parts climb above its starting folder is rejected before any request
		// is made.
		checkRelativePath(fileName);
		if (context.getConfig().getDownloadFileMethod() == ImporterConfig.DownloadFileMethod.POST) {
			context.getConfig().getImporterHttpClient().post(url, StringUtils.combinePath(context.getConfig().getDataDirName(), fileName).getPath(), new Parameters(), context.getProgress());
		} else if (context.getConfig().getDownloadFileMethod() == ImporterConfig.DownloadFileMethod.GET) {
			context.getConfig().getImporterHttpClient().get(url, StringUtils.combinePath(context.getConfig().getDataDirName(), fileName).getPath(), new Parameters(), context.getProgress());
		} else {
			throw new IllegalArgumentException("Unsupported download file method");
		}
	}

	@Override
	public String toString() {
		return "Downloads file [url=" + url + ", fileName=" + fileName + "]";
	}

	/**
	 * Tracks folder depth part by part, splitting on either kind of slash: "a/../b" goes 1, 0, 1
	 * and passes, while "a/../../b" reaches -1 and throws. Empty parts and "." do not count, and a
	 * null name is accepted.
	 */
	private static void checkRelativePath(String path) {
		if (path == null) {
			return;
		}
		int depth = 0;
		for (String part : path.split("[/\\\\]")) {
			if (part.equals("..")) {
				if (--depth < 0) {
					throw new ImporterException(ImporterException.Reason.DATA_FORMAT_ERROR, "File name leaves the data folder: " + path);
				}
			} else if (!part.isEmpty() && !part.equals(".")) {
				depth++;
			}
		}
	}

}
