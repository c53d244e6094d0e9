// Stand-in for the host simulation engine, which is not to be had here: only what OnnxHelper uses.
package com.anylogic.engine.presentation;

import java.awt.Color;

public class ShapeCurve {

  public ShapeCurve(boolean visible, double x, double y, Color lineColor, Color fillColor,
      int pointCount, boolean closed, double[] dx, double[] dy, boolean ismodelElement,
      double lineWidth, int lineStyle) {
  }
}
