package jp.co.alravel.macaron.ark.controllers.common;

/**
 * NavigationBarViewの振る舞いをカスタマイズするためのリスナ。
 *
 */
public interface INavigationBarListener {
  /**
   * NavigationBarViewのアクションタイプ。
   *
   */
  public enum ActionType {
    /** 初期化時 */
    Initialize,
    /** ホームボタン */
    HomeClick,
    /** 戻るボタン */
    BackClick,
    /** カスタムテキストボタン */
    CustomTextButtonClick,
    /** カスタムテキストボタン2 */
    CustomTextButton2Click,
    /** 2×2チャートボタン */
    QuadChartClick,
    /** 2×2設定ボタン */
    QuadSettingClick,
    /** 設定ボタン */
    SettingClick,
    /** チャート表示ボタン */
    ChartVisibleClick,
    /** 閉じるボタン */
    CloseClick,
    /** 再読込ボタン */
    ReloadClick,
    /** ヘルプボタン */
    HelpClick;
  }

  /**
   * NavigationBarViewのアクションを処理する。
   * 
   * @param source NavigationBarView
   * @param type ActionType
   */
  abstract boolean onNavigationBarAction(NavigationBarView source, ActionType type);
}
