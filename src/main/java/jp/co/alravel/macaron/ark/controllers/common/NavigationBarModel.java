/*
 * Holds the state a navigation bar shows: the centre, left and right title texts, an on/off flag
 * for each button, two int ids for the custom buttons, whether the chart-visible button is
 * selected and whether reload is enabled. Lombok supplies the getters, setters, equals, hashCode
 * and toString from these fields. The setTitleText overloads all end in the three-argument form,
 * which overwrites all three titles at once, and setIconVisible switches the visibility flags
 * together. Instances are Serializable so a view can keep one in its saved state, and clone gives
 * a shallow copy.
 */
package jp.co.alravel.macaron.ark.controllers.common;

import android.content.Context;

import java.io.Serializable;

import jp.co.alravel.macaron.ark.enums.SymbolCategoryType;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import app.theme.ResourceUtils;

/**
 * NavigationBar のモデルです。
 */
@EqualsAndHashCode
@ToString
public class NavigationBarModel implements Serializable, Cloneable {

    // 中央テキスト
    @Getter
    @Setter
    private CharSequence mainTitle;

    // 左テキスト
    @Getter
    @Setter
    private CharSequence leftTitle;

    // 右テキスト
    @Getter
    @Setter
    private CharSequence rightTitle;

    // ホームボタンが表示されるかどうか
    @Getter
    @Setter
    private boolean isHomeButtonVisible;

    /**
     * Lombok drops the is prefix for boolean setters, so this field's accessors are
     * isCustomButtonVisible and setCustomButtonVisible, and the same holds for the other
     * is-prefixed flags.
     */
    @Getter
    @Setter
    private boolean isCustomButtonVisible;

    @Getter
    @Setter
    private boolean isCustomButton2Visible;

    /**
     * Stays 0 until set; setIconVisible leaves this and customButton2ResId untouched, so hiding
     * and then showing the buttons keeps their ids.
     */
    @Getter
    @Setter
    private int customButtonResId;

    @Getter
    @Setter
    private int customButton2ResId;

    @Getter
    @Setter
    private boolean isQuadChartButtonVisible;

    @Getter
    @Setter
    private boolean isQuadChartSettingButtonVisible;

    @Getter
    @Setter
    private boolean isTechnicalSettingButtonVisible;

    /**
     * 設定ボタンの表示有無です。
     *
     * @param settingButtonVisible 設定ボタンの表示有無
     */
    @Getter
    @Setter
    private boolean isSettingButtonVisible;

    /**
     * チャート表示ボタンの表示有無です。
     *
     * @param chartVisibleButtonVisible チャート表示ボタンの表示有無
     */
    @Getter
    @Setter
    private boolean isChartVisibleButtonVisible;

    /**
     * チャート表示ボタンが選択中かどうかのフラグです。
     *
     * @param chartVisibleButtonActivated チャート表示ボタンが選択中かどうかのフラグ
     */
    @Getter
    @Setter
    private boolean isChartVisibleButtonActivated;

    /**
     * 画面を閉じるボタンが表示されるかどうか
     */
    @Getter
    @Setter
    private boolean isCloseButtonVisible;

    /**
     * 戻るボタンが表示されるかどうか
     */
    @Getter
    @Setter
    private boolean isBackButtonVisible;

    /**
     * リロードボタンが表示されるかどうか
     */
    @Getter
    @Setter
    private boolean isReloadButtonVisible;

    /**
     * リロードボタンが有効にするかどうか
     */
    @Getter
    @Setter
    private boolean isReloadButtonEnable;


    /**
     * ヘルプボタンが表示されるかどうか
     */
    @Getter
    @Setter
    private boolean isHelpButtonVisible;

    /**
     * Apart from this call every flag starts false and every title null, as Java defaults give, so
     * a new model shows no buttons and no text but has the reload button enabled.
     */
    public NavigationBarModel() {
        setEnableView(true);
    }

    @Override
    public NavigationBarModel clone() {
        try {
            // Object.clone copies each field as it is, so the copy shares the same CharSequence
            // title objects; the catch cannot run while this class implements Cloneable.
            return (NavigationBarModel) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }

    /**
     * タイトル文字列をセットします。
     *
     * @param context 画面のコンテキスト
     */
    public void setTitleText(Context context, SymbolCategoryType categoryType, CharSequence mainText) {

        // カテゴリ別のタイトルを左にセット
        CharSequence title = ResourceUtils.getEnumStringWithSuffix(context, categoryType, "title");
        // The category title goes into the left slot, and passing null for the right clears any
        // right title left from an earlier call.
        setTitleText(mainText, title, null);
    }

    /**
     * 中央のタイトルを設定し、左右のタイトルを消去します。
     *
     * @param mainText メインタイトル文字列
     */
    public void setTitleText(CharSequence mainText) {
        setTitleText(mainText, null, null);
    }

    /**
     * ナビゲーションバーに表示する文字列をセットします。
     *
     * @param mainText  センターに表示する文字列
     * @param leftText  左に表示する文字列
     * @param rightText 右に表示する文字列
     */
    public void setTitleText(CharSequence mainText, CharSequence leftText, CharSequence rightText) {
        // All three are overwritten together, so a null argument clears that slot rather than
        // keeping its old text.
        this.mainTitle = mainText;
        this.leftTitle = leftText;
        this.rightTitle = rightText;
    }

    /**
     * 各ボタンの表示有無をまとめてセットします。チャート表示ボタンの選択状態は解除されます。
     *
     * @param isDefaultImageResId 各ボタンを表示するかどうか
     */
    public void setIconVisible(boolean isDefaultImageResId) {
        this.isHomeButtonVisible = isDefaultImageResId;
        this.isCustomButtonVisible = isDefaultImageResId;
        this.isCustomButton2Visible = isDefaultImageResId;
        this.isQuadChartButtonVisible = isDefaultImageResId;
        this.isQuadChartSettingButtonVisible = isDefaultImageResId;
        this.isTechnicalSettingButtonVisible = isDefaultImageResId;
        this.isSettingButtonVisible = isDefaultImageResId;
        this.isChartVisibleButtonVisible = isDefaultImageResId;
        // Unlike the other flags this is reset to false whatever is passed, so
        // setIconVisible(true) shows the chart-visible button but leaves it unselected.
        this.isChartVisibleButtonActivated = false;
        this.isCloseButtonVisible = isDefaultImageResId;
        this.isBackButtonVisible = isDefaultImageResId;
        // The reload button's enabled flag is not touched here; only setEnableView changes it.
        this.isReloadButtonVisible = isDefaultImageResId;
        this.isHelpButtonVisible = isDefaultImageResId;
    }

    /**
     * Sets only the reload button's enabled flag, independent of its visibility; the constructor
     * calls it with true.
     */
    public void setEnableView(boolean isEnable) {
        this.isReloadButtonEnable = isEnable;
    }
}
