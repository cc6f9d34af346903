/*
 * Maps a city the user switched to onto the xUtils UserCity table, storing its code and name under
 * a numeric row id.
 */
package com.garronix.ygcar.model;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 功能：用户切换城市信息<br>
 */
@Table(name = "UserCity")
public class UserCity {

	@Id(column = "Id")
	private int    id;

	@Column(column = "CityCode")
	public String mCityCode;

	@Column(column = "CityName")
	public String mCityName;
	
	/**
	 * A no-argument constructor lets the database layer create rows reflectively. The two-argument
	 * form leaves id at 0.
	 */
	public UserCity() {
	}

	public UserCity(String cityCode, String cityName)
	{
		this.mCityCode = cityCode;
		this.mCityName = cityName;
	}

}
