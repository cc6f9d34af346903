package com.garronix.ygcar.model;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 功能：登录用户<br>
 */
@Table(name = "User")
public class User {
	@Id(column = "UserId")
	public String mId;
	@Column(column = "UserPhone")
	public String mPhoneNumber = "";
	@Column(column = "Valide")
	public boolean mValide;

	public String getId() {
		return mId;
	}

	public void setId(String id) {
		this.mId = id;
	}

	public String getPhoneNumber() {
		return mPhoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.mPhoneNumber = phoneNumber;
	}

	public boolean isValideUser() {
		return mValide;
	}

	public void setUserValide(boolean valide) {
		this.mValide = valide;
	}
}
