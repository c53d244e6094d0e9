/*
 * Tests OnnxHelper on small model files, each made on a path under src/test/resources and started
 * through Engine.start as the host would, then checked through its description, predictions, model
 * switching and static array helpers. Failures surface as RuntimeException because the stub
 * Agent.error throws one. Mismatch checks read the message of that exception's cause through
 * causeOf.
 */
package taltanex;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.anylogic.engine.Engine;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

class OnnxHelperTest {

  static final String MODELS = "src/test/resources/";

  // The agent made on a model and started as the host starts it.
  static OnnxHelper started(String model) {
    OnnxHelper helper = new OnnxHelper(MODELS + model);
    Engine.start(helper);
    return helper;
  }

  /**
   * Runs a call that must throw a RuntimeException and returns its cause's message; an exception
   * with no cause would end here in a NullPointerException.
   */
  static String causeOf(Runnable call) {
    return assertThrows(RuntimeException.class, call::run).getCause().getMessage();
  }

  @Test
  void startsOnModelAndDescribesIt() {
    // Outputs are listed b then a, in the model's order rather than alphabetical order.
    assertEquals("Active session target: two_outputs.onnx\n[Inputs]\n\tX: float[*,4]\n"
        + "[Outputs]\n\tb: float[*,4]\n\ta: float[*]", started("two_outputs.onnx").toString());
  }

  @Test
  void predictsWithMap() {
    Map<String, Object> out = started("two_outputs.onnx")
        .predict(Map.of("X", new float[][] {{1, 2, 3, 4}, {0, 0, 0, 1}}));
    // b doubles each element; a sums each row, 1+2+3+4=10 and 0+0+0+1=1.
    assertArrayEquals(new float[][] {{2, 4, 6, 8}, {0, 0, 0, 2}}, (float[][]) out.get("b"));
    assertArrayEquals(new float[] {10, 1}, (float[]) out.get("a"));
  }

  @Test
  void predictsWithPositionalInputsAndChecksThem() {
    OnnxHelper helper = started("add.onnx");
    // Positional arrays go to the inputs in order, the first to A and the second to B, so C is
    // {1+3, 2+4}.
    Map<String, Object> out = helper.predict(new float[][] {{1, 2}}, new float[][] {{3, 4}});
    assertArrayEquals(new float[][] {{4, 6}}, (float[][]) out.get("C"));
    // Index 1 in the message is the argument's position: a 1x3 array fails B's 1x2 shape, and a
    // double array fails float input A.
    assertTrue(causeOf(() -> helper.predict(new float[][] {{1, 2}}, new float[][] {{3, 4, 5}}))
        .startsWith("Object at index 1 (shape 1,3) failed to match expected size (input 'B', shape 1,2)"));
    assertTrue(causeOf(() -> helper.predict(new double[][] {{1, 2}}, new float[][] {{3, 4}}))
        .contains("onnx type DOUBLE) failed to match expected type (input 'A', onnx type FLOAT)"));
  }

  @Test
  void predictsLooseNumbersAsOneArray() {
    OnnxHelper helper = started("sum.onnx");
    // Several boxed Floats feed the single input x as one array, and s is 1-2+3=2; boxed Doubles
    // reach the model as DOUBLE and fail the float check.
    assertEquals(2f, helper.predict(1f, -2f, 3f).get("s"));
    assertTrue(causeOf(() -> helper.predict(1d, -2d, 3d))
        .contains("onnx type DOUBLE) failed to match expected type (input 'x', onnx type FLOAT)"));
  }

  @Test
  void predictsWithReturnType() {
    OnnxHelper helper = started("two_outputs.onnx");
    Object x = new float[][] {{1, 2, 3, 4}};
    assertEquals(Set.of("a", "b"), helper.predict(Map.class, x).keySet());
    // several outputs come in the model's order, b before a
    List<?> list = helper.predict(List.class, x);
    assertArrayEquals(new float[][] {{2, 4, 6, 8}}, (float[][]) list.get(0));
    // Object[] keeps the same order as List, so index 1 is a, the row sum 1+2+3+4=10.
    Object[] array = helper.predict(Object[].class, x);
    assertArrayEquals(new float[] {10}, (float[]) array[1]);
    // This message is read from the outer exception, not its cause, and names the refused class.
    assertEquals("Return type not currently supported: class java.lang.String",
        assertThrows(RuntimeException.class, () -> helper.predict(String.class, x)).getMessage());

    OnnxHelper add = started("add.onnx");
    // With a single output C, an array return type gives that output alone.
    float[][] sum = add.predict(float[][].class, new float[][] {{1, 2}}, new float[][] {{3, 4}});
    assertArrayEquals(new float[][] {{4, 6}}, sum);
    // sum.onnx's output s has shape [], so it comes back as a plain float, 1+2+3=6.
    float s = started("sum.onnx").predict(float.class, (Object) new float[] {1, 2, 3});
    assertEquals(6f, s);
  }

  @Test
  void changesModelAndKeepsOldSessionOnFailure() {
    OnnxHelper helper = started("sum.onnx");
    // Both set_targetModel and setParameter("targetModel", ...) replace the session, and toString
    // then shows the new model's inputs.
    helper.set_targetModel(MODELS + "add.onnx");
    assertTrue(helper.toString().contains("[Inputs]\n\tA: float[1,2]\n\tB: float[1,2]"));
    assertTrue(helper.setParameter("targetModel", MODELS + "sum.onnx", true));
    assertTrue(helper.toString().endsWith("x: float[3]\n[Outputs]\n\ts: float[]"));
    // A file that cannot be imported throws, yet the sum.onnx session loaded before it still
    // answers afterwards.
    RuntimeException missing = assertThrows(RuntimeException.class,
        () -> helper.set_targetModel(MODELS + "missing.onnx"));
    assertEquals("Failed to import ONNX model", missing.getMessage());
    assertEquals(6f, helper.predict(Map.of("x", new float[] {1, 2, 3})).get("s"));
  }

  @Test
  void reportsThatNoModelIsLoaded() {
    // Made with no model path, the agent starts with a null target, and any prediction, even from
    // an empty map, is refused.
    OnnxHelper helper = new OnnxHelper();
    Engine.start(helper);
    assertTrue(helper.toString().startsWith("Active session target: null"));
    assertTrue(assertThrows(RuntimeException.class, () -> helper.predict(Map.of()))
        .getMessage().startsWith("No ONNX models are loaded"));
  }

  @Test
  void argMaxAndArgMinTakeFirstIndexOnTies() {
    // Ties keep the first index: {1,3,3} gives 1 and {2,2,1} gives 0; an empty row gives -1.
    assertArrayEquals(new int[] {1, 0, -1}, OnnxHelper.argMax(new float[][] {{1, 3, 3}, {2, 2, 1}, {}}));
    assertArrayEquals(new int[] {1, 0, -1}, OnnxHelper.argMax(new double[][] {{1, 3, 3}, {2, 2, 1}, {}}));
    // argMin also keeps the first of equal values: {1,3,1} gives 0, and {2,2,1} gives 2.
    assertArrayEquals(new int[] {0, 2, -1}, OnnxHelper.argMin(new float[][] {{1, 3, 1}, {2, 2, 1}, {}}));
    assertArrayEquals(new int[] {0, 2, -1}, OnnxHelper.argMin(new double[][] {{1, 3, 1}, {2, 2, 1}, {}}));
  }

  @Test
  void convertsOrGivesNull() {
    assertArrayEquals(new double[] {1, 2}, OnnxHelper.convert(new float[] {1, 2}, double[].class));
    // A value that cannot be converted gives null instead of an exception.
    assertNull(OnnxHelper.convert("not a number", Integer.class));
  }

  @Test
  void flattensIntoArrayOfElementType() {
    // Rows of unequal length are joined in order into one array of the given element type.
    Float[] flat = OnnxHelper.flatten(new float[][] {{1, 2}, {3}}, Float.class);
    assertArrayEquals(new Float[] {1f, 2f, 3f}, flat);
  }

  @Test
  void consumesClickOnIconGroup() {
    OnnxHelper helper = started("sum.onnx");
    // The icon group claims the click, while onShapeClick on the outline shape declines it.
    assertTrue(helper.group.onClick(0, 0));
    assertFalse(helper.onShapeClick(OnnxHelper.outlineShape, 0, 0, 0));
  }
}
