/*
 * Carries a single delivery task for an assignment detail.
 */
package com.priberix.dms.model.dto;

import com.priberix.dms.model.response.DeliveryTaskInfo;

/**
 * 指派详情
 */
public class AssignmentDetail {

    public DeliveryTaskInfo taskInfo;

}
