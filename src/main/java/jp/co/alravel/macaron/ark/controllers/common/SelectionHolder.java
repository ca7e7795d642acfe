package jp.co.alravel.macaron.ark.controllers.common;

import android.os.Bundle;

import java.io.Serializable;
import java.util.List;

/**
 * 選択を管理するヘルパクラス
 *
 */
public class SelectionHolder<T extends Serializable> {

    /** 選択されたオブジェクト */
    private T selectedItem;

    /**
     * リスト中に選択されているオブジェクトが入っているか
     *
     * @param list リスト
     * @return リスト中に選択されているオブジェクトが含まれていればtrue
     */
    public boolean containsItem(List<T> list) {
        // Needs a non-null list. Every element goes through matchesItem, so this only works in a
        // subclass that overrides it.
        for (T item : list) {
            if (matchesItem(item)) {
                return true;
            }
        }
        return false;
    }

    /**
     * リスト中で選択された項目のインデックスを返す
     *
     * @param list リスト
     * @return 選択される項目のインデックス。含まれていなければ-1
     */
    public int indexOfItem(List<T> list) {
        // Gives the position of the first match in the list's iteration order. Duplicates after it
        // are ignored.
        int i = 0;
        for (T item : list) {
            if (matchesItem(item)) {
                return i;
            }
            i++;
        }
        return -1;
    }

    /**
     * 選択されているオブジェクトを返す
     *
     * @return {@link #selectedItem}
     */
    public T getSelectedItem() {
        return selectedItem;
    }

    /**
     * オブジェクトが選択されているか
     *
     * @return 選択されていればtrue
     */
    public boolean hasSelectedItem() {
        // A null selection, whether set directly or left by a restore with no saved key, counts as
        // nothing selected.
        return selectedItem != null;
    }

    /**
     * 引数のオブジェクトが選択したオブジェクトと等しいか。
     * サブクラスでオーバーライドして使う。
     *
     * @param item オブジェクト
     * @return 選択したオブジェクトと等しければtrue
     */
    public boolean matchesItem(T item) {
        // Subclasses must override this. As written, throw null raises a NullPointerException, so
        // containsItem and indexOfItem fail without an override.
        throw null;
    }

    /**
     * オブジェクトが選択された時に呼び出される。
     * 
     * @param newItem 選択された新しい項目
     */
    protected void onItemSelected(T newItem) {}

    /**
     * 選択されたオブジェクトを取り戻す
     *
     * @param savedInstanceState セーブされたデータ
     */
    public void restoreSelection(Bundle savedInstanceState) {
        // The key must match saveSelection. A missing key leaves the selection null. Unlike
        // setSelectedItem, this does not call onItemSelected.
        selectedItem = (T) savedInstanceState.getSerializable("selectedItem");
    }

    /**
     * 選択されたオブジェクトを保存する
     *
     * @param outState 保存ターゲット
     */
    public void saveSelection(Bundle outState) {
        // Needs the item to be Serializable so it survives recreation. It is read back under the
        // same key by restoreSelection.
        outState.putSerializable("selectedItem", selectedItem);
    }

    /**
     * 選択されたオブジェクトを記録する
     *
     * @param selectedItem 選択されたオブジェクト
     */
    public void setSelectedItem(T selectedItem) {
        this.selectedItem = selectedItem;
        // Runs even when the same item or null is set again. Overrides must handle both cases.
        onItemSelected(selectedItem);
    }
}
