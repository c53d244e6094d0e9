// Stand-in for the host simulation engine, which is not to be had here: only what OnnxHelper uses.
package com.anylogic.engine.presentation;

import com.anylogic.engine.markup.LevelElement;

import java.awt.Color;
import java.awt.Font;

public class ShapeText implements LevelElement {

  public ShapeText(int drawMode, boolean visible, double x, double y, double z, double rotation,
      Color color, String text, Font font, int alignment) {
  }
}
