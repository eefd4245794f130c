/*
 * Stand-in for the Tantalum library's HttpTask factory (not served by any registry).
 */
package org.tantalum.net;

public final class HttpTask {
    private HttpTask() {
    }

    /**
     * A request to url that gives up after timeoutMillis: POST with body when body is not null, else
     * GET. The priority and the two trailing arguments are not used by this stand-in.
     */
    public static HttpGetter getHttpTask(int priority, String url, int timeoutMillis, byte[] body,
                                         Object unused1, Object unused2) {
        return new HttpGetter(url, timeoutMillis, body);
    }
}
