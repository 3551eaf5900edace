/*
 * Applies each animated value as the status bar color of the wizard's activity; the animator must
 * produce Integer values, or the cast fails.
 */
package app.core;

import android.animation.ValueAnimator;

class AnimatedValueListener
  implements ValueAnimator.AnimatorUpdateListener
{
  final PremiumWizardFragment wizard;
  
  AnimatedValueListener(PremiumWizardFragment wizard)
  {
    this.wizard = wizard;
  }
  
  @Override
  public void onAnimationUpdate(ValueAnimator animator)
  {
    ViewUtils2.setStatusBarColor2(this.wizard.getActivity(), ((Integer)animator.getAnimatedValue()).intValue());
  }
}
