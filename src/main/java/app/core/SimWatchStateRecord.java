/*
 * Holds the last seen IMSI and a validated flag, persisted through ServiceStateStorage. The
 * constructor hands the record to storage to read it, and each changing method hands it to storage
 * to write it. load and save fix the format as a UTF string, empty for no IMSI, followed by a
 * boolean. IOExceptions are printed and otherwise ignored, so the values in memory stay as they
 * were changed.
 */
package app.core;

import static app.core.Preconditions2.requireNonNull;

import com.norsavia.shared.iface.ServiceState;
import com.norsavia.shared.iface.ServiceStateStorage;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

final class SimWatchStateRecord implements ServiceState
{
	private       boolean              validated;
	private       String               imsi;
	private final ServiceStateStorage  stateStorage;


	SimWatchStateRecord(ServiceStateStorage stateStorage)
	{
		this.stateStorage = requireNonNull(stateStorage);
		try
		{
			stateStorage.read(this);
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
	}


	@Override
	public void load(InputStream stream) throws IOException
	{
		final DataInputStream dataInput = new DataInputStream(stream);

		final String imsi = dataInput.readUTF();
		// An empty string maps back to null, mirroring save, so "" and null are stored the same
		// way.
		this.imsi     = imsi.length() == 0 ? null : imsi;
		this.validated = dataInput.readBoolean();
	}


	@Override
	public void save(OutputStream stream) throws IOException
	{
		final String imsi = this.imsi == null ? "" : this.imsi;

		final DataOutputStream dataOutput = new DataOutputStream(stream);

		dataOutput.writeUTF(imsi);
		dataOutput.writeBoolean(validated);
	}


	void clearImsi()
	{
		try
		{
			if (hasImsi())
			{
				imsi = null;
				stateStorage.write(this);
			}
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
	}


	void setImsi(String imsi)
	{
		try
		{
			// Writes only when no IMSI is held or the new one differs ignoring case; setting the
			// same IMSI again costs no write.
			if (!hasImsi() || !matchesImsi(imsi))
			{
				this.imsi = imsi;
				stateStorage.write(this);
			}
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
	}


	boolean isValidated()
	{
		return validated;
	}


	boolean hasImsi()
	{
		return imsi != null;
	}


	boolean matchesImsi(String imsi)
	{
		try
		{
			// With no stored IMSI the NullPointerException is caught and false returned, so
			// nothing matches; a null argument also gives false.
			return this.imsi.equalsIgnoreCase(imsi);
		}
		catch (NullPointerException ex)
		{
			return false;
		}
	}


	void markValidated()
	{
		try
		{
			validated = true;
			// Writes even when the flag was already true.
			stateStorage.write(this);
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
	}
}
