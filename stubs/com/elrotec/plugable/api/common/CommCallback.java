/*
 * Stand-in for the platform's common-service plug-in (another plug-in of the platform, not rebuilt
 * here): the callback its calls answer through.
 */
package com.elrotec.plugable.api.common;

public interface CommCallback<T> {
    void Success(int code, T result);

    void Failure(int code, T result);
}
