/*
 * An ordered list of screen/argument pairs, consumed from the front by ScreenCooperationManager,
 * which removes one matching entry per takeArgument call. It also carries an animation flag that
 * defaults to true. put appends at the end, so entries must be added in the order the receiving
 * screens will ask for them.
 */
package jp.co.alravel.macaron.ark.screen.screen_cooperation;

import java.util.ArrayList;

import jp.co.alravel.macaron.ark.controllers.home.Screen;
import jp.co.alravel.macaron.ark.screen.ScreenArgument;

/**
 * スクリーン間の連携時に、受け取る画面と引数の組を順に受け渡すためのセット
 */
public class ScreenCooperationArgumentSet extends ArrayList<ScreenCooperationArgumentSet.ArgumentEntry> {

    /**
     * A freshly constructed set starts with true, so a batch never given setAnimation(false)
     * reports animation as on.
     */
    boolean animation = true;

    public boolean isAnimation() {
        return animation;
    }

    /**
     * キューの末尾にエントリを積みます。
     *
     * @param screen 引数を受け取る画面
     * @param arg 渡す引数
     */
    public void put(Screen screen, ScreenArgument arg) {
        add(new ArgumentEntry(screen, arg));
    }

    public void setAnimation(boolean animation) {
        this.animation = animation;
    }

    @Override
    public String toString() {
        // Reports only the flag, not the entries or how many remain.
        return "ScreenCooperationArgumentSet(animation=" + this.animation + ")";
    }

    /** 受け取る画面と引数の組 */
    static class ArgumentEntry {
        final Screen screen;
        final ScreenArgument argument;

        private ArgumentEntry(Screen screen, ScreenArgument argument) {
            this.screen = screen;
            this.argument = argument;
        }
    }
}
