/*
 * Key names for the action and order ID in push extras, plus the integer action codes a push
 * message can carry; each code's meaning is noted beside it.
 */
package com.priberix.dms.model.push;

public class PushAction {
    public static final String EXTRA_ACTION = "action";
    public static final String EXTRA_ORDER_ID = "orderId";
    public static final int ACTION_SIMPLE = -1;//简单推送
    public static final int ACTION_DEFAULT = 0;//默认
    public static final int ACTION_NEW_TASK = 1;//新任务
    public static final int ACTION_LOGOUT_FORCE = 2;//强制下线
    public static final int ACTION_REMOVE_TASK = 3;//任务移除
    public static final int ACTION_REVOKE_REFUSE = 5;//撤销拒绝
    public static final int ACTION_BLOCK = 6;//封号
    public static final int ACTION_PAY_COMPLETE = 7;//支付完成
    public static final int ACTION_INTELLIGENT_ORDER = 8;//智能运单
    public static final int ACTION_TASK_TIMEOUT = 9;//任务超时
}
