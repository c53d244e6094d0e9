// Stand-in for the host simulation engine, which is not to be had here: only what OnnxHelper uses.
package com.anylogic.engine.presentation;

import com.anylogic.engine.Agent;
import com.anylogic.engine.LinkToAgentCollection;

public class LinkToAgentAnimator {

  public void drawLink(Agent agent, LinkToAgentCollection<?, ?> links, boolean underAgents,
      boolean all) {
  }
}
