package app.seldarex;

/**
 * 証拠金状況の取得に失敗したことを通知するリスナーです.
 */
public interface OrderFailureListener {

    /**
     * 失敗時に呼ばれます.
     */
    void onOrderFailed();
}
