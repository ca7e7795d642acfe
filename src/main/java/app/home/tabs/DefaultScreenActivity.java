/*
 * Concrete ScreenActivity with no additions, for launching screen containers directly.
 */
package app.home.tabs;

public class DefaultScreenActivity extends ScreenActivity {

}
