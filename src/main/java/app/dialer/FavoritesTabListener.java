/*
 * Declares only refresh; implementers decide what refreshing the Favorites tab reloads.
 */
package app.dialer;

/**
 * Refreshes the Favorites tab when MainActivity selects it or changes its data.
 */
public interface FavoritesTabListener {
  void refresh();
}
