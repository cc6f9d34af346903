/*
 * Plain holder for one car series: its id, name, brand, pinyin name, initial letter and
 * manufacturer. Every field is private and has one getter and one setter that read or replace it
 * directly. Nothing here checks or converts the values, so a null or empty name is stored as
 * given.
 */
package com.garronix.ygcar.model;

public class Series {
    // 车系ID
    private int    mSeriesId;
    // 车系名称
    private String mSeriesName;
    // 品牌名称
    private String mBrandName;
    // 车系名称拼音
    private String mEnglishName;
    // 车系名称的首字母
    private String mInitialLetter;
    // 制造商
    private String mManufacturerName;

    /**
     * The id is a primitive int, so a Series whose id was never set returns 0.
     */
    public int getSeriesId() {
        return mSeriesId;
    }

    public void setSeriesId(int seriesId) {
        this.mSeriesId = seriesId;
    }

    public String getSeriesName() {
        return mSeriesName;
    }

    public void setSeriesName(String seriesName) {
        this.mSeriesName = seriesName;
    }

    public String getBrandName() {
        return mBrandName;
    }

    public void setBrandName(String brandName) {
        this.mBrandName = brandName;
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

}
