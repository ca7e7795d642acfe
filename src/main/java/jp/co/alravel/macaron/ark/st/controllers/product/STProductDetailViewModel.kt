/*
 * Holds the product detail screen's state in a SavedStateHandle, exposing the current symbol, the
 * swipeable symbol list, the launch screen and the chosen bar interval as LiveData.
 * createArguments writes the first three under the same keys the LiveData read, so a fragment's
 * arguments become their starting values.
 */
package jp.co.alravel.macaron.ark.st.controllers.product

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.SavedStateHandle
import jp.co.alravel.macaron.ark.controllers.home.Screen
import jp.co.alravel.macaron.ark.models.Symbol
import simplex.macaron.chart.data.AbstractTimeDataset

class STProductDetailViewModel(app: Application, private val savedStateHandle: SavedStateHandle) :
    AndroidViewModel(app) {

    // 現在表示中のSymbol
    val symbol by lazy {
        savedStateHandle.getLiveData<Symbol>("symbol")
    }

    // スワイプで表示可能なSymbolのリスト
    val symbolList by lazy {
        savedStateHandle.getLiveData<List<Symbol>>("symbolList")
    }

    // 遷移元画面
    val launchSrcScreen by lazy {
        savedStateHandle.getLiveData<Screen>("launchSrc")
    }

    // 現在選択されているバータイプ
    val selectedBarType by lazy {
        // Falls back to minute bars when no bar type is stored.
        savedStateHandle.getLiveData("barType", AbstractTimeDataset.Interval.MINUTE)
    }

    /**
     * 引数作成用のファクトリ
     */
    companion object {

        /**
         * Bundleを作成
         */
        fun createArguments(
            symbol: Symbol,
            symbolList: ArrayList<Symbol>,
            launchSrcScreen: Screen
        ): Bundle {
            val bundle = Bundle()
            bundle.putSerializable("symbol", symbol)
            // The list is taken as ArrayList so it can be stored as a Serializable.
            bundle.putSerializable("symbolList", symbolList)
            bundle.putSerializable("launchSrc", launchSrcScreen)
            return bundle
        }
    }

}
