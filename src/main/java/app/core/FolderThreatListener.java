/*
 * Folder monitor listener that additionally receives each detected threat together with its threat
 * type.
 */
package app.core;

import com.norsavia.antivirus.ThreatInfo;
import com.norsavia.antivirus.ThreatType;
import com.norsavia.antivirus.foldermonitor.FolderMonitorListener;

public interface FolderThreatListener extends FolderMonitorListener {

	public void onThreatFound(ThreatInfo threatInfo, ThreatType threatType);
}
