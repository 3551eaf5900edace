package app.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.view.View;

public final class ViewSnapshot {

	private static final byte[] stringTable = { 1, 9, -47, 80, 20, 8, 5, -78, 86, -13,
			-4, 18, -87, 77, 8, -2, 1, -84, 78, 1, 5, -84, 66, 3, -69, 78, 7,
			-9, 0 };
	private static int key = 242;
    
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    private Bitmap bitmap;
    private Canvas canvas;
    
    public void drawView(View view) {
        if (view == null) {
        	byte b;
        	throw new IllegalArgumentException(decodeString(b = stringTable[28], b, b).intern());
        }
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        canvas.translate(-view.getScrollX(), -view.getScrollY());
        view.draw(canvas);
    }

    public void rescaleCanvas(int costToScaleDown, int costToScaleUp) {
        final int width = bitmap.getWidth(), height = bitmap.getHeight();

        float xFactor = 1.0f, yFactor = 1.0f;

        if (costToScaleDown != 0)
            xFactor = ( (float) width - costToScaleDown ) / ( (float) width );

        if (costToScaleUp != 0)
            yFactor = ( (float) height - costToScaleUp ) / ( (float) height );
        
        Matrix matrix = new Matrix();
        matrix.postScale(xFactor, yFactor);
        canvas = new Canvas(Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false));
    }

    public void ensureCanvas(int width, int height) {
        if (bitmap == null || bitmap.isRecycled() || bitmap.getWidth() != width)
        {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            canvas = new Canvas(bitmap);
        }
    }

    public void drawBitmapTo(Canvas canvas) {
        canvas.drawBitmap(bitmap, 0, 0, paint);
    }
    
    void recycle() {
        if (bitmap != null && !bitmap.isRecycled())
        {
            bitmap.recycle();
            bitmap = null;
            canvas = null;
        }
    }

	// Decodes a string from stringTable.
	private static String decodeString(int offsetSeed, int valueSeed, int lengthSeed) {
		byte[] table = stringTable;
		int length = lengthSeed * 2 + 26;
		int index = 0;
		int value = valueSeed * 4 + 77;
		int position = 3 - offsetSeed * 4;
		byte[] result = new byte[length];
		if (table == null) {
			value = length + value;
		}
		while (true) {
			result[index++] = (byte) value;
			if (index == length)
				return new String(result, 0);
			position++;
			value += table[position];
		}
	}
}
