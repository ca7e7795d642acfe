/*
 * ScreenListener whose onScreenPushed does nothing, so screen pushes notify nobody.
 */
package app.screen;

import app.navigation.DialogHost;
import app.screen2.TaggedValue;

public class NoOpScreenListener implements ScreenListener {

    @Override
    public void onScreenPushed(ScreenHost sender, DialogHost fragment, TaggedValue taggedValue) {

    }
}
