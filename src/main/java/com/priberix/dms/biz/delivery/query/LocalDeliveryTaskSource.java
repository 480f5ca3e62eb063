/*
 * Serves delivery task lists from the local ObjectBox store by filtering DeliveryTaskInfo rows on
 * uploadStatus through a QueryConditionSetter. Rows with status 0 form the pending list, rows with
 * any other value form the already-uploaded list, and the completed list is every row, with no
 * filter.
 */
package com.priberix.dms.biz.delivery.query;

import com.priberix.dms.biz.delivery.DeliveryDataSource;
import com.priberix.dms.db.QueryConditionSetter;
import com.priberix.dms.model.response.DeliveryTaskInfo;
import com.priberix.dms.model.response.DeliveryTaskInfo_;

import io.objectbox.query.QueryBuilder;

import java.util.List;

public class LocalDeliveryTaskSource implements DeliveryDataSource {
    @Override
    public List<DeliveryTaskInfo> getDeliveryTaskList() {
        return DeliveryTaskInfo.queryByProp(
                new QueryConditionSetter<DeliveryTaskInfo>() {
                    @Override
                    public void onSet(QueryBuilder<DeliveryTaskInfo> builder) {
                        // 未上传数据
                        builder.equal(DeliveryTaskInfo_.uploadStatus, 0L);
                    }
                });
    }

    /**
     * Commands save upload status 1 before their immediate upload and markFailed resets it to 0,
     * so tasks whose upload is under way or has succeeded are listed here.
     */
    @Override
    public List<DeliveryTaskInfo> getAlreadyDeliveryTaskList() {
        return DeliveryTaskInfo.queryByProp(
                new QueryConditionSetter<DeliveryTaskInfo>() {
                    @Override
                    public void onSet(QueryBuilder<DeliveryTaskInfo> builder) {
                        // 已上传数据
                        builder.notEqual(DeliveryTaskInfo_.uploadStatus, 0L);
                    }
                });
    }

    @Override
    public List<DeliveryTaskInfo> getCompletedList() {
        // 所有任务
        return DeliveryTaskInfo.queryByProp(null);
    }
}
