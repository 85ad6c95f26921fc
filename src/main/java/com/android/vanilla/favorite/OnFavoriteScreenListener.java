/*
 * Callbacks for opening search screens and loading fan or favorite grids.
 */
package com.android.vanilla.favorite;

public interface OnFavoriteScreenListener {
	public void onOpenSearchScreen();
	public void onLoadFanGrid();
	public void onLoadFavoriteGrid();
	public void onOpenResultSearchScreen();
}
