package app.trade;

import jp.co.alravel.macaron.ark.models.Symbol;

/**
 * 通貨ペアの変更イベントリスナ
 */
public interface SymbolAndStateListener {

    /**
     * 通貨ペアが選択された場合
     *
     * @param symbol 通貨ペア
     */
    void onSymbolSelected(Symbol symbol);

    /**
     * エラービューの表示/非表示が切り替わった場合
     *
     * @param visible true:表示 false:非表示
     */
    void onErrorVisibilityChanged(boolean visible);
}
