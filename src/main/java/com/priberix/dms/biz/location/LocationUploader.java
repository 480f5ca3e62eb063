/*
 * Uploads stored GPS points not yet marked uploaded, as a singleton Observable2. upload() reads
 * every LocInfo with upload false and sends them in batches of at most 100, one request per batch.
 * On a response, observers are notified and that batch's records are deleted from the store. An
 * error is only forwarded to observers and leaves the records stored for the next upload() call.
 */
package com.priberix.dms.biz.location;

import android.content.Context;

import com.priberix.dms.biz.core.Observable2;
import com.priberix.dms.net.request.RequestBuilder;
import com.priberix.dms.net.request.RequestManager;
import com.priberix.dms.net.request.ResultCallback;
import com.priberix.dms.d.network.request.RequestFactory;
import com.priberix.dms.db.QueryConditionSetter;
import com.priberix.dms.model.location.LocInfo;
import com.priberix.dms.model.location.LocInfo_;
import com.priberix.dms.model.param.GPSParam;
import com.priberix.dms.model.response.DMSResponse;

import io.objectbox.query.QueryBuilder;

import java.util.List;

public class LocationUploader extends Observable2 {
    // 一次最多上传100条
    private static final int BATCH_SIZE = 100;
    private static LocationUploader instance;

    private LocationUploader(Context context) {
        super(context);
    }

    /**
     * Synchronized lazy singleton: the context from the first call is kept, and contexts passed
     * later are ignored.
     */
    public static synchronized LocationUploader getInstance(Context context) {
        if (instance == null) {
            instance = new LocationUploader(context);
        }

        return instance;
    }

    public void upload() {
        List<LocInfo> unUploads = LocInfo.queryByProp(new QueryConditionSetter<LocInfo>() {
            @Override
            public void onSet(QueryBuilder<LocInfo> queryBuilder) {
                queryBuilder.equal(LocInfo_.upload, false);
            }
        });

        // Number of full 100-record batches; for example, 40 records give 0 and are sent as one
        // batch of 40.
        int loop = unUploads.size() / BATCH_SIZE;
        if(loop == 0) {
            uploadBatch(unUploads);
        } else {
            for(int i = 0; i < loop; i++) {
                // Batch i covers indices i*100 up to but not including (i+1)*100; for example, i =
                // 1 sends records 100 to 199.
                uploadBatch(unUploads.subList(i * BATCH_SIZE, (i + 1) * BATCH_SIZE));
            }
        }
    }

    private void uploadBatch(List<LocInfo> locInfos) {
        RequestManager.getInstance().send(new RequestBuilder(context, "https://open.gateway.example/app/proxy",
                DMSResponse.class,
                RequestFactory.GpsRequest.setParams(new GPSParam(locInfos)),
                new ResultCallback<DMSResponse>() {
                    @Override
                    public void onResult(DMSResponse response) {
                        notifyChanged(response);

                        // Records are deleted on any response, without its content being
                        // inspected; a failed delete is printed and the loop goes on to the next
                        // record.
                        for(LocInfo info : locInfos) {
                            try {
                                info.delete();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onResultError(String code, String message) {
                        notifyError(code, message);
                    }
                }));
    }
}
