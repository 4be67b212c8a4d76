/*
 * Overrides createMask to produce an oval mask the size of the view, giving a circle when the view
 * is square.
 */
package com.lorririx.yeelion.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * An ImageView that is masked in a circle /oval shape.
 * 
 */
public class CircularImage extends MaskedImage {

	public CircularImage(Context context) {
		super(context);
	}

	public CircularImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircularImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public Bitmap createMask() {
		// Draws an antialiased oval that touches all four edges of a view-sized ARGB bitmap and
		// leaves the rest transparent. Bitmap.createBitmap rejects a zero width or height, so this
		// needs a view that has been laid out.
		Bitmap mask = Bitmap.createBitmap(this.getWidth(), this.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(mask);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.BLACK); // Unmasked part, will be shown
		float widthF = this.getWidth();
		float heightF = this.getHeight();
		canvas.drawOval(new RectF(0, 0, widthF, heightF), paint);
		return mask;
	}

}
