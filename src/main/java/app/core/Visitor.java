package app.core;

import java.util.Vector;

/**
 * One method per value kind, so each value is dispatched by its static type.
 */
public interface Visitor {

	public void writeInt(int v);

	public void writeLong(long v);

	public void writeString(String v);

	public void writeVector(Vector<?> v);

	public void writeValue(ObjectList v);

	public void writeHandle(Cancelable v);

	public void writeBoolean(boolean v);
}
