/*
 * Message filter for one user, with app type and person type fixed at 0.
 */
package com.priberix.dms.model.param;

public class MessageReqVO {


    public long userId;
    public int appType;
    public int personType;

    public MessageReqVO(long userId) {
        this.userId = userId;
        this.appType = 0;
        this.personType = 0;
    }

}
