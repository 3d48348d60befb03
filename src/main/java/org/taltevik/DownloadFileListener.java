/*
 * Gets the total file count once, then one call per performed download.
 */
package org.taltevik;

public interface DownloadFileListener {
	void onFileDownloaded();

	void onTotaFileCountFigured(int totalCount);
}
