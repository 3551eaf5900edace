/*
 * A Runnable that calls two ViewPager methods on its pager: the static one, with 0, comes first.
 */
package app.core;

import android.support.v4.view.ViewPager;

public class PopulateTask implements Runnable{

 final ViewPager pager;

 public PopulateTask(ViewPager pager) {
  this.pager = pager;
 }

 @Override
 public void run() {
  ViewPager.難經本義(pager, 0);
  pager.論寸口脈與經經脈榮衛度數();
 }
}
