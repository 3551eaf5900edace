/*
 * Holds the text fields of an entry (name, description, summary, extra notes) and its image
 * sources, one single and one as a list, on top of the view state it inherits from
 * ViewStateHolder. Every accessor is final, so subclasses cannot change how these values are
 * stored or read. No field is set at construction, so each getter returns null until its setter
 * runs.
 */
package app.core;

import java.util.List;

public abstract class AbstractPulseEntry extends ViewStateHolder {
    private String name;
    private String description;
    private String summary;
    private String extraNotes;
    /**
     * The list is kept as the very reference passed to setListeners and is handed back unchanged
     * by getListeners, so changes made through either reference show up in both.
     */
    private List<AdItem.AdImageSource> listeners;
    private AdItem.AdImageSource listener;

    public final void setExtraNotes(String extraNotes) {
        this.extraNotes = extraNotes;
    }

    public final AdItem.AdImageSource getListener() {
        return this.listener;
    }

    public final List<AdItem.AdImageSource> getListeners() {
        return this.listeners;
    }

    public final void setSummary(String summary) {
        this.summary = summary;
    }

    public final String getExtraNotes() {
        return this.extraNotes;
    }

    public final String getDescription() {
        return this.description;
    }

    public final String getName() {
        return this.name;
    }

    public final String getSummary() {
        return this.summary;
    }

    public final void setName(String value) {
        this.name = value;
    }

    public final void setListeners(List<AdItem.AdImageSource> list) {
        this.listeners = list;
    }

    public final void setListener(AdItem.AdImageSource listener) {
        this.listener = listener;
    }

    public final void setDescription(String description) {
        this.description = description;
    }
}
