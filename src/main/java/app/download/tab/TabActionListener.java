/*
 * Callback contract for selecting a tab by position and dragging a tab by a horizontal offset.
 */
package app.download.tab;

public interface TabActionListener {

    void onTabSelected(int position);

    boolean onTabDragged(int position, int deltaX);

}
