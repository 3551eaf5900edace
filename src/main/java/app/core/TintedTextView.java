/*
 * TextView that adds background and text tinting by delegating to a ViewBackgroundHelper and a
 * TextHelper created in the constructor. Each overridden setter first lets TextView apply the
 * change, then forwards it to the matching helper. drawableStateChanged reapplies both helpers'
 * tints so state-dependent colours follow the view's current state.
 */
package app.core;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

public class TintedTextView extends TextView implements TintableBackgroundView {
   private ViewBackgroundHelper backgroundHelper;
   private TextHelper textHelper;
   private DrawableManager tintInfo;

   public TintedTextView(Context context) {
      this(context, null);
   }

   public TintedTextView(Context context, AttributeSet attrs) {
      // Falls back to the theme's textViewStyle, so the standard text styling applies when no
      // style attribute is given.
      this(context, attrs, android.R.attr.textViewStyle);
   }

   public TintedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
      // tintInfo must exist before the background helper, which receives it. Each helper loads
      // attributes before tints are applied.
      super(context, attrs, defStyleAttr);
      this.tintInfo = DrawableManager.get(this.getContext());
      this.backgroundHelper = new ViewBackgroundHelper(this, this.tintInfo);
      this.backgroundHelper.loadFromAttributes(attrs, defStyleAttr);
      this.textHelper = TextHelper.create(this);
      this.textHelper.loadFromAttributes(attrs, defStyleAttr);
      this.textHelper.applyTints();
   }

   @Override
   public void setBackgroundResource(int resId) {
      super.setBackgroundResource(resId);
      // The TextView constructor runs before these fields are assigned, and it can reach this
      // override then. The null check avoids a NullPointerException during that window.
      if(this.backgroundHelper != null) {
         this.backgroundHelper.setBackgroundResource(resId);
      }

   }

   @Override
   public void setBackgroundDrawable(Drawable drawable) {
      super.setBackgroundDrawable(drawable);
      if(this.backgroundHelper != null) {
         this.backgroundHelper.onSetBackgroundDrawable(drawable);
      }

   }

   @Override
   public void setSupportBackgroundTintList(ColorStateList tint) {
      // The tint is not passed to super and lives only in the background helper, so without the
      // helper this call has no effect.
      if(this.backgroundHelper != null) {
         this.backgroundHelper.setSupportBackgroundTintList(tint);
      }

   }

   @Override
   public void setSupportBackgroundTintMode(PorterDuff.Mode tintMode) {
      if(this.backgroundHelper != null) {
         this.backgroundHelper.setSupportBackgroundTintMode(tintMode);
      }

   }

   @Override
   public void setTextAppearance(Context context, int resId) {
      super.setTextAppearance(context, resId);
      if(this.textHelper != null) {
         this.textHelper.setTextAppearance(context, resId);
      }

   }

   @Override
   protected void drawableStateChanged() {
      // super runs first so the drawable state is updated before the helpers read it to pick tint
      // colours.
      super.drawableStateChanged();
      if(this.backgroundHelper != null) {
         this.backgroundHelper.applySupportBackgroundTint();
      }

      if(this.textHelper != null) {
         this.textHelper.applyTints();
      }

   }
}
