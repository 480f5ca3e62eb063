/*
 * Response wrapper that carries only the list of refuse reasons.
 */
package com.priberix.dms.model.basic;

import java.util.List;

/**
 * @desc : 拒单原因列表
 */
public class RefuseDeliveryResponse {

    public List<Reason> refuseReasons;

}
