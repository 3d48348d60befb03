/*
 * Sends requests through the inherited Apache httpClient, shaped by the optional interceptor. GET
 * and HEAD requests are built by intercept, which sets the URI (rewritten by interceptGetURI when
 * there is an interceptor), passes the request to interceptGet and sets the socket timeout. POSTs
 * use the interceptor's post hooks instead and get the same timeout. In get(String), responses
 * pass through checkResponse, which shows them to the interceptor and turns any status other than
 * 200 into an ImporterException whose reason comes from reasonOf.
 */
package cz.jalmevel.http;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.taltevik.ImportProgress;
import org.taltevik.ImporterException;
import org.taltevik.ImporterException.Reason;
import org.taltevik.Parameters;

/**
 * The HTTP client an Action runs on: one request at a time over one connection, with the
 * HttpInterceptor (when one is given) applied to every request and response. An answer other
 * than 200 ends in the ImporterException reason that tells it apart.
 */
public class SingleThreadHttpClient extends HttpClientFromPhonemaps {

    /**
     * Read timeout in milliseconds, written into each request's own params by withTimeout; a read
     * that stalls longer raises SocketTimeoutException.
     */
    private static final int SOCKET_TIMEOUT_MS = 30000;

    /**
     * May be null, and every use checks for that; without it the URL is used as given and
     * responses go unchanged.
     */
    private final HttpInterceptor httpInterceptor;

    public SingleThreadHttpClient(HttpInterceptor httpInterceptor) {
        super();
        this.httpInterceptor = httpInterceptor;
    }

    /**
     * GETs the address and gives the response body as text; ends with InterruptedException when
     * the thread was interrupted (an action cancelled) while the request was under way.
     */
    public String get(String url) throws IOException, InterruptedException {
        // Built outside the try, so a malformed address leaves as an unwrapped
        // MalformedURLException, and a failing interceptor leaves as the DOWNLOADING_ERROR thrown
        // by intercept.
        HttpGet httpGet = createGet(new URL(url));
        try {
            HttpResponse response = httpClient.execute(httpGet, new BasicHttpContext());
            // isInterrupted does not clear the flag, so the cancelled thread stays interrupted and
            // the response is dropped unchecked and unread.
            if (Thread.currentThread().isInterrupted()) {
                throw new InterruptedException("Request cancelled: " + url);
            }
            checkResponse(response);
            return response.getEntity() == null ? null : EntityUtils.toString(response.getEntity());
        } catch (SocketTimeoutException e) {
            throw new ImporterException(Reason.SOCKET_TIMEOUT_EXCEPTION, "Socket timeout for " + url, e);
        } catch (IOException e) {
            throw new ImporterException(Reason.DOWNLOADING_ERROR, "Error while downloading " + url, e);
        } finally {
            // Runs on every path, success included, so the connection is released whether or not
            // the body was read.
            httpGet.abort();
        }
    }

    /**
     * Sends a HEAD through the interceptor, with the size rules of the plain client.
     */
    @Override
    public long size(URL originalUrl) {
        HttpHead httpHead = intercept(new HttpHead(), originalUrl);
        try {
            HttpResponse response = httpClient.execute(httpHead, new BasicHttpContext());
            // The response goes to the interceptor directly, not through checkResponse, so a
            // non-200 status is not mapped by reasonOf; any exception in execute or sizeOf, an
            // ImporterException included, becomes DOWNLOADING_ERROR.
            if (httpInterceptor != null) {
                httpInterceptor.interceptResponse(response);
            }
            return sizeOf(response);
        } catch (Exception e) {
            throw new ImporterException(Reason.DOWNLOADING_ERROR, "Error while downloading " + originalUrl, e);
        }
    }

    @Override
    public File get(URL originalUrl, String relativePathFromRootWithFileName, Parameters params, ImportProgress progress) {
        // withQuery adds the parameters to the query before intercept runs, so interceptGetURI
        // sees the full URL.
        return fetch(originalUrl, relativePathFromRootWithFileName, progress, createGet(withQuery(originalUrl, params)));
    }

    @Override
    public File post(URL originalUrl, String relativePathFromRootWithFileName, Parameters params, ImportProgress progress) {
        final HttpPost httpPost;
        try {
            // Order matters: the form list goes to interceptPost before it is encoded as a UTF-8
            // form body, so changes the interceptor makes to the list reach the request.
            httpPost = new HttpPost(httpInterceptor == null ? originalUrl.toURI() : httpInterceptor.interceptPostURI(originalUrl.toURI()));
            List<NameValuePair> form = createParameters(params);
            if (httpInterceptor != null) {
                httpInterceptor.interceptPost(httpPost, form);
            }
            httpPost.setEntity(new UrlEncodedFormEntity(form, HTTP.UTF_8));
        } catch (Exception e) {
            throw new ImporterException(Reason.DOWNLOADING_ERROR, "Error while downloading " + originalUrl, e);
        }
        return fetch(originalUrl, relativePathFromRootWithFileName, progress, withTimeout(httpPost));
    }

    @Override
    protected void checkResponse(HttpResponse response) {
        if (httpInterceptor != null) {
            httpInterceptor.interceptResponse(response);
        }
        int status = response.getStatusLine().getStatusCode();
        // Only exactly 200 passes; a 204, for example, fails and falls to the default reason,
        // NOT_ACCEPTABLE.
        if (status != HttpURLConnection.HTTP_OK) {
            throw new ImporterException(reasonOf(status), "HTTP response code=" + status);
        }
    }

    /**
     * Five statuses have their own reasons, and any other, say 500, gives NOT_ACCEPTABLE; 429 is
     * written as a number because HttpURLConnection has no constant for it.
     */
    private static Reason reasonOf(int status) {
        switch (status) {
        case HttpURLConnection.HTTP_UNAUTHORIZED:
            return Reason.UNAUTHORIZED;
        case HttpURLConnection.HTTP_NOT_FOUND:
            return Reason.RESOURCE_DOES_NOT_EXIST;
        case HttpURLConnection.HTTP_CONFLICT:
            return Reason.CONFLICT;
        case HttpURLConnection.HTTP_GONE:
            return Reason.SOURCE_DELETED;
        case 429:
            return Reason.UNAUTHORIZED_TOO_MANY_ATTEMPTS;
        default:
            // 406 and every other status
            return Reason.NOT_ACCEPTABLE;
        }
    }

    private HttpGet createGet(URL url) {
        return intercept(new HttpGet(), url);
    }

    private <T extends HttpRequestBase> T intercept(T request, URL url) {
        try {
            // The URI is set before interceptGet runs, so the hook sees the final address;
            // URISyntaxException from toURI and any interceptor failure become DOWNLOADING_ERROR
            // below.
            request.setURI(httpInterceptor == null ? url.toURI() : httpInterceptor.interceptGetURI(url));
            if (httpInterceptor != null) {
                httpInterceptor.interceptGet(request);
            }
            return withTimeout(request);
        } catch (Exception e) {
            throw new ImporterException(Reason.DOWNLOADING_ERROR, "Error while downloading " + url, e);
        }
    }

    private static <T extends HttpRequestBase> T withTimeout(T request) {
        HttpConnectionParams.setSoTimeout(request.getParams(), SOCKET_TIMEOUT_MS);
        return request;
    }
}
