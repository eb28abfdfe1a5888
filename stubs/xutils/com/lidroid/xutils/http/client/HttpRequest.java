// Stand-in for xUtils 2 (com.lidroid.xutils): HttpRequest, holder of the HttpMethod enum.
package com.lidroid.xutils.http.client;

public class HttpRequest {

    public enum HttpMethod {
        GET, POST
    }
}
