/*
 * Compares the courier's current position with the consignee's coordinates and records the outcome
 * on the DeliveryTaskInfo before running the callback. Within 500, as returned by
 * CommonUtils.getDistance, the outcome is stored directly. Beyond that, a confirmation dialog
 * appears and the callback runs only when the user picks the second button.
 */
package com.priberix.dms.ui.activity.helper;

import android.view.View;

import com.priberix.dms.R;
import com.priberix.dms.log.Logger;
import com.priberix.dms.model.Point2D;
import com.priberix.dms.model.response.DeliveryTaskInfo;
import com.priberix.dms.ui.base.BaseActivity;
import com.priberix.dms.util.CommonUtils;
import com.priberix.dms.util.DialogUtils;

public class LocationHelper {

    public static void checkLocationMoreThan(final BaseActivity activity, final DeliveryTaskInfo deliveryTaskInfo, String address, Runnable callback) {

        final double latitude = com.priberix.dms.util.LocationHelper.getInstance().getLatitude();
        final double longitude = com.priberix.dms.util.LocationHelper.getInstance().getLongitude();

        // A latitude or longitude of zero or less counts as no fix. In that case inCusPos becomes
        // 0, no distance or coordinates are stored, and the callback runs at once.
        if (latitude > 0 && longitude > 0) {

            // Both points are built as (longitude, latitude), x before y.
            double dis = CommonUtils.getDistance(
                    new Point2D.Double(longitude, latitude),
                    new Point2D.Double(deliveryTaskInfo.getConsigneeAddrLon(), deliveryTaskInfo.getConsigneeAddrLat()));
            deliveryTaskInfo.setDeliveredDist(dis);
            Logger.d("LocationHelper","dis="+dis);
            // The distance is already stored at this point. Beyond 500, inCusPos 1 and the
            // coordinates are set only on confirmation, and cancelling runs nothing. Within 500,
            // inCusPos -1 is set and the callback runs directly.
            if (dis > 500) {
                DialogUtils.showNewCommonDialog(activity, activity.getString(R.string.common_tip),
                        String.format(activity.getString(R.string.hint_sys_detect_location_not_ok), address, address),
                        activity.getString(R.string.hint_no), activity.getString(R.string.hint_yes), null,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                deliveryTaskInfo.setDeliveredLat(latitude);
                                deliveryTaskInfo.setDeliveredLng(longitude);
                                deliveryTaskInfo.setInCusPos(1);

                                callback.run();
                            }
                        });
            } else {
                deliveryTaskInfo.setDeliveredLat(latitude);
                deliveryTaskInfo.setDeliveredLng(longitude);
                deliveryTaskInfo.setInCusPos(-1);
                callback.run();
            }
        } else {
            deliveryTaskInfo.setInCusPos(0);
            callback.run();
        }
    }
}
