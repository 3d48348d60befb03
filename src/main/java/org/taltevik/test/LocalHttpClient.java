/*
 * Implements ImporterHttpClient with no network access: size always reports 0, post and get always
 * return null instead of a File, and close does nothing. Callers therefore receive no downloaded
 * content.
 */
package org.taltevik.test;

import java.io.File;
import java.net.URL;

import org.taltevik.ImportProgress;
import org.taltevik.ImporterHttpClient;
import org.taltevik.Parameters;

public class LocalHttpClient implements ImporterHttpClient {

    @Override
    public long size(URL url) {
        return 0;
    }

    @Override
    public File post(URL baseUrl, String urlPart, Parameters parameters, ImportProgress progress) {
        return null;
    }

    @Override
    public File get(URL baseUrl, String urlPart, Parameters parameters, ImportProgress progress) {
        return null;
    }

    @Override
    public void close() {
        
    }

}
