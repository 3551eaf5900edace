/*
 * Draws a horizontal row of equal dot bitmaps, one per step, centred in the view. The dot for the
 * current step comes from a different bitmap. The constructor picks the bitmap pair once, from
 * PhoneCapability or the display size class, and derives dot width, spacing and view height from
 * it. setStepsCount and setCurrentStep then only change the two counters that onDraw reads. In
 * layout-editor mode no bitmaps load and nothing is drawn.
 */
package app.core;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

public class StepIndicatorView extends View
{
  private static final byte[] decodeKey;
  private static int dotLimit;
  private int currentStep;
  private final int dotSpacing;
  private final BitmapDrawable activeDot;
  private final BitmapDrawable inactiveDot;
  private int stepsCount;
  private int dotWidth;
  private int viewHeight;

  public StepIndicatorView(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
    // In the layout editor the drawables are not loaded: activeDot stays null, which onDraw
    // checks, and viewHeight stays 0.
    if (isInEditMode())
    {
      this.activeDot = null;
      this.inactiveDot = null;
      this.dotSpacing = 0;
      return;
    }
    Resources localResources = paramContext.getResources();
    if (PhoneCapability.isSimulated())
    {
      this.activeDot = (BitmapDrawable)localResources.getDrawable(com.evvania.hero.R.drawable.dot_green);
      this.inactiveDot = (BitmapDrawable)localResources.getDrawable(com.evvania.hero.R.drawable.dot_green_tr);
    }
    else
    {
      Context localContext = getContext();
      int i = decodeKey[0] - 1;
      // The system service name comes from decode; the result is cast to WindowManager to read the
      // default display's size.
      Display localDisplay = ((WindowManager)localContext.getSystemService(decode(i, i, i).intern())).getDefaultDisplay();
      int k = ScreenSizeClassifier.classify(localDisplay.getWidth(), localDisplay.getHeight());
      // Size classes 0 and 1 get the small dot pair; every other class gets the big pair.
      if ((k != 1) && (k != 0))
      {
        this.activeDot = (BitmapDrawable)localResources.getDrawable(com.evvania.hero.R.drawable.dot_grey_big);
        this.inactiveDot = (BitmapDrawable)localResources.getDrawable(com.evvania.hero.R.drawable.dot_grey_tr_big);
      }
      else
      {
        this.activeDot = (BitmapDrawable)localResources.getDrawable(com.evvania.hero.R.drawable.dot_grey_small);
        this.inactiveDot = (BitmapDrawable)localResources.getDrawable(com.evvania.hero.R.drawable.dot_grey_tr_small);
      }
    }
    this.dotWidth = this.activeDot.getIntrinsicWidth();
    this.viewHeight = (getPaddingTop() + this.activeDot.getIntrinsicHeight() + getPaddingBottom());
    // Spacing is the dot width plus 10 dp in pixels (unit 1 is COMPLEX_UNIT_DIP); e.g. a 24 px dot
    // at density 2.0 gives 24 + 20 = 44 px between dot starts.
    this.dotSpacing = (this.dotWidth + (int)TypedValue.applyDimension(1, 10.0F, localResources.getDisplayMetrics()));
  }

  public void setStepsCount(int paramInt)
  {
    // Negative counts are ignored; the view is not invalidated here, so a new count shows on the
    // next draw.
    if (paramInt >= 0)
      this.stepsCount = paramInt;
  }

  public void setCurrentStep(int paramInt)
  {
    // Valid values run from 0 to stepsCount, so setStepsCount must come first or larger values are
    // rejected; because onDraw highlights index currentStep - 1, a value of 0 highlights no dot.
    if ((paramInt >= 0) && (paramInt <= this.stepsCount))
    {
      this.currentStep = paramInt;
      invalidate();
    }
  }

  @Override
  protected void onMeasure(int paramInt1, int paramInt2)
  {
    // Width is the parent's spec size whatever its mode; height is fixed to the dot height plus
    // vertical padding.
    setMeasuredDimension(View.MeasureSpec.getSize(paramInt1), this.viewHeight);
  }

  @Override
  protected void onDraw(Canvas paramCanvas)
  {
    super.onDraw(paramCanvas);
    if (this.activeDot == null)
      return;
    // Left offset that centres the row: width 400, spacing 44 and 5 steps give (400 - 220) / 2 =
    // 90, so dots start at x 90, 134, 178, 222, 266; a row wider than the view starts at 0
    // instead.
    int i = (getMeasuredWidth() - this.dotSpacing * this.stepsCount) / 2;
    if (i <= 0)
      i = 0;
    for (int j = 0; j < this.stepsCount; j++)
    {
      Bitmap localBitmap;
      // currentStep is 1-based, so step 2 selects the dot at index 1.
      if (j == -1 + this.currentStep)
        localBitmap = this.activeDot.getBitmap();
      else
        localBitmap = this.inactiveDot.getBitmap();
      paramCanvas.drawBitmap(localBitmap, j * this.dotSpacing + i, getPaddingTop(), null);
    }
  }

  // Decodes an obfuscated string constant from decodeKey.
  private static String decode(int paramInt1, int paramInt2, int paramInt3)
  {
    int i = 119 - paramInt3 * 3;
    int j = paramInt2 * 3 + 6;
    int k = paramInt1 * 3 + 4;
    byte[] arrayOfByte1 = decodeKey;
    int m = 0;
    byte[] arrayOfByte2 = new byte[j];
    if (arrayOfByte1 == null)
    {
      int n = k;
      k++;
      i = n + i - 1;
    }
    while (true)
    {
      // Each byte written is the running value; the next value adds the following key byte minus
      // 1, and the String(byte[], int) constructor uses 0 as every char's high byte.
      arrayOfByte2[m++] = (byte)i;
      if (m == j)
        return new String(arrayOfByte2, 0);
      byte b = arrayOfByte1[k];
      k++;
      i = i + b - 1;
    }
  }

  static
  {
    byte[] arrayOfByte = new byte[9];
    arrayOfByte[0] = 1;
    arrayOfByte[1] = 9;
    arrayOfByte[2] = -47;
    arrayOfByte[3] = 80;
    arrayOfByte[4] = -13;
    arrayOfByte[5] = 6;
    arrayOfByte[6] = -9;
    arrayOfByte[7] = 12;
    arrayOfByte[8] = 9;
    decodeKey = arrayOfByte;
    dotLimit = 135;
  }
}
