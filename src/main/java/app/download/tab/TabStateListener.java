/*
 * Callback contract telling a tab that it was shown or hidden.
 */
package app.download.tab;

public interface TabStateListener {

    void onTabShown();

    void onTabHidden();
}
