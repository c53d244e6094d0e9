// Stand-in for the host simulation engine, which is not to be had here: only what OnnxHelper uses.
package com.anylogic.engine.markup;

import com.anylogic.engine.Agent;

public class Level {

  public Level(Agent owner, String name, int drawMode, double z, boolean visible,
      boolean animate) {
  }

  public void addAll(LevelElement[] elements) {
  }

  public void initialize() {
  }
}
