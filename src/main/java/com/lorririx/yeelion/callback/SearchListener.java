/*
 * Callback a search screen uses for top and hot-word clicks, popup show and hide, and search
 * success or failure.
 */
package com.lorririx.yeelion.callback;

import com.lorririx.yeelion.domain.SearchBaseItem;

public interface SearchListener {
	void clickTop(String string);

	void clickHotWordsToSearch(String string);

	void hidePop();

	void clickMoreAlbum();

	void showPop();

	void onSearchSuccess(SearchBaseItem result, long nxKey);

	void onSearchFailed(int strId, int maxetKey);
}
