package app.rate;

import android.app.Dialog;
import android.view.View;

import java.util.List;

import org.robolectric.shadows.ShadowDialog;

import jp.co.alravel.macaron.ark.controllers.AppRunner;

/** Test helpers shared by the RATES job tests. */
public final class RatesApp {

    private RatesApp() {
    }

    /** The decor view of the newest shown dialog that shows the text. */
    public static View dialogWith(String text) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            View root = dialogs.get(i).getWindow().getDecorView();
            if (dialogs.get(i).isShowing() && AppRunner.visibleTexts(root).contains(text)) {
                return root;
            }
        }
        throw new AssertionError("no shown dialog has \"" + text + "\"");
    }

    /** Lets the looper and the background work run a while (no assertion rests on it). */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            AppRunner.idle();
            Thread.sleep(20);
        }
    }
}
