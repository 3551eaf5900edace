/*
 * Listener for a show animation. When notified through onViewAttached, it restores full opacity on
 * the host's content view, removes itself from the animator and clears the animator field.
 * onViewDetached only makes the content view visible. All the state it touches lives on host.host.
 */
package app.core;

import android.view.View;

class ShowAnimationListener extends NoOpViewListener {
   final PopupShowRunnable host;

   ShowAnimationListener(PopupShowRunnable host) {
      this.host = host;
   }

   @Override
   public void onViewAttached(View view) {
      AnimatorHelper.setAlpha(this.host.host.contentView, 1.0F);
      // The listener is detached before the field is cleared, so the animator keeps no link back.
      // After this, code that reads host.host.animator must handle null.
      this.host.host.animator.setListener((ViewStateListener)null);
      this.host.host.animator = null;
   }

   @Override
   public void onViewDetached(View view) {
      this.host.host.contentView.setVisibility(View.VISIBLE);
   }
}
