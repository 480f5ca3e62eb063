package com.priberix.dms.model.order;

import java.util.ArrayList;
import java.util.List;

/**
 * data of GrabService-getGrabOrderList: one page of the open (grabbable) orders.
 */
public class TakeOrderResponse {
    public List<TakeOrderItemEntity> orderList = new ArrayList<>();
}
