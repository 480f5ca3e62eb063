/*
 * Holds one confirm-task result for each task in a batch.
 */
package com.priberix.dms.model.dto;

import java.util.List;

public class BatchConfirmTaskResponse {
    public List<ConfirmTaskResponse> taskList;
}
