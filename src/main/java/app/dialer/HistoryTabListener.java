/*
 * A single void, no-argument refresh callback for the History tab.
 */
package app.dialer;

/**
 * Refreshes the History tab when MainActivity selects it or changes its data.
 */
public interface HistoryTabListener {
  void refresh();
}
