// Stand-in for the host simulation engine, which is not to be had here: only what OnnxHelper uses.
package com.anylogic.engine.presentation;

import com.anylogic.engine.Agent;

public class ShapeTopLevelPresentationGroup {

  public ShapeTopLevelPresentationGroup(Agent owner, boolean visible, double x, double y,
      double z, double rotation, Object[] shapes) {
  }
}
