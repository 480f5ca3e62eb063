/*
 * Covers two service-level paths: the boot broadcast, which starts DMSService that is then stopped
 * again once run, and the reporting of request replies that cannot be parsed. call sends a
 * number-call request through RequestManager to a chosen host and blocks until the callback
 * records 0 for success or the error code it received. Both garbled calls fail the same way, and
 * only the second host leads to a report.
 */
package com.priberix.dms.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.priberix.dms.d.network.request.RequestFactory;
import com.priberix.dms.model.param.NumCallParam;
import com.priberix.dms.model.dto.NumCallResponse;
import com.priberix.dms.net.request.RequestBuilder;
import com.priberix.dms.net.request.RequestManager;
import com.priberix.dms.net.request.ResultCallback;

import org.junit.Test;

import java.util.concurrent.atomic.AtomicReference;

/** The boot receiver, and the report of a server answer the app cannot read. */
public class BootAndReportTest extends ServiceTestCase {

    @Test
    public void bootStartsTheServiceWhichWaitsForTheAppToBeOpened() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        // peek leaves the start request queued, so runStartedServices still hands it to the
        // service.
        Intent started = shadowOf(app).peekNextStartedService();
        assertEquals(DMSService.class.getName(), started.getComponent().getClassName());
        runStartedServices();
        assertEquals(DMSService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    /**
     * Both callback paths set the reference, so the wait ends on success or on any error code.
     */
    private String call(Activity screen, String host) {
        AtomicReference<String> code = new AtomicReference<>();
        RequestManager.getInstance().send(new RequestBuilder(screen, "https://" + host + "/app/proxy", NumCallResponse.class,
                RequestFactory.CallRequest.setParams(new NumCallParam("880001")), new ResultCallback<NumCallResponse>() {
            @Override
            public void onResult(NumCallResponse result) {
                code.set("0");
            }

            @Override
            public void onResultError(String message, String errorCode) {
                code.set(errorCode);
            }
        }));
        waitUntil(() -> code.get() != null);
        return code.get();
    }

    @Test
    public void anUnreadableApiAnswerIsReported() {
        Activity main = login("driver01", "123456");
        // garbleNext spoils only the next answer of that API, so it is armed again before each
        // call.
        server.garbleNext("fulfillment-waybill-ExtendService-makingCalls");
        assertEquals("-2", call(main, "open.store.example"));   // not one of the app's API hosts: not reported
        server.garbleNext("fulfillment-waybill-ExtendService-makingCalls");
        assertEquals("-2", call(main, "open.shop.example"));
        // The wait gives the report time to arrive; a count of exactly one then shows the first
        // garbled answer produced none.
        waitUntil(() -> !server.reports().isEmpty());
        assertEquals(1, server.reports().size());
        String report = server.reports().get(0);
        // The report must name the parse error, the number 13800000001 and the host that was
        // called.
        assertTrue(report.contains("data_parse_exception"));
        assertTrue(report.contains("13800000001"));
        assertTrue(report.contains("open.shop.example"));
    }
}
