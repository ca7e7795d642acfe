package app.home.tabs;

/**
 * アイテムのフィルター
 */
public interface ItemFilter {
    /**
     * 指定のアイテムが条件を満たすかどうか
     *
     * @param data アイテム
     * @return 条件を満たすの場合、はtrue、そうでない場合、はfalse
     */
    boolean test(Object data);

}
