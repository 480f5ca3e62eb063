/*
 * Plain holder of two fields whose toString prints lastUpdate before orderId.
 */
package com.priberix.dms.model.dto;

/**
 * 取件完成操作响应
 */
public class ConfirmTaskResponse {
    
    public String orderId;
    public long lastUpdate;

    @Override
    public String toString() {
        return "ConfirmTaskResponse{, lastUpdate=" + lastUpdate + ", orderId=" + orderId + "}";
    }
}
