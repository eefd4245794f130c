/*
 * Stand-in for the Tantalum library's HttpObject (not served by any registry): an HTTP reply's status
 * and, for a 2xx status, its body as an LOR.
 */
package org.tantalum.net;

public class HttpObject {
    public int httpResultCode;
    public Object out;
}
