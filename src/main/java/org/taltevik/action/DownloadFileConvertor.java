/*
 * Turns a URL attribute into queued download work and stores the local file name on the entity.
 * The configured interceptor may replace the URL. The file name comes from the importer delegate
 * or else from the URL. An optional size probe is queued ahead of the download.
 */
package org.taltevik.action;

import java.net.MalformedURLException;
import java.net.URL;

import org.taltevik.ImportContext;
import org.taltevik.SyncObject;
import org.taltevik.command.DownloadFileCommand;
import org.taltevik.command.DownloadedFileSizeCommand;
import org.taltevik.command.SetPropertyCommand;
import org.taltevik.utils.ImportUtils;
import org.taltevik.utils.StringUtils;

public class DownloadFileConvertor implements DataTypeAction {

	@Override
	public void perform(ImportContext context, String entityName, SyncObject entity, String attributeName, String attributeValue) {
		// Empty values queue nothing and leave the property untouched.
		if (!StringUtils.isEmpty(attributeValue)) {
			URL url = null;
			try {
				url = new URL(attributeValue);
			} catch (MalformedURLException e) {
				throw new RuntimeException(e);
			}
			
			if (context.getConfig().getDownloadFileInterceptor() != null) {
				url = context.getConfig().getDownloadFileInterceptor().intercept(entity, attributeName, attributeValue, url);
			}

			String targetFileName = null;
			if (context.getConfig().getImporterDelegate() != null) {
				targetFileName = context.getConfig().getImporterDelegate().resolveImportFileName(url);
			}
			// A null answer from the delegate, or no delegate at all, falls back to the name taken
			// from the URL.
			if (targetFileName == null) {
				targetFileName = ImportUtils.extractFileName(url);
			}

			if (context.getConfig().isPrefetchFileSize()) {
				context.getCommandList().add(new DownloadedFileSizeCommand(url.toString()));
			}
			context.getCommandList().add(new DownloadFileCommand(url.toString(), targetFileName));

			// For linked-entity relations the entity is null; the file is still downloaded, but no
			// property is set.
			if (entity != null) {
				context.getCommandList().add(new SetPropertyCommand(entity, attributeName, targetFileName));
			}
		}
	}

}
