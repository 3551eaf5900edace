package app.core;

import com.dorrarex.components.ipm.ContentReference;
import com.dorrarex.components.ipm.IpmMessageState;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.SortedMap;

/**
 * Holds content references and message states grouped by date, ordered by the SortedMap keys.
 */
public interface IpmMessageStore {
    Collection<ContentReference> getReferences();
    SortedMap<Date, List<IpmMessageState>> getStates();
    void addReference(ContentReference contentReference);
    void setReferences(Collection<ContentReference> collection);
    void setStates(SortedMap<Date, List<IpmMessageState>> sortedMap);
}
