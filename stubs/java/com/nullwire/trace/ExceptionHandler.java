// Stand-in for an unserved library: called members only.
package com.nullwire.trace;

/** No crash-report server here: there is nothing to submit. */
public class ExceptionHandler {
    public static void submitStackTraces() {
    }
}
