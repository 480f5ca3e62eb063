/*
 * Generic page of tasks: the items, a total count and the paging position.
 */
package com.priberix.dms.model.dto;

import java.util.List;

public class BaseTaskTakeList<T> {

    public List<T> taskList;
    public int total;
    public int pageNum;
    public int pageSize;

}
