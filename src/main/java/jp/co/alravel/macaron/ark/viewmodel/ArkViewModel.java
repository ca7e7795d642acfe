/*
 * Concrete saved-state view model that adds nothing beyond its SavedStateViewModel base.
 */
package jp.co.alravel.macaron.ark.viewmodel;

import androidx.lifecycle.SavedStateHandle;

public class ArkViewModel extends SavedStateViewModel {

    public ArkViewModel(SavedStateHandle savedStateHandle) {
        super(savedStateHandle);
    }
}
