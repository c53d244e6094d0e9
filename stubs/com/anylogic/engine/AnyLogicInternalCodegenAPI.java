// Stand-in for the host simulation engine, which is not to be had here: only what OnnxHelper uses.
package com.anylogic.engine;

public @interface AnyLogicInternalCodegenAPI {
}
