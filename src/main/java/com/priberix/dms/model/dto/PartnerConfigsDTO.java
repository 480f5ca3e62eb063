/*
 * Feature switches for a partner, each 1 to allow or 0 to forbid. A newly constructed instance
 * starts with every switch at 1.
 */
package com.priberix.dms.model.dto;

public class PartnerConfigsDTO {
    //是否可以确认接单，1表示可以，0表示不可以
    public int receivePackageAvailable = 1;

    //是否可以确认任务完成，1表示可以，0表示不可以
    public int completeTaskAvailable = 1;

    //是否可以查看业绩，1表示可以，0表示不可以
    public int achievementAvailable = 1;

    //是否可以抢单大厅，1表示可以，0表示不可以
    public int getGrabOrderList = 1;

    //是否可以拨打电话，1表示可以，0表示不可以
    public int makingCalls = 1;

    //是否可以发送短信，1表示可以，0表示不可以
    public int sendMessage = 1;

}
