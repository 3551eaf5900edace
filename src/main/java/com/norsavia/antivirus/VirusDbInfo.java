package com.norsavia.antivirus;

/**
 * Date and size of the threat database.
 */
public class VirusDbInfo {
	public int mYear;
	public int mMonth;
	public int mDay;
	public int mHour;
	public int mMinute;
	public int mSecond;
	public long mRecords;
	public long mSize;
	public long mKnownThreatsCount;
}
