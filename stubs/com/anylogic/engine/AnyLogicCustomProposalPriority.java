// Stand-in for the host simulation engine, which is not to be had here: only what OnnxHelper uses.
package com.anylogic.engine;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface AnyLogicCustomProposalPriority {

  enum Type { STATIC_ELEMENT }

  Type type();
}
