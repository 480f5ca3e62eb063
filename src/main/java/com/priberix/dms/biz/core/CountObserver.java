/*
 * Observer that also receives the number of tasks still queued.
 */
package com.priberix.dms.biz.core;

public interface CountObserver<T> extends Observer2<T> {

    void onCount(int count);

}
