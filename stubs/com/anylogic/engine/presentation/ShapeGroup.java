// Stand-in for the host simulation engine, which is not to be had here: only what OnnxHelper uses.
package com.anylogic.engine.presentation;

import com.anylogic.engine.Agent;

public class ShapeGroup {

  public ShapeGroup(Agent owner, int drawMode, boolean visible, double x, double y, double z,
      double rotation, Object[] shapes) {
  }

  // The host calls this on a click; a group that handles it answers true.
  public boolean onClick(double clickx, double clicky) {
    return false;
  }
}
