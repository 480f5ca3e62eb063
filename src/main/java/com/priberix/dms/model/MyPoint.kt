package com.priberix.dms.model

/**
 * 我的积分数据类
 *
 * @param points 积分
 * @param recordTime 记录时间
 */
data class MyPoint(val points: Int, val recordTime: Long)
