/*
 * Fetches the pending delivery task list from the server page by page and merges the pages into
 * one list; the other two list methods return null. requestTaskPage serializes the DeliveryParam,
 * sends it to the task-query API and parses the response. The loop raises the page number in that
 * same parameter object until the pages fetched cover the reported total.
 */
package com.priberix.dms.biz.delivery.query;

import android.content.Context;

import com.priberix.dms.biz.delivery.DeliveryDataSource;
import com.priberix.dms.d.api.CommonApi;
import com.priberix.dms.net.log.ResponseParser;
import com.priberix.dms.net.SchedulerUtils;
import com.priberix.dms.model.dto.TaskTakeList;
import com.priberix.dms.model.param.DeliveryParam;
import com.priberix.dms.model.response.DeliveryTaskInfo;
import com.priberix.http.HttpManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RemoteDeliveryTaskSource implements DeliveryDataSource {

    public RemoteDeliveryTaskSource(Context context) {
    }

    @Override
    public List<DeliveryTaskInfo> getDeliveryTaskList() {
        try {
            DeliveryParam deliveryTaskInfoParam = new DeliveryParam();
            deliveryTaskInfoParam.setupDeliveryTaskInfo();
            DeliveryParam.Data requestParam = deliveryTaskInfoParam.request;

            // 第一次请求
            TaskTakeList taskTakeList = requestTaskPage(deliveryTaskInfoParam);

            int total = taskTakeList.getTotal();
            int pageNo = requestParam.pageNum;
            int pageSize = requestParam.pageSize;
            // Rows covered so far. For example, with page size 20 and a total of 45, page 1 covers
            // 20, page 2 covers 40, page 3 covers 60, and the loop then stops.
            int queryNum = pageSize * pageNo;

            while (total > queryNum) {
                ++requestParam.pageNum;

                TaskTakeList taskList = requestTaskPage(deliveryTaskInfoParam);

                // The total is re-read from each page, so the stopping point follows the latest
                // count the server reports.
                total = taskList.getTotal();
                pageNo = requestParam.pageNum;
                queryNum = pageNo * pageSize;

                taskTakeList.taskList.addAll(taskList.taskList);
            }

            if (taskTakeList.taskList != null) {
                return taskTakeList.taskList;
            }

            return new ArrayList<>();
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        // Any network or parsing exception yields null, distinct from the empty list returned when
        // the merged list is null.
        return null;
    }

    // 查询任务数据
    private TaskTakeList requestTaskPage(DeliveryParam taskInfoParam) throws IOException {
        CommonApi commonApi = HttpManager.createService(CommonApi.class);

        return ResponseParser.parseDeliveryTaskList(TaskTakeList.class,
                commonApi.deliveryTaskList("fulfillment-waybill-DeliveryTaskQuery-getDeliveryTaskList", SchedulerUtils.toJson(taskInfoParam)).execute());
    }

    @Override
    public List<DeliveryTaskInfo> getAlreadyDeliveryTaskList() {
        return null;
    }

    @Override
    public List<DeliveryTaskInfo> getCompletedList() {
        return null;
    }
}
