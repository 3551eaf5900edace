/*
 * Abstract view of one row in a DataHolder. Subclasses read typed column values through the
 * protected getters, which always pass the current row index together with the offset that
 * setRowIndex looked up for that row.
 */
package app.core;

import com.google.android.gms.common.data.DataHolder;

public abstract class DataRow {

	private int dataOffset;

	protected int rowIndex;

	protected final DataHolder dataHolder;

	public DataRow(DataHolder holder, int row) {
		this.dataHolder = Preconditions.checkNotNull(holder);
		setRowIndex(row);
	}

	@Override
	public boolean equals(Object other) {
		if (other instanceof DataRow) {
			DataRow otherRow = (DataRow) other;
			// Two rows are equal only when index and offset match and both wrap the very same
			// holder instance, compared by reference.
			return ObjectUtils.equal(Integer.valueOf(otherRow.rowIndex), Integer.valueOf(rowIndex)) &&
					ObjectUtils.equal(Integer.valueOf(otherRow.dataOffset), Integer.valueOf(dataOffset)) &&
					otherRow.dataHolder == dataHolder;

		}
		return false;
	}

	@Override
	public int hashCode() {
		return ObjectUtils.hash(Integer.valueOf(rowIndex), Integer.valueOf(dataOffset), dataHolder);
	}

	protected String getString(String key) {
		return dataHolder.僅輸入原文(key, rowIndex, dataOffset);
	}

	protected int getInteger(String key) {
		return dataHolder.難經本義(key, rowIndex, dataOffset);
	}

	protected void setRowIndex(int row) {
		// Any row outside 0 to getCount()-1 is rejected before the offset is recomputed, so index
		// and offset always stay in step.
		Preconditions.checkArgument(row >= 0 && row < dataHolder.getCount());
		rowIndex = row;
		dataOffset = dataHolder.難經本義(rowIndex);
	}

	protected byte[] getByteArray(String key) {
		return dataHolder.難經本義卷上(key, rowIndex, dataOffset);
	}

}
