/*
 * Stores blocked order ids as one comma-joined preference under "block.order" and mirrors it in a
 * static list that getInstance creates. add and clear rewrite the preference and then call update,
 * which splits it into the list again.
 */
package com.priberix.dms.biz.core;

import com.priberix.dms.util.CommonUtils;
import com.priberix.dms.prefs.PreferenceHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BlockOrderManager {

    private static BlockOrderManager instance;
    private static List<String> blockOrders;

    public static BlockOrderManager getInstance() {
        if (instance == null) {
            synchronized (BlockOrderManager.class) {
                instance = new BlockOrderManager();
                blockOrders = new ArrayList<>();
            }
        }
        return instance;
    }


    public void add(String orderId) {
        // An empty preference gets the id alone, so no leading comma appears: "" then "A1" gives
        // "A1", and then "B2" gives "A1,B2". Duplicate ids are not checked.
        String orders = PreferenceHelper.getString("block.order", "");
        if (orders.length() == 0) {
            PreferenceHelper.save("block.order", orderId);
        } else {
            StringBuffer buffer = new StringBuffer(orders);
            PreferenceHelper.save("block.order", buffer.append(",").append(orderId).toString());
        }
        update();
    }

    public void update() {
        String orders = PreferenceHelper.getString("block.order", "");
        if (!CommonUtils.isEmpty(orders)) {
            blockOrders = new ArrayList<>(Arrays.asList(orders.split(",")));
        } else {
            blockOrders.clear();
        }
    }

    public List<String> getBlockOrderList() {
        return blockOrders;
    }

    public void clear() {
        PreferenceHelper.save("block.order", "");
        update();
    }

}
