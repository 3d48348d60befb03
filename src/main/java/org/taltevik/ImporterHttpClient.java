/*
 * HTTP access contract: get and post download into a File while reporting progress, and size
 * queries a URL.
 */
package org.taltevik;

import java.io.File;
import java.net.URL;

public interface ImporterHttpClient{	
	public File get(final URL baseUrl, final String relativeUrl, final Parameters parameters, final ImportProgress progress);
	public File post(final URL baseUrl, final String relativeUrl, final Parameters parameters, final ImportProgress progress);
	public long size(final URL url);
	public void close();
}
