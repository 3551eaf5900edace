/*
 * Click listener that calls setRawOnly on the dispatcher given at construction, whichever view was
 * clicked. The owner task is stored alongside it.
 */
package app.core;

import android.view.View;

class ClickForwarder2 implements View.OnClickListener {
   final AdUrlDispatcher callback;
   final AdRequestTask3 owner;

   ClickForwarder2(AdRequestTask3 owner, AdUrlDispatcher callback) {
      this.owner = owner;
      this.callback = callback;
   }

   @Override
   public void onClick(View view) {
      this.callback.setRawOnly();
   }
}
