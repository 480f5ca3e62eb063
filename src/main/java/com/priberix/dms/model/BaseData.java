package com.priberix.dms.model;

/**
 * The server's reply envelope {code, message, data}, read with Gson. Code "0" is success.
 */
public class BaseData<T> {

    public static final String SUCCESS_CODE = "0";

    public String code;
    public String message;
    public T data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    public boolean isSuccess() {
        return SUCCESS_CODE.equals(code);
    }
}
