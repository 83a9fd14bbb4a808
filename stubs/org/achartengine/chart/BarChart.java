/*
 * Stand-in for the chart library's bar chart: only its types are named by the app.
 */
package org.achartengine.chart;

public class BarChart {
	public enum Type {
		DEFAULT
	}
}
