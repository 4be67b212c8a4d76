/*
 * Callback for search result clicks: a related episode or album item with its position, or the
 * more-albums entry.
 */
package com.lorririx.yeelion.callback;

import com.lorririx.yeelion.domain.ContentSearchItem;

public interface SearchItemClickListener {
	/**
	 * 点击相关剧集
	 */
	void onItemClickForMainEpisodeItem(ContentSearchItem item, int position);

	/**
	 * 点击相关专辑
	 */
	void onItemClickForMainItem(ContentSearchItem item, int position);

	/**
	 * 点击更多
	 */
	void onItemClickForMoreAlbum();

}
