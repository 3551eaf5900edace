package com.norsavia.antivirus;

/**
 * One file in quarantine.
 */
public class QuarantineItemInfo {
	/** Name of the original file */
	public String mFileName;
	/** Folder the file was taken from */
	public String mFilePath;
	/** Threat found in the file */
	public String mVirusName;
	/** Name of the file inside quarantine */
	public String mQuarantineName;
	/** Time the file was quarantined, in seconds */
	public long mCatchDate;
	/** mCatchDate as text */
	public String mCatchDateStr;
}
