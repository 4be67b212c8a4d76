/*
 * Callback that reports a clicked item by its integer position only.
 */
package com.lorririx.yeelion.callback;

public interface ItemClickListener {
	void OnItemClick(int position);
}
