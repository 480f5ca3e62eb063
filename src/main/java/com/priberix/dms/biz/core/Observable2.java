/*
 * Keeps a list of observers and passes result, error and completion events to each of them in
 * registration order. Registration skips an observer that is already present by equals. Every
 * method locks the observer list, so a register or remove call from another thread waits until a
 * running notification loop ends. The context is held for subclasses.
 */
package com.priberix.dms.biz.core;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class Observable2<T> {
    protected Context context;

    protected final List<Observer2> observers = new ArrayList<>();

    public Observable2(Context context) {
        this.context = context;
    }

    public void registerObserver(Observer2 observer) {
        synchronized (observers) {
            if (!observers.contains(observer)) {
                observers.add(observer);
            }
        }
    }

    public void unRegisterObserver(Observer2 observer) {
        synchronized (observers) {
            observers.remove(observer);
        }
    }

    public void notifyChanged(T data) {
        synchronized (observers) {
            for (Observer2 observer : observers) {
                observer.onResult(data);
            }
        }
    }

    public void notifyError(String message, String code) {
        synchronized (observers) {
            for (Observer2 observer : observers) {
                observer.onError(message, code);
            }
        }
    }

    public void notifyComplete(String message) {
        synchronized (observers) {
            for (Observer2 observer : observers) {
                observer.onComplete(message);
            }
        }
    }
}
