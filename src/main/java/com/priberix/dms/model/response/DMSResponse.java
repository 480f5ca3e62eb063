/*
 * Mutable holder of a reply's code, message and data text, with bean accessors so the JSON library
 * can fill the fields.
 */
package com.priberix.dms.model.response;

import com.priberix.dms.model.BaseData;

/**
 * The server's reply envelope read with fastjson; data stays JSON text, parsed later into the
 * type the caller asked for.
 */
public class DMSResponse {

    private String code;
    private String message;
    private String data;

    public DMSResponse() {
    }

    /**
     * Builds a reply with no data, so data stays null.
     */
    public DMSResponse(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * Calling equals on the constant makes a null code count as failure instead of throwing.
     */
    public boolean isSuccess() {
        return BaseData.SUCCESS_CODE.equals(code);
    }

    @Override
    public String toString() {
        return "DMSResponse{code=" + code + ", message=" + message + ", data=" + data + "}";
    }
}
