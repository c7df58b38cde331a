/*
 * Holds the outcome of an operation: a message, an error flag, an optional error code and
 * exception, and an untyped payload in container. Most setters return this so that calls can be
 * chained, but setErrorCode returns void. Fields that a constructor does not set stay null or
 * false.
 */
package com.evvidor.handy.domain.util;

public class OperationResult {
    private String message;

    private boolean error;

    /**
     * Typed as Object, so readers must cast it to whatever type the producer stored.
     */
    private Object container;

    private String errorCode;

    private Exception exception;

    public OperationResult(String message, boolean error, Exception e) {
        this.message = message;
        this.error = error;
        this.exception = e;
    }

    public OperationResult(boolean error, String msg) {
        this.error = error;
        this.message = msg;
    }

    public OperationResult() {
        super();
    }

    public Object getContainer() {
        return container;
    }

    public OperationResult setContainer(Object container) {
        this.container = container;
        return this;
    }

    public String getMessage() {
        return message;
    }

    public OperationResult setMessage(String message) {
        this.message = message;
        return this;
    }

    public boolean isError() {
        return error;
    }

    public OperationResult setError(boolean error) {
        this.error = error;
        return this;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public Exception getException() {
        return exception;
    }

    public OperationResult setException(Exception exception) {
        this.exception = exception;
        return this;
    }

}
