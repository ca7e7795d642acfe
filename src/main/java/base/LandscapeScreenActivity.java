package base;

import app.home.tabs.ScreenActivity;

/**
 * Screen container activity shown in landscape (the orientation comes from the manifest).
 */
public class LandscapeScreenActivity extends ScreenActivity {
}
