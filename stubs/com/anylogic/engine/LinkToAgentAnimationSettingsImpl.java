// Stand-in for the host simulation engine, which is not to be had here: only what OnnxHelper uses.
package com.anylogic.engine;

import java.awt.Color;

public class LinkToAgentAnimationSettingsImpl implements LinkToAgentAnimationSettings {

  public LinkToAgentAnimationSettingsImpl(boolean drawLine, Color color, double width,
      int lineStyle, int arrowType, double arrowSize) {
  }
}
