package app.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel order is title, subtitle, summary, url, pinned, icon, color, visible, notes. The reader
 * and writer must keep this same order.
 */
public class DisplayItem implements Parcelable {
	/**
	 * Parcelable requires this static CREATOR to unmarshal instances.
	 */
	public static final Parcelable.Creator<DisplayItem> CREATOR = new ParcelCreator();
	private String color;
	private String icon;
	private String notes;
	private boolean pinned;
	private String subtitle;
	private String summary;
	private String title;
	private String url;
	private boolean visible;

	/**
	 * Reads fields in exactly the order writeToParcel writes them. Reordering either side shifts
	 * every later field.
	 */
	DisplayItem(Parcel parcel) {
		this.title = parcel.readString();
		this.subtitle = parcel.readString();
		this.summary = parcel.readString();
		this.url = parcel.readString();
		// Booleans are written as one byte, 1 or 0. Any positive value reads as true.
		this.pinned = parcel.readByte() > 0;
		this.icon = parcel.readString();
		this.color = parcel.readString();
		this.visible = parcel.readByte() > 0;
		this.notes = parcel.readString();
	}

	public DisplayItem() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getColor() {
		return this.color;
	}

	public String getIcon() {
		return this.icon;
	}

	public String getNotes() {
		return this.notes;
	}

	public String getSubtitle() {
		return this.subtitle;
	}

	public String getSummary() {
		return this.summary;
	}

	public String getTitle() {
		return this.title;
	}

	public String getUrl() {
		return this.url;
	}

	public boolean isPinned() {
		return this.pinned;
	}

	public boolean isVisible() {
		return this.visible;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public void setPinned(boolean pinned) {
		this.pinned = pinned;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(this.title);
		parcel.writeString(this.subtitle);
		parcel.writeString(this.summary);
		parcel.writeString(this.url);
		parcel.writeByte((byte) (this.pinned ? 1 : 0));
		parcel.writeString(this.icon);
		parcel.writeString(this.color);
		parcel.writeByte((byte) (this.visible ? 1 : 0));
		parcel.writeString(this.notes);
	}
}
