/*
 * Keeps view models by string key so that one component can hand a ViewModel to others that ask
 * for it by key, even before it exists. Each key maps to a VMData entry holding the model, the
 * LifecycleOwner that stored it and listeners waiting for it. observe either answers at once or
 * queues the listener, and storeViewModel fills the entry and flushes that queue. The store
 * observes the lifecycle of every owner it is given, and on that owner's ON_DESTROY drops every
 * entry stored under it, detaching once no entry of that owner remains.
 */
package jp.co.alravel.macaron.ark.viewmodel;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.alravel.macaron.ark.ArkApplication_;

public class ViewModelStore implements LifecycleEventObserver {

    public interface ViewModelListener {
        void onReady(String key, ViewModel viewModel);
    }

    /**
     * Per-key slot; an entry made by observe has listeners but no model and no owner until
     * storeViewModel fills it, and remove clears the owner again.
     */
    private static class VMData {
        final String key;
        private LifecycleOwner owner;
        final List<ViewModelListener> listeners = new ArrayList<>();
        private ViewModel viewModel;

        VMData(String key) {
            this.key = key;
        }

        private boolean hasViewModel() {
            return viewModel != null;
        }

        private void clearOwner() {
            owner = null;
        }

        /**
         * Waiting listeners are called once with the new model and then dropped, so a later model
         * for the same key reaches only listeners that call observe again.
         */
        private void setViewModel(ViewModel viewModel) {
            String.format("set ViewModel(%s)", key);
            this.viewModel = viewModel;
            // 待ちのListenerがあれば通知してクリアする。
            if (!listeners.isEmpty()) {
                notifyListeners();
                listeners.clear();
                String.format("clear waiting listener of %s", key);
            }
        }

        private void addListener(ViewModelListener viewModelListener) {
            listeners.add(viewModelListener);
        }

        private void notifyListeners() {
            for (ViewModelListener listener : listeners) {
                listener.onReady(key, viewModel);
            }
        }
    }

    /**
     * Returns the store held by the object that ArkApplication_.getInstance() returns.
     */
    public static ViewModelStore getInstance() {
        return ArkApplication_.getInstance().getViewModelStore();
    }

    private final Map<String, VMData> vmDataMap = new HashMap<>();

    public ViewModelStore() {
    }

    /**
     * Matches by identity, so only entries stored with this exact owner object count; a new list
     * is returned so callers can remove entries from the map while looping over it.
     */
    private List<VMData> findByOwner(LifecycleOwner owner) {
        List<VMData> result = new ArrayList<>();
        Collection<VMData> vms = vmDataMap.values();
        for (VMData vmData : vms) {
            if (vmData.owner == owner) {
                result.add(vmData);
            }
        }
        return result;
    }

    @Override
    public void onStateChanged(LifecycleOwner owner, Lifecycle.Event event) {
        // Only ON_DESTROY is handled; every other event, including those the lifecycle replays
        // when the store subscribes, is ignored.
        if (event == Lifecycle.Event.ON_DESTROY) {
            removeOwner(owner);
        }
    }

    /**
     * Three cases: no entry creates one holding just this listener; an entry with a model calls
     * onReady before returning; an entry without a model queues the listener. Example:
     * observe("a", l1) then observe("a", l2) queues both, and storeViewModel("a", ...) later calls
     * l1 and then l2.
     */
    public void observe(String key, ViewModelListener listener) {
        VMData vmData = vmDataMap.get(key);
        if (vmData == null) {
            vmData = new VMData(key);
            vmData.addListener(listener);
            // 登録前に通知するので待ち状態
            String.format("add waiting listener because vmData('%s') is null", key);
            vmDataMap.put(key, vmData);
        } else if (vmData.hasViewModel()) {
            listener.onReady(key, vmData.viewModel);
        } else {
            // 登録前に通知するので待ち状態
            vmData.addListener(listener);
            String.format("add waiting listener because ViewModel('%s') is empty", key);
        }
    }

    /**
     * Storing over a key that already holds a model removes the old entry first, detaching from
     * its owner if that was the owner's last entry, then recurses into the branch that creates a
     * fresh entry.
     */
    public void storeViewModel(String key, LifecycleOwner owner, ViewModel viewModel) {
        VMData vmData = vmDataMap.get(key);
        if (vmData == null) {
            vmData = new VMData(key);
            vmDataMap.put(key, vmData);
        } else if (vmData.hasViewModel()) {
            // viewmodelが存在するのに登録された場合
            String.format("remove un deleted VMData %s(%s)", vmData.viewModel.getClass().getSimpleName(), key);
            remove(key);
            storeViewModel(key, owner, viewModel);
            return;
        } else {
            String.format("already create empty VMData on child fragment restore VMData (%s)", key);
            // 親Fragmentの保存ファイルから復帰時に子Fragmentが先にoncreate呼ばれるため
        }
        vmData.owner = owner;
        // ownerのライフサイクルを監視する
        owner.getLifecycle().addObserver(this);
        // リスナがあれば通知後クリアされる。
        vmData.setViewModel(viewModel);
    }

    /**
     * Collects matching entries before removing any, so remove can change the map safely.
     */
    public void removeOwner(LifecycleOwner owner) {
        List<VMData> list = findByOwner(owner);
        for (VMData vmData : list) {
            remove(vmData.key);
        }
    }

    public void remove(String key) {
        VMData vmData = vmDataMap.remove(key);
        if (vmData != null) {
            String.format("remove ViewModel %s(%s)", vmData.viewModel.getClass().getSimpleName(), key);
            // The entry is already out of the map, so this finds only the owner's other entries;
            // an empty result means it was the last one and the store stops observing that
            // lifecycle.
            List<VMData> list = findByOwner(vmData.owner);
            if (list.isEmpty()) {
                String.format("removeObserver from '%s'", vmData.owner.getClass().getSimpleName());
                // 残りがなければけす
                vmData.owner.getLifecycle().removeObserver(this);
            }
            // Drops the removed entry's reference to its owner.
            vmData.clearOwner();
        }
    }
}
