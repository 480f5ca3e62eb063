package com.priberix.dms.callback;

import java.util.List;

/**
 * Result of an upload that answers with a list of strings (e.g. the uploaded images' keys).
 */
public interface StringListCallback {
    void onSuccess(List<String> result);

    void onFail(String msg, String code);
}
