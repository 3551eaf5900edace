/*
 * Represents a ThreatRecord for an installed application. It stores the package name, always
 * reports itself as an application, and counts as a device-admin threat when AdminIntents finds an
 * admin entry for that package in the given context.
 */
package app.core;

import android.content.Context;

import com.norsavia.antivirus.impl.VerdictDanger;
import com.norsavia.antivirus.impl.VerdictType;

public class PackageThreat extends ThreatRecord {
	private final String packageName;
	
	public PackageThreat(String objectName, String prettyName, String filePath, String packageName, VerdictType verdictType, VerdictDanger verdictDanger, int category) {
		// Convenience form that passes false for isErrorOccur.
		this(objectName, prettyName, filePath, packageName, false, verdictType, verdictDanger, category);
	}

	public PackageThreat(String objectName, String prettyName, String filePath, String packageName, boolean isErrorOccur, VerdictType verdictType, VerdictDanger verdictDanger, int category) {
		super(objectName, prettyName, filePath, isErrorOccur, verdictType, verdictDanger, category);
		this.packageName = packageName;
	}

	@Override
	public boolean isApplication() {
		return true;
	}

	@Override
	public String getPackageName() {
		return packageName;
	}
	
	@Override
	public boolean isDeviceAdminThreat(Context context) {
		return AdminIntents.findAdmin(context, packageName) != null;
	}
	
}
