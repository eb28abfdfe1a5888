// Stand-in for xUtils 2 (com.lidroid.xutils): HttpHandler, the value HttpUtils.send returns (callers ignore it).
package com.lidroid.xutils.http;

public class HttpHandler {
}
