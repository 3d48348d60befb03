/*
 * Callback that takes an entity, request type, data type and URL, and returns a URL.
 */
package org.taltevik;

import java.net.URL;

public interface DownloadFileInterceptor {
	URL intercept(SyncObject entity, String requestType, String dataType,
			URL url);
}
