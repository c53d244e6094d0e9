// Stand-in for the host simulation engine, which is not to be had here: only what OnnxHelper uses.
package com.anylogic.engine;

public class Engine {

  // One host step: builds, creates and starts the agent.
  public static void start(Agent agent) {
    if (agent.engine == null) {
      agent.instantiateBaseStructure_xjal();
    }
    if (!agent.parametersSet) {
      agent.setParametersToDefaultValues();
    }
    agent.doCreate();
    agent.doStart();
    agent.onStartup();
  }
}
