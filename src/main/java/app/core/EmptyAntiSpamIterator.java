package app.core;

import com.norsavia.antispam.impl.AntiSpamItem;
import com.norsavia.antispam.impl.AntiSpamStorage;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * The iterator that always returns no items.
 */
public class EmptyAntiSpamIterator implements Iterator {
  final AntiSpamStorage storage;

  public EmptyAntiSpamIterator(AntiSpamStorage storage) {
    this.storage = storage;
  }

  @Override
  public boolean hasNext() {
    return false;
  }

  /**
   * This always throws NoSuchElementException, which agrees with hasNext being always false.
   */
  @Override
  public Object next() {
    return nextItem();
  }

  /**
   * There is never a current item, so remove does nothing.
   */
  @Override
  public void remove() {
  }

  /**
   * Always throws, as there is no next item.
   *
   * @return Never returns.
   */
  public AntiSpamItem nextItem() {
    throw new NoSuchElementException();
  }
}
