/*
 * Stand-in for the chart library's chart view (a renderer, not rebuilt): it draws one plain bar
 * per point of each series, scaled to the renderer's axis ranges, in the series' colour, over the
 * margins' colour.
 */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class GraphicalView extends View {

	private final XYMultipleSeriesDataset dataset;
	private final XYMultipleSeriesRenderer renderer;
	private final Paint paint = new Paint();

	public GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		super(context);
		this.dataset = dataset;
		this.renderer = renderer;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(renderer.getMarginsColor());
		int[] m = renderer.getMargins();
		float left = m[1], top = m[0], width = getWidth() - m[1] - m[3], bottom = getHeight() - m[2];
		double xRange = renderer.getXAxisMax() - renderer.getXAxisMin();
		double yRange = renderer.getYAxisMax() - renderer.getYAxisMin();
		float barWidth = (float) (width / xRange * (1 - renderer.getBarSpacing()));
		for (int s = 0; s < dataset.getSeriesCount(); s++) {
			XYSeries series = dataset.getSeriesAt(s);
			paint.setColor(renderer.getSeriesRendererAt(s).getColor());
			for (int i = 0; i < series.getItemCount(); i++) {
				float x = left + (float) ((series.getX(i) - renderer.getXAxisMin()) / xRange * width);
				float y = bottom - (float) ((series.getY(i) - renderer.getYAxisMin()) / yRange * (bottom - top));
				canvas.drawRect(x - barWidth / 2, Math.max(top, y), x + barWidth / 2, bottom, paint);
			}
		}
	}
}
