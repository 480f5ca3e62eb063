package com.priberix.dms.biz.delivery;

import com.priberix.dms.DMSApp;
import com.priberix.dms.biz.alarm.NotificationUtils;
import com.priberix.dms.biz.core.DeliveryStatusUtil;
import com.priberix.dms.biz.delivery.command.ConfirmedDeliveryCommand;
import com.priberix.dms.biz.delivery.command.DeliveryCommand;
import com.priberix.dms.biz.delivery.command.RedeliveryCommand;
import com.priberix.dms.biz.delivery.command.RejectedDeliveryCommand;
import com.priberix.dms.biz.delivery.command.WellDeliveryCommand;
import com.priberix.dms.biz.delivery.query.LocalDeliveryTaskSource;
import com.priberix.dms.biz.delivery.query.RemoteDeliveryTaskSource;
import com.priberix.dms.log.Logger;
import com.priberix.dms.model.response.DeliveryTaskInfo;
import com.priberix.dms.ui.activity.helper.DeliveryStatusHelper;
import com.priberix.dms.ui.base.BaseActivity;
import com.priberix.dms.util.DialogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The courier's delivery tasks. The server list is merged into the local store (ObjectBox), where
 * a task whose status was changed on this device keeps that state until the change is uploaded.
 * The cached list holds the tasks still being delivered, for the list, the map and the alarms;
 * each load sets the alarm for the next task due.
 * <p>
 * Status commands and list loads run one at a time on a worker thread; observers are told after a
 * command changed a task.
 */
public class DeliveryManager extends Observable {

    private static final String TAG = "DeliveryManager";

    private static volatile DeliveryManager instance;

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private final DeliveryDataSource remoteSource = new RemoteDeliveryTaskSource(DMSApp.getContext());

    private final DeliveryDataSource localSource = new LocalDeliveryTaskSource();

    private final List<DeliveryTaskInfo> cachedDeliveryList = new CopyOnWriteArrayList<>();

    /**
     * success and the result (a task, the task list or an error message).
     */
    public interface DeliveryCallback<T> {
        void onCallback(boolean success, T result);
    }

    private DeliveryManager() {
    }

    public static DeliveryManager getInstance() {
        if (instance == null) {
            synchronized (DeliveryManager.class) {
                if (instance == null) {
                    instance = new DeliveryManager();
                }
            }
        }
        return instance;
    }

    /**
     * Public so the commands can mark the change before run() notifies the observers.
     */
    @Override
    public synchronized void setChanged() {
        super.setChanged();
    }

    /**
     * Loads every page of the server's delivery list and merges it into the local store, then
     * fills the cache. The callback (on the worker thread) gets true and the cache, or false and
     * the cache rebuilt from the local store when the server could not be read.
     */
    public void getDeliveryDataByAsync(DeliveryCallback<List<DeliveryTaskInfo>> callback) {
        executor.execute(() -> {
            List<DeliveryTaskInfo> remoteList = remoteSource.getDeliveryTaskList();
            boolean success = remoteList != null;
            List<DeliveryTaskInfo> list;
            try {
                list = success ? mergeRemote(remoteList) : localDeliveringList();
            } catch (RuntimeException e) {
                Logger.e(TAG, "getDeliveryDataByAsync merge failed: " + e);
                success = false;
                list = localDeliveringList();
            }
            cachedDeliveryList.clear();
            cachedDeliveryList.addAll(list);
            Logger.i(TAG, "getDeliveryDataByAsync success:" + success + ", size:" + list.size());
            NotificationUtils.scheduleNextTaskAlarm(DMSApp.getContext());
            if (callback != null) {
                callback.onCallback(success, getNewCachedDeliveryList());
            }
        });
    }

    /**
     * Stores the server tasks over the local rows, except rows with a pending status change, and
     * deletes the unchanged rows the server no longer lists. Returns the server order, less the
     * tasks whose local state is already past delivering.
     */
    private List<DeliveryTaskInfo> mergeRemote(List<DeliveryTaskInfo> remoteList) {
        Map<String, DeliveryTaskInfo> localByOrder = new HashMap<>();
        for (DeliveryTaskInfo local : localSource.getCompletedList()) {
            localByOrder.put(local.getOrderId(), local);
        }
        List<DeliveryTaskInfo> merged = new ArrayList<>();
        for (DeliveryTaskInfo remote : remoteList) {
            if (remote == null || remote.getOrderId() == null) {
                continue;
            }
            DeliveryTaskInfo local = localByOrder.remove(remote.getOrderId());
            if (local != null && local.getUploadStatus() != 0) {
                merged.add(local);
                continue;
            }
            // The server's id field is not a row id: take the local row's, or insert.
            remote.id = local != null ? local.id : 0;
            remote.setUploadStatus(0);
            remote.save();
            merged.add(remote);
        }
        for (DeliveryTaskInfo gone : localByOrder.values()) {
            if (gone.getUploadStatus() == 0) {
                gone.delete();
            }
        }
        List<DeliveryTaskInfo> delivering = new ArrayList<>();
        for (DeliveryTaskInfo task : merged) {
            if (!DeliveryStatusUtil.isDeliveryCompleted(task.getWaybillStatusCode())) {
                delivering.add(task);
            }
        }
        return delivering;
    }

    /**
     * Stored tasks without a pending change that are not completed, by delivery deadline (the
     * server's order).
     */
    private List<DeliveryTaskInfo> localDeliveringList() {
        List<DeliveryTaskInfo> list = new ArrayList<>();
        List<DeliveryTaskInfo> stored = localSource.getDeliveryTaskList();
        if (stored != null) {
            for (DeliveryTaskInfo task : stored) {
                if (!DeliveryStatusUtil.isDeliveryCompleted(task.getWaybillStatusCode())) {
                    list.add(task);
                }
            }
        }
        Collections.sort(list, new Comparator<DeliveryTaskInfo>() {
            @Override
            public int compare(DeliveryTaskInfo a, DeliveryTaskInfo b) {
                return Long.compare(a.getShipmentEndTime(), b.getShipmentEndTime());
            }
        });
        return list;
    }

    /**
     * The live cache of tasks being delivered; it changes when the list is loaded or a task's
     * status changes.
     */
    public List<DeliveryTaskInfo> getCachedDeliveryList() {
        return cachedDeliveryList;
    }

    /**
     * A copy of the cache, so it can be compared with a list taken earlier.
     */
    public List<DeliveryTaskInfo> getNewCachedDeliveryList() {
        return new ArrayList<>(cachedDeliveryList);
    }

    /**
     * Tasks whose status was changed on this device and not yet accepted by the server.
     */
    public List<DeliveryTaskInfo> getPendingUploadList() {
        List<DeliveryTaskInfo> list = localSource.getAlreadyDeliveryTaskList();
        return list != null ? list : new ArrayList<>();
    }

    /**
     * Every stored task, the completed ones waiting for upload included.
     */
    public List<DeliveryTaskInfo> getCompletedList() {
        List<DeliveryTaskInfo> list = localSource.getCompletedList();
        return list != null ? list : new ArrayList<>();
    }

    /**
     * Called by a command once its change is done: a task still being delivered replaces its
     * entry (or is added), any other leaves the cache.
     */
    public void updateDeliveryTaskInfo(DeliveryTaskInfo task) {
        int index = cachedDeliveryList.indexOf(task);
        if (DeliveryStatusUtil.isDeliveryCompleted(task.getWaybillStatusCode())) {
            if (index >= 0) {
                cachedDeliveryList.remove(index);
            }
        } else if (index >= 0) {
            cachedDeliveryList.set(index, task);
        } else {
            cachedDeliveryList.add(task);
        }
    }

    /**
     * The task left the courier's hands another way (after-sales done): drop it here and locally.
     */
    public void removeTaskInfo(DeliveryTaskInfo task) {
        cachedDeliveryList.remove(task);
        DeliveryTaskInfo.deleteByOrderId(task.getOrderId());
    }

    /**
     * Picked-up task: stored as delivering (33) with the server time.
     */
    public void confirmTask(DeliveryTaskInfo task, DeliveryCallback<Object> callback) {
        run(new ConfirmedDeliveryCommand(this, task, callback));
    }

    /**
     * 妥投 (64), uploaded at once or kept for the offline upload.
     */
    public void deliveryWell(DeliveryTaskInfo task, DeliveryCallback<Object> callback) {
        run(new WellDeliveryCommand(this, task, callback));
    }

    /**
     * 拒收 (35), with the reason in the task's operation records.
     */
    public void rejectDelivery(DeliveryTaskInfo task, DeliveryCallback<Object> callback) {
        run(new RejectedDeliveryCommand(this, task, callback));
    }

    /**
     * 再投 (17), with the date, time and reason in the task's operation records.
     */
    public void deliveryAgain(DeliveryTaskInfo task, DeliveryCallback<Object> callback) {
        run(new RedeliveryCommand(this, task, callback));
    }

    private void run(DeliveryCommand command) {
        executor.execute(command);
    }

    /**
     * After an operation: when no stored task is still being delivered, the courier is asked
     * whether to go back to the store (then onSkip) or to rest, i.e. stop taking orders (then
     * onRelax), and that state is sent to the server; otherwise onSkip runs at once.
     */
    public void checkLastOrderToRelax(BaseActivity activity, Runnable onRelax, Runnable onSkip) {
        for (DeliveryTaskInfo task : localDeliveringList()) {
            if (DeliveryStatusUtil.isDelivering(task.getWaybillStatusCode())) {
                onSkip.run();
                return;
            }
        }
        String status = DeliveryStatusHelper.getStatusValue(DeliveryStatusHelper.getStatus());
        DialogUtils.showDeliverySelectRelax(status, activity, onSkip, onRelax);
    }

    /**
     * Removes every stored task and the cache (a new user logs in).
     */
    public void clearAllDeliveryData() {
        cachedDeliveryList.clear();
        DeliveryTaskInfo.deleteAll();
    }
}
