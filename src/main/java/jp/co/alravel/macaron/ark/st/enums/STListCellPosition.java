package jp.co.alravel.macaron.ark.st.enums;

/**
 * 履歴リストの表示上の位置を表します。
 *
 */
public enum STListCellPosition {

    /** 先頭要素 */
    TOP,
    /** 中間要素 */
    MIDDLE,
    /** 末尾要素 */
    BOTTOM,
    /** 先頭かつ末尾の要素 */
    ALONE,
    ;

    /**
     * 指定されたリストのインデックスが先頭・中央・末尾いずれに該当するかを調べ、対応する
     * {@link STListCellPosition} 値を返します。
     *
     * @param index 判定対象のリスト項目のインデックス
     * @param size 判定対象のリスト項目の要素数
     * @return 先頭・中央・末尾・単独のいずれか
     */
    public static STListCellPosition getCellPosition(int index, int size) {
        // A one-element list is ALONE before the index is checked, so index 0 with size 1 never
        // yields TOP.
        if (size == 1) {
            return ALONE;
        }
        if (index == 0) {
            return TOP;
        }
        if (index == size - 1) {
            return BOTTOM;
        }
        return MIDDLE;
    }

}
