/*
 * One page of messages, with the request's paging values, the total and the loaded MessageData
 * list.
 */
package com.priberix.dms.model.dto;

import java.util.ArrayList;

/**
 * 分页数据
 */
public class PageInfo{
    
    public int pageNo;
    
    public int pageSize;
    
    public long msgDate;
    
    public int total;
    
    public ArrayList<MessageData> data;
    
    public PageInfo() {
    }
    
    /**
     * Sets only the request values; total and data stay 0 and null until filled.
     */
    public PageInfo(int pageNo, int pageSize, long msgDate) {
        this.pageNo = pageNo;
        this.pageSize = pageSize;
        this.msgDate = msgDate;
    }
}
