/*
 * One callback, refresh, taking no arguments and returning nothing.
 */
package app.dialer;

/**
 * Refreshes the Call tab when MainActivity selects it or changes its data.
 */
public interface CallTabListener {
  void refresh();
}
