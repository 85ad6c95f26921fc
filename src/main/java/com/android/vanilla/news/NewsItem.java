package com.android.vanilla.news;

import com.android.vanilla.weekenders.WeekendersItem;

/**
 * One news card; the same keys and getters as WeekendersItem.
 */
public class NewsItem extends WeekendersItem {

	public NewsItem() {
	}
}
