package app.navigation;

/**
 * エラーリスナー
 */
public interface ErrorListener {

    /**
     * エラーが発生した場合に呼び出されます。
     *
     * @param ex 例外
     */
    void onError(Exception ex);
}
