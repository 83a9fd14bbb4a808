/*
 * Stand-in for the chart library's point styles (the chart library can't be had here).
 */
package org.achartengine.chart;

public enum PointStyle {
	CIRCLE
}
