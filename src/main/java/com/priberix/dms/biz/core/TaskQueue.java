/*
 * Observable backed by a thread-safe deque of upload tasks; its notifyChanged also tells each
 * CountObserver how many tasks remain before it delivers the result.
 */
package com.priberix.dms.biz.core;

import android.content.Context;

import java.util.Deque;
import java.util.concurrent.LinkedBlockingDeque;

public class TaskQueue<T> extends Observable2<T> {

    public Deque<UploadTask> tasks = new LinkedBlockingDeque<>();

    public TaskQueue(Context context) {
        super(context);
    }

    @Override
    public void notifyChanged(T data) {
        synchronized (observers) {
            for (Observer2 observer : observers) {
                // The count is read after the finished task was polled: with three tasks queued,
                // the first success reports 2.
                if (observer instanceof CountObserver) {
                    ((CountObserver) observer).onCount(tasks.size());
                }
                observer.onResult(data);
            }
        }
    }
}
