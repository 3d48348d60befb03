/*
 * Implements ImporterHttpClient on Apache HttpClient. size() sends a HEAD request and reads the
 * declared length. get() and post() build a GET with the parameters in its query or a form-encoded
 * POST, then pass it to fetch(), which streams the response body into a file obtained from
 * StorageHelper and reports progress along the way. An optional interceptor, set through
 * setHTTPInterceptor, can rewrite the URL and add parameters before a request is built. Failures
 * surface as ImporterException, whose Reason separates bad responses, missing space, bad paths,
 * timeouts, interruption and write errors. Each instance owns one single-connection manager that
 * all of its requests share, and close() releases it.
 */
package cz.jalmevel.http;

import android.util.Log;

import cz.jalmevel.util.IOUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HTTP;
import org.taltevik.ImportProgress;
import org.taltevik.ImporterException;
import org.taltevik.ImporterHttpClient;
import org.taltevik.Parameter;
import org.taltevik.Parameters;
import org.taltevik.StorageHelper;

/**
 * Simplified http client peresentation.
 */
public class HttpClientFromPhonemaps implements ImporterHttpClient{
    
    private static final String TAG = "HttpClientImpl";
    
    /**
     * All instances share these settings: at most 100 connections in total, HTTP/1.1, and only the
     * plain http scheme registered, on port 80.
     */
    private static final HttpParams params;
    private static final SchemeRegistry schemeRegistry;
    static {
        params = new BasicHttpParams();
        ConnManagerParams.setMaxTotalConnections(params, 100);
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", 
                PlainSocketFactory.getSocketFactory(), 80));
    }

    /**
     * Optional; while it is null, requests are sent exactly as built.
     */
    private HTTPInterceptorFromPhonemaps interceptor;
    
    /**
     * Buffer size for download stream. 
     */
    private static final int BUFFER_SIZE = 1024 * 8;

    /**
     * Underlying http client.
     * 
     */
    protected final HttpClient httpClient;


    /**
     * Implements delegate for reporting progress. 
     * 
     */
    private static class DelegateHelper
    {
        private final ImportProgress progress;
        
        private final URL originalUrl;
        
        /**
         * Running total of bytes copied, reported after each chunk as the absolute progress value.
         */
        private long sizeRead;

        /**
         * Intitalize delegate helper with progress and url description.
         * 
         * @param progress 
         * @param originalUrl
         */
        public DelegateHelper(ImportProgress progress, URL originalUrl) {
            this.progress = progress;
            this.originalUrl = originalUrl;
        }
        
        /**
         * Read bytes.
         * 
         * @param read
         */
        public void readBytes(long read) {
            this.sizeRead += read;
            // Progress is keyed by the URL the caller passed in, not the intercepted one, which is
            // the same key fetch uses for setTotal.
            progress.setProgress(originalUrl, sizeRead);
        }
    }

    /**
     * Close http client and release used conections.
     */
    public void close() {
        // Call this once the instance is no longer needed; afterwards the shut-down manager cannot
        // serve further requests.
        this.httpClient.getConnectionManager().shutdown();
    }
    
    /**
     * Init new instance.
     */
    public HttpClientFromPhonemaps() {
        // SingleClientConnManager manages a single connection, so requests on one instance run one
        // at a time, and each response must be consumed or aborted before the next; fetch aborts
        // in its finally block for this reason.
        ClientConnectionManager cm = new SingleClientConnManager(params, schemeRegistry);
        httpClient = new DefaultHttpClient(cm, params);    
    }
    
    /**
     * Execute http client
     * @param httpPost
     * @return HttpResponse
     * @throws ClientProtocolException
     * @throws IOException
     */
    public HttpResponse execute(HttpPost httpPost) throws ClientProtocolException, IOException {
        // Runs the POST directly, with no interceptor, status check or progress reporting; the
        // caller owns the response and its entity.
        return httpClient.execute(httpPost);
    }
    
    @Override
    public long size(URL originalUrl) {
        final HttpRequestBase httpRequest;
        try {
            // A HEAD request takes no caller parameters; this empty set only collects what the
            // interceptor adds.
            final Parameters params = new Parameters();                
            if(interceptor!=null){
                originalUrl = interceptor.interceptURL(originalUrl);
                interceptor.interceptPost(params);
            }            
            Log.i(TAG, "Requesting get:" + originalUrl.toString());
            httpRequest = new HttpHead(originalUrl.toURI());            
            // Interceptor parameters go out as request headers here, not as a query string or a
            // body.
            for (final Parameter parameter : params.getValues()){
                httpRequest.addHeader(parameter.getName(), parameter.getValue());
            }
        }catch(Exception e){
            Log.e(TAG, "Error while downloading", e);
            throw new ImporterException(ImporterException.Reason.DOWNLOADING_ERROR, "Error while downloading", e);
        }
        // Failures while building the request and while executing it are both reported as
        // DOWNLOADING_ERROR.
        try{
            HttpResponse response  = httpClient.execute(httpRequest, new BasicHttpContext());        
            return sizeOf(response);
        } catch (Exception e) {
            Log.e(TAG, "Error while downloading", e);
            throw new ImporterException(ImporterException.Reason.DOWNLOADING_ERROR,
                        "Error while downloading", e);
        }
    }

    /**
     * The size that the answer to a size request declares.
     */
    protected static long sizeOf(HttpResponse response) {
        long result = 0;
        Log.i(TAG, "HTTP RESPONSE: " + response.getStatusLine().getStatusCode());
        // Any status other than 200 yields 0 rather than an exception, unlike fetch, which throws.
        if(response.getStatusLine().getStatusCode() != HttpURLConnection.HTTP_OK){
            return result;
        }
        final Header lengthHeader = response.getFirstHeader(HTTP.CONTENT_LEN);
        // The Content-Length header wins over the entity, and negative values are clamped to 0. A
        // header that is not a number throws NumberFormatException, which size() wraps as
        // DOWNLOADING_ERROR.
        if (lengthHeader != null){ // try assembly content length by header
            result = Math.max(Long.valueOf(lengthHeader.getValue()), 0L);
        } else { // try assembly content length by entity object
            if (response.getEntity() != null){
                // getContentLength returns -1 when the length is unknown, and the clamp turns that
                // into 0; no header and no entity also gives 0.
                result = Math.max(response.getEntity().getContentLength(), 0L);
            }
        }
        return result;
    }
    
    @Override
    public File get(URL originalUrl, String relativePathFromRootWithFileName, Parameters params, ImportProgress progress) {
	    URL newUrl = withQuery(originalUrl, params);
	    final HttpGet httpGet;
	    try {
	    	// Unlike post() and size(), GET calls only interceptURL and never interceptPost.
	    	if(interceptor!=null) {
	    		newUrl = interceptor.interceptURL(newUrl);
	    	}
	        Log.i(TAG, "Requesting get:" + newUrl.toString());
            httpGet = new HttpGet(newUrl.toURI());
	    } catch (Exception e) {
	        Log.e(TAG, "Error while downloading", e);
            throw new ImporterException(ImporterException.Reason.DOWNLOADING_ERROR,
                        "Error while downloading", e);
        }
	    // The caller's originalUrl, not the rewritten URL, serves as the progress key.
	    return fetch(originalUrl, relativePathFromRootWithFileName, progress, httpGet);
    }

    /* (non-Javadoc)
     * @see org.taltevik.ImporterHttpClient#post(java.net.URL, java.lang.String, org.taltevik.Parameters, org.taltevik.ImportProgress)
     */
    public File post(URL originalUrl, String relativePathFromRootWithFileName, Parameters params, ImportProgress progress) {
        // The interceptor receives the caller's own Parameters object, so the caller can see
        // anything it changes there after the call.
        URL newUrl = originalUrl;
        final HttpPost httpPost;
        try {
            if(interceptor!=null){
                newUrl = interceptor.interceptURL(originalUrl);
                interceptor.interceptPost(params);
            }            
            Log.i(TAG, "Requesting post:" + newUrl.toString());
            httpPost = new HttpPost(newUrl.toURI());
            // Null params give an empty list, and so an empty form body.
            final List<NameValuePair> parameters = createParameters(params);
            // Turns off the Expect: 100-continue handshake, so the body goes out with the headers
            // and the client does not wait for an interim response.
            httpPost.getParams().setParameter("http.protocol.expect-continue", false);
            final UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(parameters, HTTP.UTF_8);
            httpPost.setEntity(urlEncodedFormEntity);
            httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded");
        } catch(Exception e){
            Log.e(TAG, "Error while downloading", e);
            throw new ImporterException(ImporterException.Reason.DOWNLOADING_ERROR,
                    "Error while downloading", e);
        }
        return fetch(originalUrl, relativePathFromRootWithFileName, progress, httpPost);
    }
    
    /**
     * Download file for given original url into given desired sd-card path with
     * given http request to get.
     * 
     * @param originalUrl
     * @param relativePathFromRootWithFileName
     * @param progress
     * @param httpRequest
     * @return File
     * @throws ImporterException
     */
    protected File fetch(URL originalUrl, String relativePathFromRootWithFileName,
            ImportProgress progress, HttpRequestBase httpRequest) {
        
        File targetFile = null;
        InputStream input = null;
        OutputStream output = null;
        try {
            // The inner try maps each failure type to its own Reason; the outer finally releases
            // the request and the streams whatever the outcome.
            try {
                HttpResponse response = httpClient.execute(httpRequest, new BasicHttpContext());
                // A non-200 response throws before any target file is requested.
                checkResponse(response);
                HttpEntity entity = response.getEntity();
                input = entity.getContent();
 
                byte[] buffer = new byte[BUFFER_SIZE];
                int read;

                // An unknown length (-1) becomes 0, and that value serves both as the progress
                // total and as the size passed to StorageHelper.
                long fileSize = Math.max(entity.getContentLength(), 0L);
                progress.setTotal(originalUrl, fileSize);
                final DelegateHelper helper = new DelegateHelper(progress, originalUrl);                    
                targetFile = StorageHelper.getInstance().saveFile(
                        relativePathFromRootWithFileName, fileSize);
                
                
                // A null file from StorageHelper means no space for the download.
                if (targetFile == null) {
                    Log.e(TAG, "No space available for downloaded file!");
                    throw new ImporterException(ImporterException.Reason.NO_SPACE_AVAILABLE);
                }

                // A FileNotFoundException from opening the file is reported below as INVALID_PATH.
                output = new BufferedOutputStream(new FileOutputStream(targetFile),
                        BUFFER_SIZE);
                // The interrupt flag is checked before each read and again after it. A thread
                // interrupted during a blocking read therefore stops without writing that chunk.
                while ((!Thread.currentThread().isInterrupted())
                        && ((read = input.read(buffer)) >= 0)) {
                    if (Thread.currentThread().isInterrupted()) {
                        Log.i(TAG, "INTERRUPTION DETECTED");
                        throw new InterruptedException();
                    }

                    try {
                        // Write failures become DISK_WRITE_ERROR here; without this catch, the
                        // generic handler below would report them as DOWNLOADING_ERROR.
                        output.write(buffer, 0, read);
                    } catch (Exception e) {
                        Log.e(TAG, "Error while writing to file!");
                        throw new ImporterException(ImporterException.Reason.DISK_WRITE_ERROR,
                                "Error while writing to file");
                    }
                    // Progress is reported after each chunk is written; for example, three full
                    // reads report 8192, 16384 and 24576.
                    helper.readBytes(read);
                }
                // When the loop stopped because of the interrupt flag rather than the end of the
                // stream, this turns the stop into an INTERRUPTED failure.
                if (Thread.currentThread().isInterrupted()) {
                    throw new InterruptedException();
                }
            } catch (ImporterException ex) {
                // Rethrown unchanged so the generic Exception handler below does not rewrap it as
                // DOWNLOADING_ERROR.
                throw ex;
            } catch (FileNotFoundException ex) {
                Log.d(TAG, "Cannot write to file " + relativePathFromRootWithFileName, ex);
                throw new ImporterException(ImporterException.Reason.INVALID_PATH,
                        "Cannot write to file " + relativePathFromRootWithFileName, ex);
            } catch (SocketTimeoutException ex) {
                Log.d(TAG, "Socket timeout", ex);
                throw new ImporterException(ImporterException.Reason.SOCKET_TIMEOUT_EXCEPTION,
                        "Socket timeout", ex);
            } catch (InterruptedException ex) {
                Log.d(TAG, "Downloading interrupted", ex);
                throw new ImporterException(ImporterException.Reason.INTERRUPTED,
                        "Downloading interrupted", ex);
            } catch (Exception e) {
                Log.e(TAG, "Error while downloading", e);
                throw new ImporterException(ImporterException.Reason.DOWNLOADING_ERROR,
                        "Error while downloading", e);
            }
        } finally {
            // abort request
            httpRequest.abort();
            // Runs after abort has released the request, even when the body was not fully read.
            IOUtils.closeSilently(input);
            // An exception thrown from this finally block replaces any ImporterException already
            // propagating, so a failed close of the output is what the caller sees.
            try {
                IOUtils.close(output);
            } catch (Exception ex) {               
                Log.w(TAG, "Error while writing to file");
                throw new ImporterException(ImporterException.Reason.DISK_WRITE_ERROR,
                        "Error while writing to file");
            }
        }
        // Reached only when every step succeeded, so the returned file is never null here.
        return targetFile;      
    }

    /**
     * Throws when the response is not 200 (OK).
     */
    protected void checkResponse(HttpResponse response) {
        Log.i(TAG, "HTTP RESPONSE: " + response.getStatusLine().getStatusCode());
        if (response.getStatusLine().getStatusCode() != HttpURLConnection.HTTP_OK) {
            // 401 is reported separately as UNAUTHORIZED; every other code except 200, including
            // other 2xx codes such as 206, becomes DOWNLOADING_ERROR.
            if (response.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_UNAUTHORIZED)
            {
                Log.w(TAG, "Auanthorized access code="+response.getStatusLine().getStatusCode());
                throw new ImporterException(ImporterException.Reason.UNAUTHORIZED,
                        "Request for unauthorized content");
            } else {
                Log.w(TAG, "Error http response code="+response.getStatusLine().getStatusCode());
                throw new ImporterException(ImporterException.Reason.DOWNLOADING_ERROR,
                        "Error http response code="+response.getStatusLine().getStatusCode());
            }
        }
    }

    /**
     * Sets http interceptor for meddling into http request.
     * 
     * @param interceptor
     */
    public void setHTTPInterceptor(HTTPInterceptorFromPhonemaps interceptor) {
        this.interceptor = interceptor;
    }
    
    /**
     * The URL with the parameters, UTF-8 encoded, added to its query; the URL itself when there
     * are none.
     */
    protected URL withQuery(URL url, Parameters params) {
        final List<NameValuePair> query = createParameters(params);
        try {
            return query.isEmpty() ? url : new URL(url + (url.getQuery() == null ? "?" : "&")
                    + URLEncodedUtils.format(query, HTTP.UTF_8));
        } catch (MalformedURLException e) {
            // Wrapped like the other request-building failures, so callers only ever see
            // ImporterException.
            throw new ImporterException(ImporterException.Reason.DOWNLOADING_ERROR, "Error while downloading", e);
        }
    }

    /**
     * Creates list of name value parameters from given 
     * phonemaps parameters collection.
     * 
     * @param params
     * @return List<NameValuePair>
     */
    protected List<NameValuePair> createParameters(Parameters params) {
        final List<NameValuePair> retValue = new ArrayList<NameValuePair>();
        // Null params give an empty list, which withQuery treats as no query and post() sends as
        // an empty form body.
        if (params != null){
            for (final Parameter param : params.getValues()){
                retValue.add(new BasicNameValuePair(param.getName(), param.getValue()));
            }            
        }
        return retValue;
    }
    
}
