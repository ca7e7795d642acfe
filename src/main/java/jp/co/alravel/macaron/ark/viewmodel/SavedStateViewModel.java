/*
 * Base ViewModel that holds the SavedStateHandle passed in by its subclass and offers typed
 * shortcuts to read values and LiveData from it.
 */
package jp.co.alravel.macaron.ark.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import jp.co.alravel.macaron.ark.lifecycle.LiveDataUtils2;

public abstract class SavedStateViewModel extends ViewModel {

    protected final SavedStateHandle savedStateHandle;

    protected SavedStateViewModel(SavedStateHandle savedStateHandle) {
        this.savedStateHandle = savedStateHandle;
    }

    /**
     * Hands the key, the LiveData and this model's handle to LiveDataUtils2.bindSavedValue.
     */
    public <T> void observe(String key, MutableLiveData<T> liveData) {
        LiveDataUtils2.bindSavedValue(key, liveData, savedStateHandle);
    }

    /**
     * The default is used only when the handle has no value for the key.
     */
    public <T> MutableLiveData<T> getLiveData(String key, T defaultValue) {
        return savedStateHandle.getLiveData(key, defaultValue);
    }

    public <T> T get(String key) {
        return savedStateHandle.get(key);
    }
}
