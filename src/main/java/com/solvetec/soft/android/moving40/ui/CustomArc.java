package com.solvetec.soft.android.moving40.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.solvetec.soft.android.moving40.R;

/**
 * A ring (the rim) with an arc over it swept in proportion to a progress of 0 to 100 percent,
 * starting at the top. The widths and colours come from the CustomArc attributes.
 */
public class CustomArc extends View {

	private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private double progress;

	public CustomArc(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomArc);
		float width = a.getDimension(R.styleable.CustomArc_arcWidth, 20);
		arcPaint.setColor(a.getColor(R.styleable.CustomArc_arcColor, 0xFF6BAFFA));
		rimPaint.setColor(a.getColor(R.styleable.CustomArc_rimColor, 0xFFD8D8D8));
		a.recycle();
		for (Paint paint : new Paint[] { rimPaint, arcPaint }) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(width);
		}
	}

	/** Sets the progress in percent and redraws. */
	public void setProgress(double progress) {
		this.progress = progress;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float inset = arcPaint.getStrokeWidth() / 2;
		float size = Math.min(getWidth(), getHeight());
		oval.set(inset, inset, size - inset, size - inset);
		canvas.drawArc(oval, 0, 360, false, rimPaint);
		canvas.drawArc(oval, -90, (float) (Math.min(progress, 100) * 3.6), false, arcPaint);
	}
}
