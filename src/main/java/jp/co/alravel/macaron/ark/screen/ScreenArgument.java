/*
 * Carries a target Screen and a Bundle of arguments from one screen's ViewController to another's.
 * Either field can be null, because each one-argument constructor leaves the other field unset.
 */
package jp.co.alravel.macaron.ark.screen;

import android.os.Bundle;

import java.io.Serializable;

import jp.co.alravel.macaron.ark.controllers.home.Screen;

/**
 * 別の画面のViewControllerへ受け渡すときに使用する引数
 */
public class ScreenArgument implements Serializable {

    /** 対象の画面 */
    public final Screen screen;

    /** ViewControllerへ渡したい引数をBundleとして渡す */
    public final Bundle arguments;

    /**
     * @param arguments ViewControllerへ渡したい引数
     */
    public ScreenArgument(Bundle arguments) {
        // Screen stays null here, so code that reads screen must handle null.
        this(null, arguments);
    }

    /**
     * @param screen 対象の画面
     */
    public ScreenArgument(Screen screen) {
        // arguments stays null here, so code that reads arguments must handle null.
        this(screen, null);
    }

    /**
     * @param screen 対象の画面
     * @param arguments ViewControllerへ渡したい引数
     */
    public ScreenArgument(Screen screen, Bundle arguments) {
        this.screen = screen;
        this.arguments = arguments;
    }
}
