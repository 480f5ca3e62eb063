package com.priberix.dms.biz.core;

/**
 * Observer of a request-sending Observable2 (e.g. LocationUploader): gets the parsed result, an
 * error (message, code) or a completion message.
 */
public interface ResultObserver<T> extends Observer2<T> {
}
