/*
 * Asks the HTTP client for a file's size before the download and records it as the progress total
 * for that URL; CommandList's DownloadSizeCommandsIterator selects these commands. The URL is
 * parsed when the command is built.
 */
package org.taltevik.command;

import java.net.MalformedURLException;
import java.net.URL;

import org.taltevik.ImportContext;
import org.taltevik.ImporterException;

public class DownloadedFileSizeCommand implements Command {

	private final URL url;

	public DownloadedFileSizeCommand(String url) {
		try {
			this.url = new URL(url);
		} catch (MalformedURLException e) {
			throw new ImporterException(ImporterException.Reason.MALFORMED_URL, url + " is not valid URL address", e);
		}
	}

	@Override
	public void perform(ImportContext context) {
		long size = context.getConfig().getImporterHttpClient().size(url);
		context.getProgress().setTotal(url, size);
	}

	@Override
	public String toString() {
		return "Find out size of fownloaded file [url=" + url + "]";
	}

}
