/*
 * Plain bean for a car brand whose natural order compares only the first character of the initial
 * letter. Sorting a list therefore groups brands by that letter, and brands sharing a letter
 * compare as equal, so their order among themselves is left to the sort.
 */
package com.garronix.ygcar.model;

/**
 * 
 * @介绍：汽车品牌
 *
 */
public class Brand implements Comparable<Brand> {
	
	/**
	 * 品牌ID
	 */
	private int mBrandId;
	
	/**
	 * 品牌名称
	 */
	private String mBrandName;
	
	/**
	 * 带字母的品牌名称
	 */
	private String mBrandNameWithInitialLetter;
	
	/**
	 * 品牌英文名称
	 */
	private String mEnglishName;
	
	/**
	 * 品牌首字母
	 */
	private String mInitialLetter;
	
	/**
	 * 品牌生产商名称
	 */
	private String mManufacturerName;
	
	/**
	 * 品牌Icon
	 */
	private int mBrandIcon;
	
	/**
	 * 品牌图片URL地址
	 */
	private String mBrandImgUrl;
	
	public int getBrandId() {
		return mBrandId;
	}

	public void setBrandId(int brandId) {
		this.mBrandId = brandId;
	}

	public String getBrandName() {
		return mBrandName;
	}

	public void setBrandName(String brandName) {
		this.mBrandName = brandName;
	}

	public String getBrandNameWithInitialLetter() {
		return mBrandNameWithInitialLetter;
	}

	public void setBrandNameWithInitialLetter(String brandNameWithInitialLetter) {
		this.mBrandNameWithInitialLetter = brandNameWithInitialLetter;
	}

	public String getEnglishName() {
		return mEnglishName;
	}

	public void setEnglishName(String englishName) {
		this.mEnglishName = englishName;
	}

	public String getInitialLetter() {
		return mInitialLetter;
	}

	public void setInitialLetter(String initialLetter) {
		this.mInitialLetter = initialLetter;
	}

	public String getManufacturerName() {
		return mManufacturerName;
	}

	public void setManufacturerName(String manufacturerName) {
		this.mManufacturerName = manufacturerName;
	}

	public int getBrandIcon() {
		return mBrandIcon;
	}

	public void setBrandIcon(int brandIcon) {
		this.mBrandIcon = brandIcon;
	}

	public String getBrandImgUrl() {
		return mBrandImgUrl;
	}

	public void setBrandImgUrl(String imgUrl) {
		this.mBrandImgUrl = imgUrl;
	}

	@Override
	public int compareTo(Brand another) {
		// Subtracts character codes: for example, 'A' minus 'C' gives -2, so A sorts first. The
		// comparison is case-sensitive, so lowercase letters sort after every uppercase one. Both
		// initial letters must be non-null and non-empty, or charAt throws.
		return mInitialLetter.charAt(0) - another.mInitialLetter.charAt(0);
	}

}
