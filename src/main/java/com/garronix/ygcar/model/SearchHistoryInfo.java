package com.garronix.ygcar.model;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 功能：搜索历史，同一关键字只保存一条<br>
 */
@Table(name = "SearchHistoryInfo")
public class SearchHistoryInfo {
	@Id(column = "keyword")
	public String mKeyword;
	@Column(column = "time")
	public long mTime;

	public String getKeyword() {
		return mKeyword;
	}

	public void setKeyword(String keyword) {
		this.mKeyword = keyword;
	}

	public void setTime(long time) {
		this.mTime = time;
	}
}
