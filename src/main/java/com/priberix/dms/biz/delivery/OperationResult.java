package com.priberix.dms.biz.delivery;

/**
 * Outcome of one status upload. exception is set whenever success is false.
 */
public class OperationResult {

    public boolean success;

    public Exception exception;

    public OperationResult() {
    }

    public OperationResult(boolean success, Exception exception) {
        this.success = success;
        this.exception = exception;
    }
}
