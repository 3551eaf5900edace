package app.core;

import com.norsavia.antispam.CallFilterItem;
import com.norsavia.antispam.impl.AntiSpamItem;
import com.norsavia.antispam.impl.AntiSpamStorage;

import java.util.Iterator;

/**
 * Implements interface to traverse items list.
 */
class CallFilterItemIterator implements Iterator {

  private Iterator<AntiSpamItem> itemIterator;
  private AntiSpamStorage storage;
  private int listType = 0;

  /**
   * Index of the last item returned, or -1 before the first next call.
   */
  private int position = -1;

  public CallFilterItemIterator(AntiSpamStorage storage, int listType) {
    this.listType = listType;
    this.storage = storage;
    itemIterator = this.storage.getIterator(listType);
  }

  @Override
  public boolean hasNext() {
    return itemIterator.hasNext();
  }

  @Override
  public Object next() {
    return nextFilterItem();
  }

  /**
   * Deletes at the last returned index. position then steps back so the next call lands on the
   * item that moved into its place, and is clamped at -1.
   */
  @Override
  public void remove() {
    storage.delete(listType, position);
    position--;

    if (position < -1) {
      position = -1;
    }
  }

  public CallFilterItem nextFilterItem() {
    // Holding the storage lock makes the check and the advance one step against other code that
    // locks the same storage.
    synchronized (storage) {
      if (itemIterator.hasNext()) {
        position++;
        return new CallFilterItemImpl(RuleNameMapper.toCallFilterItem(itemIterator.next()));
      }
    }

    // When exhausted this returns null instead of throwing. Otherwise each call returns a fresh
    // copy of the mapped item.
    return null;
  }
}
