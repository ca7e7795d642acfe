package jp.co.alravel.macaron.ark.enums;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 列挙型の {@link Map} 検索手段を提供する汎用クラスです。
 * <p>
 * 内部で {@link java.util.Map Map} をキャッシュすることにより、 列挙型の先頭から終わりまで順次検索をかけるよりも高速に対応する列挙型を取得できます。
 *
 * @param <T> 検索に用いるキーの型
 * @param <E> 取得対象の列挙型インスタンス
 */
public class CodeLookup<T extends Serializable, E extends Encodable<T>> {

    private Map<T, E> map;

    /**
     * インスタンスを構築します。
     * @param values 列挙型の全要素の配列
     */
    public CodeLookup(E[] values) {
        // Sized to the number of constants, one entry per code.
        map = new HashMap<>(values.length);
        for (E item : values) {
            // If two constants share a code, the later one overwrites the earlier.
            map.put(item.encode(), item);
        }
    }

    /**
     * 指定したコードに対応するインスタンスを取得します。
     * @param key コード
     * @return 対応するインスタンス
     */
    public E get(T key) {
        // Returns null for a code that no constant has.
        return map.get(key);
    }

}
