// Stand-in for the host simulation engine, which is not to be had here: only what OnnxHelper uses.
package com.anylogic.engine;

public class LinkToAgentStandardImpl<OUT extends Agent, IN extends Agent>
    implements LinkToAgentCollection<OUT, IN> {

  public LinkToAgentStandardImpl(Agent owner, LinkToAgentAnimationSettings settings) {
  }
}
