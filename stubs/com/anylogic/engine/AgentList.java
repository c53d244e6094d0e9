// Stand-in for the host simulation engine, which is not to be had here: only what OnnxHelper uses.
package com.anylogic.engine;

import java.util.ArrayList;

public class AgentList<E extends Agent> extends ArrayList<E> {
}
