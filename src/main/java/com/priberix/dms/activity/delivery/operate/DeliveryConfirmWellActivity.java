/*
 * Confirms a delivery. It shows the order's total, receivable, refund and collected payments,
 * taken from the DeliveryTaskInfo in the intent. It also wires up photo capture and preview, and
 * submits the delivery through DeliveryCache after a location check. registerObservers reads the
 * task first; initViews builds the photo grid and then calls loadData, which fills in the order
 * details. Tapping the confirm button goes through DeliveryLocationChecker to submitDelivery. On
 * success, submitDelivery broadcasts that the delivery count changed and closes the screen through
 * checkLastOrderToRelax. A lazily created TakePhoto is bound before super.onCreate and receives
 * the activity's lifecycle, result and permission events.
 */
package com.priberix.dms.activity.delivery.operate;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priberix.dms.R;
import com.priberix.dms.activity.helper.DeliveryLocationChecker;
import com.priberix.dms.adapter.PhotoGridAdapter;
import com.priberix.dms.common.BaseContainerActivity;
import com.priberix.dms.common.log.Logger;
import com.priberix.dms.data.DeliveryCache;
import com.priberix.dms.listener.RecyclerItemTouchListener;
import com.priberix.dms.util.LabelLayoutUtil;
import com.priberix.dms.model.CardType;
import com.priberix.dms.model.DeliveryTaskInfo;
import com.priberix.dms.model.PayType;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.InvokeParam;
import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.permission.InvokeListener;
import com.jph.takephoto.permission.PermissionManager;
import com.jph.takephoto.permission.TakePhotoInvocationHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.PhotoPreview;

public class DeliveryConfirmWellActivity extends BaseContainerActivity implements TakePhoto.TakeResultListener, InvokeListener {

    private DeliveryTaskInfo deliveryTask;
    /**
     * Holds the pending photo call while a permission request is outstanding. invoke sets it on a
     * WAIT result, and onRequestPermissionsResult hands it back to PermissionManager.
     */
    private InvokeParam invokeParam;
    private TakePhoto takePhoto;
    /**
     * The code changes this list in place and then notifies the adapter, rather than assigning a
     * new list.
     */
    private ArrayList<String> photoPaths = new ArrayList<>();
    private PhotoGridAdapter photoAdapter;

    /**
     * Ignores ids that are missing or are not TextViews. Null or empty text is shown as blank.
     */
    private void setTextViewText(int viewId, String text) {
        final View view = findViewById(viewId);
        if (view != null && view instanceof TextView) {
            ((TextView) view).setText(TextUtils.isEmpty(text) ? "" : text);
        }
    }

    /**
     * Shows a dialog that cannot be cancelled, then submits through DeliveryCache. On failure, a
     * long toast appears and the screen stays open so the user can confirm again. On success,
     * either path that checkLastOrderToRelax takes ends by finishing the activity.
     */
    private void submitDelivery() {
        Logger.e("DeliveryConfirmWellActivity", "observable.countObservers():" + DeliveryCache.getInstance().countObservers());
        showDialogNoCancel();
        DeliveryCache.getInstance().deliveryWell(deliveryTask, new DeliveryCache.DeliveryCallback() {
            @Override
            public void onCallback(boolean success, Object data) {
                dismissDialog();
                if (success) {
                    showToastSafe(R.string.delivery_success, Toast.LENGTH_SHORT);
                    sendBroadcast(new Intent("com.priberix.dms.delivery_num_changed"));
                    DeliveryCache.getInstance().checkLastOrderToRelax(DeliveryConfirmWellActivity.this,
                            new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            },
                            new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            }
                    );
                } else {
                    showToastSafe(R.string.common_operation_fail_time, Toast.LENGTH_LONG);
                }
            }
        });
    }

    private void showOrderDetails() {
        if (deliveryTask != null) {
            setTextViewText(R.id.tv_orderno, String.valueOf(deliveryTask.getOrderId()));
            setTextViewText(R.id.tv_amount, getString(R.string.currency_unit, deliveryTask.getTotalPrice() / 100.0));

            // Amounts are in cents. For example, a receivable of -350 gives a value of -3.5:
            // tv_receivable shows 0, and the refund row becomes visible with 3.5.
            double value = deliveryTask.getReceivableAmount() / 100.0;
            setTextViewText(R.id.tv_receivable, getString(R.string.currency_unit, value < 0 ? 0 : value));
            setTextViewText(R.id.tv_pay_amount_already, getString(R.string.currency_unit, value));
            if (value < 0) {
                findViewById(R.id.v_refund_line).setVisibility((View.VISIBLE));
                findViewById(R.id.ll_refund).setVisibility((View.VISIBLE));
                setTextViewText(R.id.tv_refund, getString(R.string.currency_unit, Math.abs(value)));
            }

            // INVISIBLE rather than GONE, so the invoice label keeps its space in the layout.
            findViewById(R.id.tv_invoice).setVisibility(deliveryTask.getInvoiceInfo() == null ? View.INVISIBLE : View.VISIBLE);

            LinearLayout payInfoLL = (LinearLayout) findViewById(R.id.ll_pay_infos);
            // Clears the rows first, so calling this method again does not duplicate the payment
            // lines.
            payInfoLL.removeAllViews();

            // Both loops add every amount of at least 1 cent to payTotal. Rows are added only when
            // the receivable is non-zero. For example, a card payment of 2000 and a cash payment
            // of 500 with a receivable of 0 add no rows, but the already-paid field still shows
            // 25.0.
            long payTotal = 0;
            List<CardType> moneyCardTypeList = deliveryTask.getCardCollectionModeList();
            for (CardType cardType : moneyCardTypeList) {
                long payPrice = cardType.getPayTypePrice();
                if (payPrice < 1) {
                    continue;
                }
                payTotal += payPrice;
                String name = cardType.getPayTypeName() + ":";
                String price = getString(R.string.currency_unit, cardType.getPayTypePrice() / 100.0);
                if (value != 0) {
                    payInfoLL.addView(LabelLayoutUtil.getCommonLabelLayout(this, name, price, 10, 0));
                    // Only card payments reveal this separator; the pay-type loop below adds rows
                    // without touching it.
                    findViewById(R.id.v_pay_infos).setVisibility(View.VISIBLE);
                }
            }

            // 显示付款方式
            List<PayType> payTypeList = deliveryTask.getCollectionModeList();
            for (PayType payType : payTypeList) {
                // 0金额不显示
                long payPrice = payType.getPayTypePrice();
                if (payPrice < 1) {
                    continue;
                }
                payTotal += payPrice;
                String name = payType.getPayTypeName() + ":";
                String price = getString(R.string.currency_unit, payType.getPayTypePrice() / 100.0);
                if (value != 0) {
                    payInfoLL.addView(LabelLayoutUtil.getCommonLabelLayout(this, name, price, 10, 0));
                }
            }
            // The already-paid figure finally shown is the sum collected by the two loops.
            setTextViewText(R.id.tv_pay_amount_already, getString(R.string.currency_unit, payTotal / 100.0));

        }
    }

    public static final void startAction(Context context, DeliveryTaskInfo deliveryTaskInfo) {
        Intent intent = new Intent(context, DeliveryConfirmWellActivity.class);
        intent.putExtra("com.priberix.dms.delivery_task_info", deliveryTaskInfo);
        context.startActivity(intent);
    }

    @Override
    protected void loadData(int loadMode) {
        showOrderDetails();
    }

    @Override
    protected void setupToolbar(Toolbar toolbar) {
        toolbar.setTitle(R.string.delivery_confirm_well);
    }

    @Override
    protected void registerObservers() {
        Intent intent = getIntent();
        if (intent != null) {
            deliveryTask = intent.getParcelableExtra("com.priberix.dms.delivery_task_info");
        }
        Logger.i("DeliveryConfirmWellActivity", "goto confirm well, taskInfo:" + deliveryTask);
    }

    @Override
    protected void initViews() {
        setupSlashLayout(3, R.id.frame_del_confirm);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        TextView tipTakePhoto = (TextView) findViewById(R.id.tv_tip_take_photo);
        // The photo grid and its tip are hidden, but the adapter and tap handling below are still
        // set up.
        recyclerView.setVisibility(View.GONE);
        tipTakePhoto.setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tv_orderno)).setTextColor(getResources().getColor(R.color.font_black));

        photoAdapter = new PhotoGridAdapter(this, photoPaths, 2);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setAdapter(photoAdapter);
        recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(this, new RecyclerItemTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // view type 1 is the camera item
                if (photoAdapter.getItemViewType(position) == 1) {
                    // Each capture gets a new file in a temp folder on external storage, named by
                    // the current time in milliseconds. The folder is created if it is missing.
                    File file = new File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".jpg");
                    if (!file.getParentFile().exists())
                        file.getParentFile().mkdirs();
                    Uri imageUri = Uri.fromFile(file);
                    // Compresses the capture to at most 5*1024*1000 = 5,120,000 bytes.
                    CompressConfig compressConfig =  new CompressConfig.Builder().setMaxSize(5*1024*1000).create();
                    getTakePhoto().onEnableCompress(compressConfig, true);
                    getTakePhoto().onPickFromCapture(imageUri);
                } else {
                    // Any other item opens a preview of the current paths at the tapped position.
                    PhotoPreview.builder()
                            .setPhotos(photoPaths)
                            .setCurrentItem(position)
                            .start(DeliveryConfirmWellActivity.this);
                }
            }
        }));

        // Fills in the order details only after the views exist, since showOrderDetails looks them
        // up by id.
        loadData(0);
    }

    @Override
    protected void initData() {
        findViewById(R.id.btn_delivery_confirm).setOnClickListener(this);
    }

    @Override
    protected View initToolbar() {
        final View toolbarView = View.inflate(activity, R.layout.activity_delivery_confirm, null);
        return toolbarView;
    }

    /**
     * Created once on first use and wrapped by TakePhotoInvocationHandler, so its calls pass
     * through invoke for the permission check.
     */
    public TakePhoto getTakePhoto(){
        if (takePhoto==null){
            takePhoto= (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    @Override
    public void takeSuccess(TResult result) {
        Logger.e("DeliveryConfirmWellActivity", result.getImage().getPath());
        Logger.e("DeliveryConfirmWellActivity", result.getImage().isCropped()+"");
        Logger.e("DeliveryConfirmWellActivity", result.getImage().isCompressed()+"");
        // Appends the captured path to the shared list and refreshes the grid.
        photoPaths.add(result.getImage().getPath());
        photoAdapter.notifyDataSetChanged();
    }

    @Override
    public void takeFail(TResult result, String msg) {

    }

    @Override
    public void takeCancel() {

    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if(PermissionManager.TPermissionType.WAIT.equals(type)){
            this.invokeParam=invokeParam;
        }
        return type;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes the result to TakePhoto first, so camera results reach takeSuccess.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);

        // For request codes 233 or 666 with RESULT_OK, the returned selection replaces the whole
        // list. Null data or a missing extra leaves the list empty.
        if (resultCode == RESULT_OK && (requestCode == 233 || requestCode == 666)) {
            ArrayList<String> photos = null;
            if (data != null) {
                photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
            }
            photoPaths.clear();
            if (photos != null) {
                photoPaths.addAll(photos);
            }
            photoAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.TPermissionType type= PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(this,type,invokeParam,this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // TakePhoto is created and given the saved state before super.onCreate runs.
        getTakePhoto().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_delivery_confirm:
                Logger.d("DeliveryConfirmWellActivity", "确认妥投");
                // submitDelivery runs only if DeliveryLocationChecker invokes this Runnable.
                DeliveryLocationChecker.checkLocationMoreThan(this, deliveryTask, "妥投", new Runnable() {
                    @Override
                    public void run() {
                        submitDelivery();
                    }
                });
                break;
            default:
                break;
        }

    }
}
