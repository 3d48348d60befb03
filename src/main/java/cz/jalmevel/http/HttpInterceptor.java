package cz.jalmevel.http;

import java.net.URI;
import java.net.URL;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpRequestBase;

/**
 * Http Interceptor for manipulate with http requests, get and responses.
 * 
 */
public interface HttpInterceptor {
	
	/**
	 * Receives the request together with its form parameter list.
	 */
	void interceptPost(HttpRequestBase post, List<NameValuePair> list);

	/**
	 * Intercept http Get
	 * @param get
	 */
	void interceptGet(HttpRequestBase get);
	/**
	 * Receives the response of a request.
	 */
	void interceptResponse(HttpResponse responce);
	
	/**
	 * Intercept source url 
	 * @param baseUrl
	 * @return modified URI source url
	 */
	URI interceptGetURI(URL baseUrl);
	
	/**
	 * Intercept Post url
	 * @param url
	 * @return modified URI post url
	 */
	URI interceptPostURI(URI url);

}
