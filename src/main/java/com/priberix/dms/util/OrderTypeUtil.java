/*
 * Classifies orders from raw type codes and flags with fixed comparisons; the community check
 * delegates to the UpdateKeys.childOrderTypes collection.
 */
package com.priberix.dms.util;

import com.priberix.dms.common.UpdateKeys;

/**
 * <p>订单类型</p>
 */
public class OrderTypeUtil {

    /**
     * 电商入驻 & 企业团采
     */
    public static boolean isOrderPlacementAndCompanyGroupPurchase(int childOrderType, String companyFlag) {
        return isOrderPlacement(childOrderType) || isCompanyGroupPurchase(companyFlag);
    }

    /**
     * 社区拼团
     */
    public static boolean isCommunityPatchwork(int childOrderType) {
        return UpdateKeys.childOrderTypes.contains(childOrderType);
    }

    /**
     * 普通用户商品
     */
    public static boolean isNotVIP(int orderUserType) {
        // Only codes 0 and 1 count as non-VIP; any other value returns false.
        return orderUserType == 0 || orderUserType == 1;
    }

    /**
     * 电商入驻订单
     */
    public static boolean isOrderPlacement(int businessType) {
        return businessType == 10;
    }

    /**
     * 企业团采
     */
    public static boolean isCompanyGroupPurchase(String companyFlag) {
        // Calling equals on the constant makes a null flag return false instead of throwing.
        return "26".equals(companyFlag);
    }
}
