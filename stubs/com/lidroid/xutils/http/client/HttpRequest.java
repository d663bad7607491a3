/* Stand-in for xUtils' HttpRequest: the method this app sends. */
package com.lidroid.xutils.http.client;

public class HttpRequest {

    public enum HttpMethod {
        /**
         * Only POST here, while xUtils' HttpMethod also lists GET, PUT, DELETE and more.
         */
        POST
    }
}
