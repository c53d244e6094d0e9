// Stand-in for the host simulation engine, which is not to be had here: only what OnnxHelper uses.
package com.anylogic.engine;

import com.anylogic.engine.elements.IElementDescriptor;
import com.anylogic.engine.presentation.LinkToAgentAnimator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Agent {

  public static final int LINE_STYLE_SOLID = 10;
  public static final int ARROW_NONE = 0;
  public static final int SHAPE_DRAW_2D = 1;
  public static final int SHAPE_DRAW_2D3D = 3;
  public static final int ALIGNMENT_LEFT = 0;

  final Engine engine;
  private final AgentList<?> population;
  boolean parametersSet;

  public Agent() {
    this(null, null, null);
  }

  /**
   * The owner argument is dropped here, while the host's Agent keeps its owner for getOwner.
   */
  public Agent(Engine engine, Agent owner, AgentList<?> ownerPopulation) {
    this.engine = engine;
    this.population = ownerPopulation;
  }

  public static Map<String, IElementDescriptor> createElementDescriptors(Class<?> agentClass) {
    return new HashMap<>();
  }

  public static void traceln(String format, Object... args) {
    System.out.println(String.format(format, args));
  }

  // An error stops the call that raised it.
  public void error(String format, Object... args) {
    throw new RuntimeException(String.format(format, args));
  }

  public void error(Throwable cause, String format, Object... args) {
    throw new RuntimeException(String.format(format, args), cause);
  }

  public void onChange() {
  }

  public void setParametersToDefaultValues() {
  }

  public boolean setParameter(String name, Object value, boolean callOnChange) {
    return false;
  }

  public <T> T getParameter(String name) {
    return null;
  }

  public String[] getParameterNames() {
    return new String[0];
  }

  public void markParametersAreSet() {
    parametersSet = true;
  }

  public void instantiateBaseStructure_xjal() {
  }

  public void onOwnerChanged_xjal() {
  }

  public void doCreate() {
  }

  public void doStart() {
  }

  public void onStartup() {
  }

  public void setupInitialConditions_xjal(Class<?> agentClass) {
  }

  public Object getElementProperty(String element, String property) {
    return null;
  }

  public boolean isEmbeddedAgentPresentationVisible(Agent agent) {
    return true;
  }

  public boolean onShapeClick(int shape, int index, double clickx, double clicky) {
    return false;
  }

  public void drawLinksToAgents(boolean underAgents, LinkToAgentAnimator animator) {
  }

  public AgentList<?> getPopulation() {
    return population;
  }

  // The stand-in has no space: every other agent of the population is in range.
  public List<? extends Agent> agentsInRange(double distance) {
    List<Agent> others = new ArrayList<>();
    if (population != null) {
      population.stream().filter(a -> a != this).forEach(others::add);
    }
    return others;
  }
}
