// Stand-in for the host simulation engine, which is not to be had here: only what OnnxHelper uses.
package com.anylogic.engine.presentation;

import java.awt.Color;

public class ShapePolyLine {

  public ShapePolyLine(int drawMode, boolean visible, double x, double y, double z,
      Color lineColor, Color fillColor, int pointCount, double[] dx, double[] dy, double[] dz,
      boolean closed, double zHeight, double lineWidth, int lineStyle) {
  }
}
