/*
 * Declares a single refresh() hook that takes and returns nothing.
 */
package jp.co.alravel.macaron.ark.st.controllers.root.setting;

public interface Refreshable {
    
    void refresh();
}
