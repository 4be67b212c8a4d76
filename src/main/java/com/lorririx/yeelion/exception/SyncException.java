/*
 * Checked exception with the same four constructor forms as Exception, each passing its message
 * and cause unchanged to the superclass.
 */
package com.lorririx.yeelion.exception;

public class SyncException extends Exception {

    private static final long serialVersionUID = -868213982378234915L;

    public SyncException() {
        super();
    }

    public SyncException(String detailMessage) {
        super(detailMessage);
    }

    public SyncException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public SyncException(Throwable throwable) {
        super(throwable);
    }
}
