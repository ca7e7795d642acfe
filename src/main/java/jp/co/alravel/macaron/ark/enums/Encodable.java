package jp.co.alravel.macaron.ark.enums;

import java.io.Serializable;

/**
 * 列挙型が持つコード値を取得するためのインターフェースです。
 *
 * @param <T> 列挙型が持つコードの型
 */
public interface Encodable<T extends Serializable> {

    /**
     * 列挙型が持つコードの値を取得します。
     * <p>
     * このコード値がエンコードの結果です。
     * @return エンコード結果
     */
    T encode();
}
