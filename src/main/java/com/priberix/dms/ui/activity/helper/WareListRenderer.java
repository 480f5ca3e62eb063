/*
 * Rebuilds an activity's ware list from a delivery task. The container is cleared, then one row is
 * inflated per ware with a positive quantity, showing the name, a styled cool-chain tag and an "x
 * N" quantity. The list, its divider view and its label become visible only when at least one row
 * was added. They are never hidden here, so a task with no rows leaves them as a layout or earlier
 * call set them.
 */
package com.priberix.dms.ui.activity.helper;

import android.app.Activity;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priberix.dms.R;
import com.priberix.dms.model.response.DeliveryTaskInfo;
import com.priberix.dms.model.response.Ware;

import java.util.List;

/**
 * 渲染商品列表
 */
public class WareListRenderer {
    public static void fillWareList(Activity activity, DeliveryTaskInfo deliveryTaskInfo) {
        LinearLayout wareListLayout = (LinearLayout) activity.findViewById(R.id.ll_ware_list);
        // Clearing first keeps repeated calls from piling duplicate rows into the container.
        wareListLayout.removeAllViews();

        List<Ware> wares = deliveryTaskInfo.getWares();
        if (wares != null && wares.size() > 0) {
            int count = 0;
            for (Ware ware : wares) {
                // Wares with a quantity of zero or less get no row and do not count toward showing
                // the section.
                if (ware.getWareNum() > 0) {
                    count++;
                    LinearLayout wareView = (LinearLayout) LayoutInflater.from(activity.getApplicationContext())
                                                                         .inflate(R.layout.assignment_ware_item, null);
                    TextView wareNameText = (TextView) wareView.findViewById(R.id.tv_ware_name);
                    TextView wareNumText = (TextView) wareView.findViewById(R.id.tv_ware_num);

                    // The tag stays empty unless needCool() is true, and then the spans below
                    // cover an empty range.
                    String coolFlag = "";
                    if (ware.needCool()) {
                        coolFlag = ware.getCoolFlag();
                    }

                    // The trailing space separates the name from the tag, and its length is where
                    // the spans start. For a name of 4 characters and a tag of 2, the text is 7
                    // characters long and the spans cover indexes 5 to 7.
                    String wareNameAndBrand = ware.getWareName() + " ";
                    SpannableString ss = new SpannableString(wareNameAndBrand + coolFlag);

                    // The tag is drawn smaller, in near-white text on an orange background. The
                    // name keeps the row's default style.
                    ss.setSpan(new AbsoluteSizeSpan(
                            (int) (activity.getResources().getDimension(R.dimen.small))), wareNameAndBrand
                            .length(), ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    ss.setSpan(new ForegroundColorSpan(Color.parseColor("#F7F7F7")), wareNameAndBrand.length(), ss
                                               .length(),
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                    ss.setSpan(new BackgroundColorSpan(Color.parseColor("#fcab53")), wareNameAndBrand.length(), ss.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    wareNameText.setText(ss);
                    // A quantity of 3 is shown as "x3".
                    wareNumText.setText("x" + ware.getWareNum());

                    wareListLayout.addView(wareView);
                }
            }

            // Rows were added only for positive quantities, so count > 0 means the section has
            // content worth showing.
            if (count > 0) {
                wareListLayout.setVisibility(View.VISIBLE);
                activity.findViewById(R.id.v_ware_list).setVisibility(View.VISIBLE);
                activity.findViewById(R.id.tv_ware_label).setVisibility(View.VISIBLE);
            }
        }
    }
}
