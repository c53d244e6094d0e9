// Stand-in for the host simulation engine, which is not to be had here: only what OnnxHelper uses.
package com.anylogic.engine.presentation;

import java.awt.Color;

public interface ColorConstants {

  Color red = Color.RED;
  Color black = Color.BLACK;
}
