/*
 * Maps the shipment type ids 1 to 5 to display names that are read from the app's string resources
 * when the enum is first loaded. getNameById looks up an id's current name. reLoad reads every
 * name again, because the names would otherwise stay in the language that was active at class
 * initialization.
 */
package com.priberix.dms.model;

import com.priberix.dms.DMSApp;
import com.priberix.dms.R;

public enum OrderShipmentType {

    SHIPMENT_DELIVERY(1, DMSApp.getInstance().getString(R.string.hint_dispatching)),
    SHIPMENT_SELF(2, DMSApp.getInstance().getString(R.string.hint_self_take)),
    SHIPMENT_PICK(3, DMSApp.getInstance().getString(R.string.hint_take_order)),
    SHIPMENT_BARTER(4, DMSApp.getInstance().getString(R.string.hint_exchange_foods)),
    SHIPMENT_REPLENISHMENT(5, DMSApp.getInstance().getString(R.string.hint_replenishment));

    public int id;
    public String name;

    OrderShipmentType(int id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Scans the five constants in order. An id that matches none of them, such as 0 or 6, returns
     * null, so the result can be null.
     */
    public static String getNameById(int id) {

        for (OrderShipmentType type : OrderShipmentType.values()) {
            if (id == type.id) {
                return type.name;
            }
        }
        return null;
    }

    /**
     * 语言切换后需要调用
     */
    public static void reLoad() {
        // The names are mutable fields; each one is reassigned from the resources in the current
        // language.
        SHIPMENT_DELIVERY.name = DMSApp.getInstance().getString(R.string.hint_dispatching);
        SHIPMENT_SELF.name = DMSApp.getInstance().getString(R.string.hint_self_take);
        SHIPMENT_PICK.name = DMSApp.getInstance().getString(R.string.hint_take_order);
        SHIPMENT_BARTER.name = DMSApp.getInstance().getString(R.string.hint_exchange_foods);
        SHIPMENT_REPLENISHMENT.name = DMSApp.getInstance().getString(R.string.hint_replenishment);
    }
}
