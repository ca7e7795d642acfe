/*
 * Holds the editable setting list in a LiveData backed by SavedStateHandle under the key
 * settingList. It fills the list from StProductListSetting.findAll and saves each entry back on
 * request.
 */
package jp.co.alravel.macaron.ark.st.controllers.root.setting

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import jp.co.alravel.macaron.ark.st.models.StProductListSetting

class STProductListSettingViewModel(
    private val savedStateHandle: SavedStateHandle
) : ViewModel() {
    /**
     * 銘柄設定リスト.
     */
    val settingList: MutableLiveData<List<StProductListSetting>> by lazy {
        savedStateHandle.getLiveData("settingList")
    }

    /**
     * 設定保存
     */
    fun saveSettings() {
        // Does nothing when the list is null; otherwise each entry saves itself.
        settingList.value?.forEach { it.save() }
    }

    fun loadSettings() {
        settingList.value = StProductListSetting.findAll()
    }
}
