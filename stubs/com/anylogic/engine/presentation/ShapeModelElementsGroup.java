// Stand-in for the host simulation engine, which is not to be had here: only what OnnxHelper uses.
package com.anylogic.engine.presentation;

import com.anylogic.engine.Agent;

public class ShapeModelElementsGroup {

  public ShapeModelElementsGroup(Agent owner, ModelElementDescriptorUtils[] descriptors,
      Object[] shapes) {
  }

  public void setIconOffsets(double dx, double dy) {
  }
}
