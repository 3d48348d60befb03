package cz.jalmevel.http;

import java.net.URL;

import org.taltevik.Parameters;

/**
 * Interceptor for HTTP request.
 * Useful for adding some additional parameters into the request.
 */
public class HTTPInterceptorFromPhonemaps {
    
    /**
     * Methods to override to modify requests.
     * Example: 
     *   <pre>params.add(new Parameter("additional_param_name", additionalParam));</pre>
     * @param params
     */
    public void interceptPost(Parameters params) throws Exception {
        // you can add your logic to modify / append the given parameters
    }
    
    /**
     * The default returns the URL unchanged.
     */
    public URL interceptURL(URL url) throws Exception{
        // you can add your logic to modify / append parameters of given url
        return url; 
    }

}
