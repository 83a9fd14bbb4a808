/*
 * Stand-in for the chart library: how a chart is drawn. The stand-in uses the axis ranges, the
 * margins and their colour, the bar spacing and the series renderers; the other settings are kept
 * only.
 */
package org.achartengine.renderer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XYMultipleSeriesRenderer {

	private final List<XYSeriesRenderer> renderers = new ArrayList<XYSeriesRenderer>();
	/**
	 * Unset axes span 0 to 1 here, whereas AChartEngine fits an unset range to the data.
	 */
	private double xMin, xMax = 1, yMin, yMax = 1, barSpacing;
	private int[] margins = { 0, 0, 0, 0 };
	private int marginsColor;
	private final Map<Double, String> xTextLabels = new HashMap<Double, String>();
	private float axisTitleTextSize, labelsTextSize, legendTextSize, pointSize;
	private boolean showGrid;
	private boolean[] panEnabled, zoomEnabled;
	private int xLabels, xLabelsColor, yLabelsColor, labelsColor;

	public void addSeriesRenderer(XYSeriesRenderer renderer) {
		renderers.add(renderer);
	}

	public XYSeriesRenderer getSeriesRendererAt(int index) {
		return renderers.get(index);
	}

	public void setXAxisMin(double min) {
		xMin = min;
	}

	public double getXAxisMin() {
		return xMin;
	}

	public void setXAxisMax(double max) {
		xMax = max;
	}

	public double getXAxisMax() {
		return xMax;
	}

	public void setYAxisMin(double min) {
		yMin = min;
	}

	public double getYAxisMin() {
		return yMin;
	}

	public void setYAxisMax(double max) {
		yMax = max;
	}

	public double getYAxisMax() {
		return yMax;
	}

	/** The gap between bars, as a part of a bar's slot. */
	public void setBarSpacing(double spacing) {
		barSpacing = spacing;
	}

	public double getBarSpacing() {
		return barSpacing;
	}

	/** Top, left, bottom and right, in pixels. */
	public void setMargins(int[] margins) {
		this.margins = margins;
	}

	public int[] getMargins() {
		return margins;
	}

	public void setMarginsColor(int color) {
		marginsColor = color;
	}

	public int getMarginsColor() {
		return marginsColor;
	}

	/**
	 * From here on, settings are only stored; AChartEngine draws labels, text sizes, grid and
	 * colours, and pans and zooms.
	 */
	public void addXTextLabel(double x, String text) {
		xTextLabels.put(x, text);
	}

	public void setAxisTitleTextSize(float size) {
		axisTitleTextSize = size;
	}

	public void setLabelsTextSize(float size) {
		labelsTextSize = size;
	}

	public void setLegendTextSize(float size) {
		legendTextSize = size;
	}

	public void setPointSize(float size) {
		pointSize = size;
	}

	public void setShowGrid(boolean showGrid) {
		this.showGrid = showGrid;
	}

	public void setPanEnabled(boolean x, boolean y) {
		panEnabled = new boolean[] { x, y };
	}

	public void setZoomEnabled(boolean x, boolean y) {
		zoomEnabled = new boolean[] { x, y };
	}

	public void setXLabels(int xLabels) {
		this.xLabels = xLabels;
	}

	public void setXLabelsColor(int color) {
		xLabelsColor = color;
	}

	/**
	 * The axis is ignored; AChartEngine keeps a colour per axis.
	 */
	public void setYLabelsColor(int axis, int color) {
		yLabelsColor = color;
	}

	public void setLabelsColor(int color) {
		labelsColor = color;
	}
}
