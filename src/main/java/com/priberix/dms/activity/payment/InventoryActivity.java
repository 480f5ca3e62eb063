/*
 * Shows an inventory summary from ApiEndpoints.Inventory.URL and lets the user start the upload
 * queue from the menu. BaseActivity.onCreate first calls registerObservers, which registers this
 * activity with UploadTaskManager. It then gets the content view from BaseContainerActivity, which
 * wraps createLoadedView in the PageContainer stateLayout, and then calls initViews, which binds
 * the views and calls loadData(0). Pull-to-refresh and the error screen's reload button call
 * loadData again. The menu item opens an upload dialog whose upload button shows a loading dialog
 * and starts the task queue, and the observer callbacks onCount and onError close that dialog.
 */
package com.priberix.dms.activity.payment;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priberix.dms.R;
import com.priberix.dms.common.BaseContainerActivity;
import com.priberix.dms.model.TaskUpload;
import com.priberix.dms.model.dto.MyCheck;
import com.priberix.dms.network.api.ApiEndpoints;
import com.priberix.dms.network.callback.ResultCallback;
import com.priberix.dms.network.request.ApiRequest;
import com.priberix.dms.network.request.RequestManager;
import com.priberix.dms.touchanalizer.SlashableSwipeLayout;
import com.priberix.dms.upload.UploadObserver;
import com.priberix.dms.upload.UploadTaskManager;
import com.priberix.dms.util.ClickUtils;
import com.priberix.dms.util.DialogUtils;

public class InventoryActivity extends BaseContainerActivity implements UploadObserver<TaskUpload> {
    /**
     * Opens this screen with a plain Intent and no extras.
     */
    public static void startAction(Context context) {
        Intent intent = new Intent(context, InventoryActivity.class);
        context.startActivity(intent);
    }

    /**
     * Holds the last non-null MyCheck response and is replaced on each successful load.
     */
    private MyCheck myCheck;
    private TextView payCashText, payBankcardText, payMerchantcardText, orderCashText,
            orderBankcardText, orderMerchantcardText, mixNumText, onlineNumText, orderTotalText, cardLabelText, cardNumLabelText;
    private LinearLayout payMerchantcardLayout, cardNumLayout;
    private SlashableSwipeLayout swipeLayout;
    private AlertDialog uploadDialog;

    @Override
    protected void loadData(int page) {
        // Sends one request whose result is parsed into MyCheck. Both callbacks stop the swipe
        // refresh animation first, so success, a null body and an error all end the spinner.
        RequestManager.getInstance().send(new ApiRequest(activity, ApiEndpoints.Inventory.URL, MyCheck.class,
                new ResultCallback<MyCheck>() {
                    @Override
                    public void onResult(MyCheck myCheck) {
                        // These run before the null check, so a null body still ends the refresh
                        // and switches the container state while the figures already shown stay as
                        // they were.
                        swipeLayout.setRefreshing(false);
                        stateLayout.setState(99, true);
                        if (myCheck == null) {
                            return;
                        }
                        // The response is stored in the field, and every read below goes through
                        // that field, which now holds this same object.
                        InventoryActivity.this.myCheck = myCheck;
                        // Amounts are divided by 100 as doubles before being formatted with
                        // currency_unit, so a cash value of 12345 is passed as 123.45.
                        payCashText.setText(getString(R.string.currency_unit, new Object[]{(double) InventoryActivity.this.myCheck.cash / 100}));
                        payBankcardText.setText(getString(R.string.currency_unit, new Object[]{(double) InventoryActivity.this.myCheck.pos / 100}));
                        // Only the first cardPay entry is displayed. With a null or empty list,
                        // both merchant card rows are hidden.
                        if (InventoryActivity.this.myCheck.cardPay == null || InventoryActivity.this.myCheck.cardPay.size() == 0) {
                            payMerchantcardLayout.setVisibility(View.GONE);
                            cardNumLayout.setVisibility(View.GONE);
                        } else {
                            // The count row and the amount row are toggled separately. For
                            // example, cardOrderCount 3 with cardAmount 0 shows 3 orders under
                            // cardName plus inventory_order_merchantcard, while the amount row
                            // stays hidden.
                            if (InventoryActivity.this.myCheck.cardPay.get(0).cardOrderCount != 0) {
                                cardNumLayout.setVisibility(View.VISIBLE);
                                cardNumLabelText.setText(InventoryActivity.this.myCheck.cardPay.get(0).cardName + getString(R.string.inventory_order_merchantcard));
                                orderMerchantcardText.setText(getString(R.string.order_unit, new Object[]{InventoryActivity.this.myCheck.cardPay.get(0).cardOrderCount}));
                            } else {
                                cardNumLayout.setVisibility(View.GONE);
                            }
                            if (InventoryActivity.this.myCheck.cardPay.get(0).cardAmount != 0) {
                                payMerchantcardLayout.setVisibility(View.VISIBLE);
                                cardLabelText.setText(InventoryActivity.this.myCheck.cardPay.get(0).cardName + getString(R.string.inventory_pay_merchantcard));
                                payMerchantcardText.setText(getString(R.string.currency_unit, new Object[]{(double) InventoryActivity.this.myCheck.cardPay.get(0).cardAmount / 100}));
                            } else {
                                payMerchantcardLayout.setVisibility(View.GONE);
                            }

                        }
                        // Order counts go to order_unit unscaled, unlike the amounts above.
                        orderCashText.setText(getString(R.string.order_unit, new Object[]{InventoryActivity.this.myCheck.cashOrderCount}));
                        orderBankcardText.setText(getString(R.string.order_unit, new Object[]{InventoryActivity.this.myCheck.posOrderCount}));
                        mixNumText.setText(getString(R.string.order_unit, new Object[]{InventoryActivity.this.myCheck.mixtureOrderCount}));
                        onlineNumText.setText(getString(R.string.order_unit, new Object[]{InventoryActivity.this.myCheck.onlineOrderCount}));
                        orderTotalText.setText(getString(R.string.order_unit, new Object[]{InventoryActivity.this.myCheck.orderCount}));
                    }

                    @Override
                    public void onResultError(String errorCode, String errorMessage) {
                        swipeLayout.setRefreshing(false);
                        // On error the container switches to state 3 and a click handler is
                        // attached to btn_reload, which is looked up inside stateLayout.
                        stateLayout.setState(3, true);
                        stateLayout.findViewById(R.id.btn_reload).setOnClickListener(
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Reload sets state 1 without animation before fetching
                                        // again, the same state initViews sets before the first
                                        // load.
                                        stateLayout.setState(1, false);
                                        loadData(0);
                                    }
                                }
                        );
                    }
                }));
    }

    @Override
    protected void setupToolbar(Toolbar toolbar) {
        toolbar.setTitle(R.string.inventory_title);
    }

    @Override
    protected void registerObservers() {
        // Runs from BaseActivity.onCreate before any view exists. It is paired with
        // unRegisterObserver in onDestroy.
        UploadTaskManager.getInstance().registerObserver(this);
    }


    @Override
    protected void initViews() {
        // R.id.srl must be a SlashableSwipeLayout because type 2 casts to that class. A mismatch
        // is caught and printed inside setupSlashLayout, and no swipe-to-finish listener is set.
        setupSlashLayout(2, R.id.srl);
        swipeLayout = (SlashableSwipeLayout) findViewById(R.id.srl);
        swipeLayout.setColorSchemeResources(R.color.green);
        payCashText = (TextView) findViewById(R.id.tv_pay_cash);
        payBankcardText = (TextView) findViewById(R.id.tv_pay_bankcard);
        payMerchantcardText = (TextView) findViewById(R.id.tv_pay_merchantcard);
        orderCashText = (TextView) findViewById(R.id.tv_order_cash);
        orderBankcardText = (TextView) findViewById(R.id.tv_order_bankcard);
        orderMerchantcardText = (TextView) findViewById(R.id.tv_order_merchantcard);
        mixNumText = (TextView) findViewById(R.id.tv_mix_num);
        onlineNumText = (TextView) findViewById(R.id.tv_online_num);
        orderTotalText = (TextView) findViewById(R.id.tv_order_total);
        cardLabelText = (TextView) findViewById(R.id.tv_card_label);
        cardNumLabelText = (TextView) findViewById(R.id.tv_card_num_label);

        payMerchantcardLayout = (LinearLayout) findViewById(R.id.ll_pay_merchantcard);
        cardNumLayout = (LinearLayout) findViewById(R.id.ll_card_num);

        stateLayout.setState(1, true);
        // Pull-to-refresh and the first load both call loadData(0).
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(0);
            }
        });
        loadData(0);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected View createLoadedView() {
        // Inflated without a parent. BaseContainerActivity hands it to the PageContainer through
        // its StateViewAdapter.
        return View.inflate(activity, R.layout.activity_inventory, null);
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onCount(int count) {
        // A count of 0 is taken as the end of the upload. It shows inventory_finished_tips and
        // closes the loading dialog opened by the upload button.
        if (count == 0) {
            showToastSafe(getString(R.string.inventory_finished_tips), Toast.LENGTH_SHORT);
            dismissDialog();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // menu_inventory supplies the m_inventory item handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu_inventory, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the registration made in registerObservers.
        UploadTaskManager.getInstance().unRegisterObserver(this);
    }

    @Override
    public void onError(String errorCode, String errorMessage) {
        // On an error the loading dialog stays up while taskQueue still has entries. It is
        // dismissed only when the queue is empty.
        if (UploadTaskManager.getInstance().taskQueue.size() == 0) {
            dismissDialog();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The upload dialog opens only for m_inventory and only when ClickUtils.isFastClick(2000L)
        // returns false.
        if (item.getItemId() == R.id.m_inventory && !ClickUtils.isFastClick(2000L)) {
            // The uploadDialog field is assigned when the dialog is created, before any button
            // click can run, so the listener below can dismiss it.
            uploadDialog = DialogUtils.showUploadInventory(activity, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.iv_cancel:
                            uploadDialog.dismiss();
                            break;
                        // Closes the chooser, shows the in-progress loading dialog, then starts
                        // the queue. onCount and onError close that loading dialog later.
                        case R.id.tv_uploadhand:
                            uploadDialog.dismiss();
                            showDialog(getString(R.string.inventory_in_progress_tips));
                            UploadTaskManager.getInstance().startTask();
                            break;
                    }
                }
            });
        }
        // Every item, this one included, is also passed to BaseActivity, which maps the home
        // button to onBackPressed.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResult(TaskUpload upload) {

    }
}
