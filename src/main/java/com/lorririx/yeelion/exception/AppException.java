/*
 * Checked exception whose four constructors pass an optional message and cause straight to
 * Exception, so callers must declare or catch it.
 */
package com.lorririx.yeelion.exception;

public class AppException extends Exception {

    private static final long serialVersionUID = -4122115940088156101L;

    public AppException() {
        super();
    }

    public AppException(String detailMessage) {
        super(detailMessage);
    }

    public AppException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public AppException(Throwable throwable) {
        super(throwable);
    }

}
