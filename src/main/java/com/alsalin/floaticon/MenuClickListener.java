package com.alsalin.floaticon;

/**
 * Receives the taps of FloatIconHelper: on the entry icon when it has no menus, or on a menu icon
 * by its position.
 */
public interface MenuClickListener {
	void onEntryClicked();

	void onMenuClicked(int index);
}
