/*
 * Plain holder for one car trim: its id, name and model year, with direct getters and setters.
 */
package com.garronix.ygcar.model;

/**
 * 功能：车型信息<br>
 */
public class TrimInfo {

    private int mTrimId;
    private String mTrimName;
    // 年款信息
    private int mYear;

    /**
     * The ids and year are ints, so values never set read as 0.
     */
    public int getmTrimId() {
        return this.mTrimId;
    }

    public void setmTrimId(int mTrimId) {
        this.mTrimId = mTrimId;
    }

    public int getmYear() {
        return this.mYear;
    }

    public void setmYear(int mYear) {
        this.mYear = mYear;
    }

    public String getmTrimName() {
        return this.mTrimName;
    }

    public void setmTrimName(String mTrimName) {
        this.mTrimName = mTrimName;
    }

}
