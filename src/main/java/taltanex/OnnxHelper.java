package taltanex;

import ai.onnxruntime.MapInfo;
import ai.onnxruntime.NodeInfo;
import ai.onnxruntime.OnnxJavaType;
import ai.onnxruntime.OnnxTensor;
import ai.onnxruntime.OnnxValue;
import ai.onnxruntime.OrtEnvironment;
import ai.onnxruntime.OrtException;
import ai.onnxruntime.OrtSession;
import ai.onnxruntime.SequenceInfo;
import ai.onnxruntime.TensorInfo;
import ai.onnxruntime.ValueInfo;

import com.anylogic.engine.Agent;
import com.anylogic.engine.AgentList;
import com.anylogic.engine.AnyLogicCustomProposalPriority;
import com.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.anylogic.engine.Engine;
import com.anylogic.engine.LinkToAgentAnimationSettings;
import com.anylogic.engine.LinkToAgentAnimationSettingsImpl;
import com.anylogic.engine.LinkToAgentCollection;
import com.anylogic.engine.LinkToAgentStandardImpl;
import com.anylogic.engine.Scale;
import com.anylogic.engine.elements.IElementDescriptor;
import com.anylogic.engine.markup.Level;
import com.anylogic.engine.markup.LevelElement;
import com.anylogic.engine.presentation.ColorConstants;
import com.anylogic.engine.presentation.LinkToAgentAnimator;
import com.anylogic.engine.presentation.ModelElementDescriptorUtils;
import com.anylogic.engine.presentation.ShapeCurve;
import com.anylogic.engine.presentation.ShapeGroup;
import com.anylogic.engine.presentation.ShapeModelElementsGroup;
import com.anylogic.engine.presentation.ShapePolyLine;
import com.anylogic.engine.presentation.ShapeText;
import com.anylogic.engine.presentation.ShapeTopLevelPresentationGroup;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.awt.Color;
import java.awt.Font;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import org.apache.commons.lang3.ArrayUtils;

public class OnnxHelper extends Agent {

  public String targetModel;

  @AnyLogicInternalCodegenAPI private static String[] parameterNames;

  OrtSession session;
  OrtEnvironment env;

  @AnyLogicInternalCodegenAPI
  private static Map<String, IElementDescriptor> elementDescriptors =
      Agent.createElementDescriptors(OnnxHelper.class);

  @AnyLogicCustomProposalPriority(type = AnyLogicCustomProposalPriority.Type.STATIC_ELEMENT)
  public static final Scale scale = new Scale(10);

  @AnyLogicInternalCodegenAPI protected static final int stateChartCount = 0;

  @AnyLogicInternalCodegenAPI
  protected static final java.awt.Font text1Font = new java.awt.Font("SansSerif", Font.PLAIN, 10);

  @AnyLogicInternalCodegenAPI protected static final java.awt.Font textFont = text1Font;

  @AnyLogicInternalCodegenAPI protected static final java.awt.Font text2Font = text1Font;

  protected static final Color outlineFillColor = new Color(0xFF141414, true);

  protected static final Color outlineLineColor = new Color(0xFF3E3E3E, true);

  protected static final Color topShadowFillColor = new Color(0xFF070707, true);

  protected static final Color topShadowLineColor = new Color(0xFF070707, true);

  protected static final Color topHighlightFillColor = new Color(0xFF3E3E3E, true);

  protected static final Color topHighlightLineColor = new Color(0xFF3E3E3E, true);

  protected static final Color bottomShadowFillColor = new Color(0xFF070707, true);

  protected static final Color bottomShadowLineColor = new Color(0xFF070707, true);

  protected static final Color bottomHighlightFillColor = new Color(0xFF1E1E1E, true);

  protected static final Color bottomHighlightLineColor = new Color(0xFF1E1E1E, true);

  @AnyLogicInternalCodegenAPI protected static final int text1Shape = 1;

  @AnyLogicInternalCodegenAPI protected static final int outlineShape = 2;

  @AnyLogicInternalCodegenAPI protected static final int topShadowShape = 3;

  @AnyLogicInternalCodegenAPI protected static final int topHighlightShape = 4;

  @AnyLogicInternalCodegenAPI protected static final int bottomShadowShape = 5;

  @AnyLogicInternalCodegenAPI protected static final int bottomHighlightShape = 6;

  @AnyLogicInternalCodegenAPI protected static final int groupShape = 7;

  @AnyLogicInternalCodegenAPI protected static final int textShape = 8;

  @AnyLogicInternalCodegenAPI protected static final int text2Shape = 9;

  @AnyLogicInternalCodegenAPI protected static final int shapeNextId = 10;

  protected ShapeText text1;

  protected ShapeCurve outline;

  protected ShapeCurve topShadow;

  protected ShapePolyLine topHighlight;

  protected ShapeCurve bottomShadow;

  protected ShapePolyLine bottomHighlight;

  protected ShapeGroup group;

  protected ShapeText text;

  protected ShapeText text2;

  protected Level level;

  private Level[] levels;

  protected ShapeTopLevelPresentationGroup presentation;

  protected ShapeModelElementsGroup icon;

  @AnyLogicInternalCodegenAPI
  public static LinkToAgentAnimationSettings _connections_commonAnimationSettings_xjal =
      new LinkToAgentAnimationSettingsImpl(
          false,
          ColorConstants.black,
          1.,
          LINE_STYLE_SOLID,
          ARROW_NONE,
          0.);

  public LinkToAgentCollection<Agent, Agent> connections =
      new LinkToAgentStandardImpl<Agent, Agent>(this, _connections_commonAnimationSettings_xjal);

  private static final ObjectMapper mapper = new ObjectMapper();

  @AnyLogicInternalCodegenAPI private static final long serialVersionUID = 615490492907102570L;

  @AnyLogicInternalCodegenAPI
  public String _targetModel_DefaultValue_xjal() {
    return null;
  }

  public void set_targetModel(String value) {
    // This is a reference comparison. Setting an equal string from a different instance still
    // triggers a reload.
    if (value == targetModel) {
      return;
    }
    String oldValue = targetModel;
    targetModel = value;
    onTargetModelChanged(oldValue);
    onChange();
  }

  /**
   * Reloads from the current path without changing it.
   */
  protected void onChange_targetModel() {
    onTargetModelChanged(targetModel);
  }

  @AnyLogicInternalCodegenAPI
  protected void onTargetModelChanged(String oldValue) {
    reloadSession();
  }

  @Override
  public void setParametersToDefaultValues() {
    super.setParametersToDefaultValues();
    targetModel = _targetModel_DefaultValue_xjal();
  }

  @Override
  public boolean setParameter(String name, Object value, boolean callOnChange) {
    switch (name) {
      case "targetModel":
        if (callOnChange) {
          set_targetModel((String) value);
        } else {
          targetModel = (String) value;
        }
        return true;
    }
    return super.setParameter(name, value, callOnChange);
  }

  @Override
  public <T> T getParameter(String name) {
    switch (name) {
      case "targetModel":
        return (T) targetModel;
    }
    return (T) super.getParameter(name);
  }

  @Override
  public String[] getParameterNames() {
    // The name list is cached in a static field shared by every instance. It is built once from
    // the superclass names plus "targetModel".
    String[] result = parameterNames;
    if (result == null) {
      List<String> list = new ArrayList<String>(Arrays.asList(super.getParameterNames()));
      list.add("targetModel");
      result = list.toArray(new String[list.size()]);
      parameterNames = result;
    }

    return result;
  }

  @AnyLogicInternalCodegenAPI
  public Map<String, IElementDescriptor> getElementDesciptors() {
    return elementDescriptors;
  }

  public Scale getScale() {
    return scale;
  }

  /**
   * env is set in doCreate, so this must not run before the agent is created. If session creation
   * fails, the previous session is kept and the error is reported; else the previous one is closed.
   */
  public void reloadSession() {
    try (OrtSession.SessionOptions options = new OrtSession.SessionOptions()) {
      OrtSession old = session;
      session = env.createSession(targetModel, options);
      if (old != null) {
        old.close();
      }
    } catch (OrtException e) {
      error(e, "Failed to import ONNX model");
    }
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("Active session target: ")
        .append(String.valueOf(targetModel).replaceFirst(".+[\\/\\\\](?=.+?\\.onnx)", ""));
    try {
      sb.append("\n[Inputs]\n\t");
      sb.append(session.getInputInfo().values().stream()
          .map(i -> nodeInfoToString(i)).collect(Collectors.joining("\n\t")));
      sb.append("\n[Outputs]\n\t");
      sb.append(session.getOutputInfo().values().stream()
          .map(i -> nodeInfoToString(i)).collect(Collectors.joining("\n\t")));
    } catch (Exception e) {
      // no session loaded
    }
    return sb.toString();
  }

  /**
   * Produces one line per node. A tensor reads as "name: float[1,*,4]", and a map reads as "name:
   * long -> float | xN".
   */
  String nodeInfoToString(NodeInfo nodeInfo) {
    StringBuilder sb = new StringBuilder(nodeInfo.getName());
    ValueInfo valueInfo = nodeInfo.getInfo();
    // Each branch casts to the class it has just tested, so a ValueInfo of another kind adds only
    // the node name.
    if (valueInfo.getClass().isAssignableFrom(TensorInfo.class)) {
      TensorInfo info = (TensorInfo) valueInfo;
      sb.append(String.format(": %s[%s]", onnxTypeToJavaName(info.type), encodeShape(info.getShape())));
    } else if (valueInfo.getClass().isAssignableFrom(MapInfo.class)) {
      MapInfo info = (MapInfo) valueInfo;
      sb.append(String.format(": %s -> %s | x%s",
          onnxTypeToJavaName(info.keyType),
          onnxTypeToJavaName(info.valueType),
          info.size));
    } else if (valueInfo.getClass().isAssignableFrom(SequenceInfo.class)) {
      SequenceInfo info = (SequenceInfo) valueInfo;
      sb.append(info.sequenceOfMaps ? info.mapInfo.toString() : info.toString());
    }
    return sb.toString();
  }

  /**
   * Predicts an output using the given type as the return type. Uses the key-value pairs of the
   * input as the inputs to the selected session.
   *
   * @param returnType The return type. Note: this must be a supported type (see help note)
   * @param input A map containing string-object key-value pairs, where each string corresponds to 
   * a model input name (see input info section of inspect window)
   * @see #predict(Map)
   * @see #predict(Class, Object[])
   * @see #predict(Object[])
   * @return an object of the specified output type
   */
  public <T> T predict(Class<T> returnType, Map<String, Object> input) {
    Map<String, Object> output = this.predict(input);
    return outputMapToType(returnType, output);
  }

  String encodeShape(long[] shape) {
    // For example, [1, -1, 4] becomes "1,*,4". Spaces and brackets are removed so the result can
    // be used directly as a regex template.
    return Arrays.toString(shape)
        .replaceAll("[\\[\\] ]", "")
        .replaceAll("-1", "*");
  }

  <T> T outputMapToType(Class<T> returnType, Map<String, Object> outputMap) {
    // The map is passed through unchanged, so callers can use Map.class to get the raw output map.
    if (Map.class.isAssignableFrom(returnType)) {
      return returnType.cast(outputMap);
    } else if (List.class.isAssignableFrom(returnType)) {
      List<Object> outputList = outputMap.entrySet()
          .stream()
          .map(e -> e.getValue())
          .collect(Collectors.toList());
      return returnType.cast(outputList);
    } else if (Set.class.isAssignableFrom(returnType)) {
      Set<Object> outputSet = outputMap.entrySet()
          .stream()
          .map(e -> e.getValue())
          .collect(Collectors.toSet());
      return returnType.cast(outputSet);
    } else if (returnType.isPrimitive()) {
      return (T) outputMap.values().stream().findFirst().get();
    } else if (returnType.isArray()) {
      // With a single output, that output is returned as-is, so returnType must be its exact array
      // type, such as float[][].class.
      if (outputMap.size() == 1) {
        return returnType.cast(outputMap.values().stream().findFirst().get());
      }
      // With several outputs, each output becomes one element. For example, two float[][] outputs
      // with returnType float[][][].class give a length-2 array.
      Object retVals = Array.newInstance(returnType.getComponentType(), outputMap.size());
      List<Object> mapVals = new ArrayList<>(outputMap.values());
      IntStream.range(0, mapVals.size()).forEachOrdered(i -> Array.set(retVals, i, mapVals.get(i)));
      return (T) retVals;
    } else {
      error("Return type not currently supported: %s", returnType);
    }
    return null;
  }

  /**
   * Actual array dimensions are always concrete, so no '*' substitution is needed here.
   */
  String encodeShape(int[] shape) {
    return Arrays.toString(shape)
        .replaceAll("[\\[\\] ]", "");
  }

  /**
   * Returns the index of the maximum value in a float[][] array, row-wise.
   *
   * @param array The array (float[][]) to find the max elements of.
   * @return an integer array where the ith element respresents the index of the maximum element in
   * <code>array[i]</code>.
   */
  public static int[] argMax(float[][] array) {
    int[] maxes = new int[array.length];
    for (int i = 0; i < array.length; i++) {
      maxes[i] = argMax(array[i]);
    }
    return maxes;
  }

  /**
   * Returns the index of the maximum value in an array.
   *
   * @param array The array to find the max elements of.
   * @return an integer respresenting the index of the maximum element in <code>array</code>.
   */
  public static int argMax(float[] array) {
    if (array.length == 0) {
      return -1;
    }
    int idx = 0;
    float val = array[0];
    for (int i = 0; i < array.length; i++) {
      if (array[i] > val) {
        idx = i;
        val = array[i];
      }
    }
    return idx;
  }
  
  /**
   * Returns the index of the maximum value in a double[][] array, row-wise.
   *
   * @param array The array (double[][]) to find the max elements of.
   * @return an integer array where the ith element respresents the index of the maximum element in
   * <code>array[i]</code>.
   */
  public static int[] argMax(double[][] array) {
    int[] maxes = new int[array.length];
    for (int i = 0; i < array.length; i++) {
      maxes[i] = argMax(array[i]);
    }
    return maxes;
  }

  /**
   * Returns the index of the maximum value in an array.
   *
   * @param array The array to find the max elements of.
   * @return an integer respresenting the index of the maximum element in <code>array</code>.
   */
  public static int argMax(double[] array) {
    if (array.length == 0) {
      return -1;
    }
    int idx = 0;
    double val = array[0];
    for (int i = 0; i < array.length; i++) {
      if (array[i] > val) {
        idx = i;
        val = array[i];
      }
    }
    return idx;
  }

  /**
   * Jackson performs the conversion. Any failure is logged and yields null, so callers must check
   * for null.
   */
  public static<T> T convert(Object object, Class<T> outputType) {
    try {
      return mapper.convertValue(object, outputType);
    } catch (Exception e) {
      traceln("Conversion of object (type %s) to type %s failed, returning null. Reason: %s", object.getClass(), outputType, e);
      e.printStackTrace();
      return null;
    }
  }

  Map<String, Object> inputDataToMap(Object... inputs) {
    Map<String, Object> imap = new HashMap<>();

    // loose numbers are passed on as a single array input
    if (Number.class.isAssignableFrom(inputs[0].getClass())) {
      inputs = new Object[] { ArrayUtils.toPrimitive(Arrays.copyOf(inputs, inputs.length,
          (Class<? extends Object[]>) Array.newInstance(inputs[0].getClass(), 0).getClass())) }; // puts array into correct dims for input
    }

    try {
      int i = 0;
      for (Map.Entry<String, NodeInfo> entry : this.session.getInputInfo().entrySet()) {
        String name = entry.getKey();
        Object obj = inputs[i];
        // Inputs are matched to model inputs by position, in the iteration order of the session's
        // input info. Each input must therefore line up with that order, and there must be at
        // least as many inputs as the model declares.
        ValueInfo vinfo = entry.getValue().getInfo();
        if (!vinfo.getClass().isAssignableFrom(TensorInfo.class)) {
          error("Not implemented: handling of node type %s.", vinfo.getClass());
        }
        TensorInfo info = (TensorInfo) vinfo;

        // matches the actual shape against the expected one, '*' matching any size
        String expectedShape = encodeShape(info.getShape());
        String actualShape = encodeShape(findArrayDims(obj));

        if (!actualShape.matches(expectedShape.replace("*", "\\d+"))) {
          error(
              "Object at index %s (shape %s) failed to match expected size (input '%s', shape %s). " +
              "See the inspection window of the wrapper object for order/type information.",
              i, actualShape, name, expectedShape);
        }
        
        // matches type (only generic OnnxJavaType)
        Class<?> rootType = getRootComponentType(obj);
        OnnxJavaType convertedType = OnnxJavaType.mapFromClass(rootType);
        if (!info.type.equals(convertedType)) {
          error(
              "Object at index %s (shape %s, component type %s / onnx type %s) failed to match expected type (input '%s', onnx type %s). " +
              "See the inspection window of the wrapper object for order/type information.",
              i, actualShape, rootType, convertedType, name, info.type);
        }

        imap.put(name, obj);

        i += 1;
      }
    } catch (Exception e) {
      error(e, "Problem with getting info in session");
    }
    return imap;
  }

  /**
   * Put a list of objects into the predictor and return the result converted to the given type.
   *
   * @param returnType The return type
   * @param inputs The session inputs, in the order of the model inputs
   * @return an object of the specified output type
   * @see #predict(Class, Map)
   */
  public <T> T predict(Class<T> returnType, Object... inputs) {
    Map<String, Object> input = inputDataToMap(inputs);
    return predict(returnType, input);
  }

  /**
   * Put a map of objects into the predictor and return the result (a map of objects). See other
   * predict methods for other use cases.
   *
   * @param input A string indexed map of the selected session input
   * @return A map of output objects (string indexed)
   */
  public Map<String, Object> predict(Map<String, Object> input) {
    // A session exists only after reloadSession has succeeded. This happens at startup when
    // targetModel is set, or after set_targetModel.
    if (session == null) {
      error("No ONNX models are loaded. Fill in the target model parameter or call `set_targetModel`");
    }
    Map<String, OnnxTensor> tensorInputs = new HashMap<>();
    try {
      // Each entry becomes a tensor whose shape and type are taken from the Java object. Map keys
      // must be model input names.
      for (String name : input.keySet()) {
        OnnxTensor tensor = OnnxTensor.createTensor(env, input.get(name));
        tensorInputs.put(name, tensor);
      }
      Map<String, Object> outputs = new LinkedHashMap<>();
      try (OrtSession.Result result = this.session.run(tensorInputs)) {
        Iterator<Map.Entry<String, OnnxValue>> iter = result.iterator();
        while (iter.hasNext()) {
          Map.Entry<String, OnnxValue> entry = iter.next();
          // getValue converts each output back to plain Java values, such as a float[][] for a 2-D
          // float tensor.
          outputs.put(entry.getKey(), entry.getValue().getValue());
        }
      }
      return outputs;
    } catch (Exception e) {
      error(e, "Prediction failed");
      return null;
    } finally {
      OnnxValue.close(tensorInputs);
    }
  }

  /**
   * Flatten an object into a T[] (i.e., double[][] to Double[])
   *
   * @param  object      The object to flatten
   * @param  elementType The class of the type (autoboxing, i.e., pass in Double.class to get an 
   *                     array of doubles)
   *                
   * @return T[] the elements in an array
   */
  public static <T> T[] flatten(Object object, Class<T> elementType) {
    // Elements come out depth-first in row-major order. For example, {{1, 2}, {3}} becomes [1, 2,
    // 3], with primitives boxed.
    Object[] objArray = _flatten(object).toArray(); // generic Object[]
    Object[] genArray;

    // The array's runtime type follows elementType for the four numeric types, and is Object[]
    // otherwise. Storing a boxed value of a different type, such as Double into Float[], throws
    // ArrayStoreException.
    if (elementType.equals(Integer.TYPE) || elementType.equals(Integer.class))
      genArray = new Integer[objArray.length];
    else if (elementType.equals(Long.TYPE) || elementType.equals(Long.class))
      genArray = new Long[objArray.length];
    else if (elementType.equals(Float.TYPE) || elementType.equals(Float.class))
      genArray = new Float[objArray.length];
    else if (elementType.equals(Double.TYPE) || elementType.equals(Double.class))
      genArray = new Double[objArray.length];
    else genArray = new Object[objArray.length];

    IntStream.range(0, objArray.length).forEach(i -> genArray[i] = objArray[i]);

    return (T[]) genArray;
  }

  private static Stream<Object> _flatten(Object object) {
    // must handle null as well
    return object != null && object.getClass().isArray() ?
        IntStream.range(0, Array.getLength(object))
            .mapToObj(ix -> Array.get(object, ix))
            .flatMap(x -> _flatten(x)) :
        Stream.of(object);
  }


  /**
   * Returns the index of the minimum value in a float[][] array, row-wise.
   *
   * @param array The array (float[][]) to find the min elements of.
   * @return an integer array where the ith element respresents the index of the minimum element in
   * <code>array[i]</code>.
   */
  public static int[] argMin(float[][] array) {
    int[] mins = new int[array.length];
    for (int i = 0; i < array.length; i++) {
      mins[i] = argMin(array[i]);
    }
    return mins;
  }

  /**
   * Returns the index of the minimum value in an array.
   *
   * @param array The array to find the min elements of.
   * @return an integer respresenting the index of the minimum element in <code>array</code>.
   */
  public static int argMin(float[] array) {
    if (array.length == 0) {
      return -1;
    }
    int idx = 0;
    float val = array[0];
    for (int i = 0; i < array.length; i++) {
      if (array[i] < val) {
        idx = i;
        val = array[i];
      }
    }
    return idx;
  }
  
  /**
   * Returns the index of the minimum value in a double[][] array, row-wise.
   *
   * @param array The array (double[][]) to find the min elements of.
   * @return an integer array where the ith element respresents the index of the minimum element in
   * <code>array[i]</code>.
   */
  public static int[] argMin(double[][] array) {
    int[] mins = new int[array.length];
    for (int i = 0; i < array.length; i++) {
      mins[i] = argMin(array[i]);
    }
    return mins;
  }

  /**
   * Returns the index of the minimum value in an array.
   *
   * @param array The array to find the min elements of.
   * @return an integer respresenting the index of the minimum element in <code>array</code>.
   */
  public static int argMin(double[] array) {
    if (array.length == 0) {
      return -1;
    }
    int idx = 0;
    double val = array[0];
    for (int i = 0; i < array.length; i++) {
      if (array[i] < val) {
        idx = i;
        val = array[i];
      }
    }
    return idx;
  }

  /**
   * Put a list of objects into the predictor and return the result (a map of objects) - to use a 
   * list as input, convert it to an array first.
   *
   * @param inputs a list of inputs, each input being presented as an object
   * @return The prediction as a map of object
   * @see #predict(Map)
   */
  public <T> Map<String, Object> predict(Object... inputs) {
    Map<String, Object> input = inputDataToMap(inputs);
    return predict(input);
  }

  /**
   * Identifies the equivalent java class of an onnx type.
   */
  String onnxTypeToJavaName(OnnxJavaType onnxType) {
    switch (onnxType) {
      case FLOAT:  return "float";
      case DOUBLE: return "double";
      case INT8:   return "byte";
      case INT16:  return "short";
      case INT32:  return "int";
      case INT64:  return "long";
      case BOOL:   return "boolean";
      case STRING: return "String";
      default: return "Unknown";
    }
  }

  /**
   * Identifies the java class of a ONNX type that is imported through TensorInfo.
   */
  String onnxTypeToJavaName(TensorInfo.OnnxTensorType tensorType) {
    return onnxTypeToJavaName(OnnxJavaType.mapFromOnnxTensorType(tensorType));
  }

  @AnyLogicInternalCodegenAPI
  public boolean isPublicPresentationDefined() {
    return false;
  }

  @AnyLogicInternalCodegenAPI
  public boolean isEmbeddedAgentPresentationVisible(Agent agent) {
    return super.isEmbeddedAgentPresentationVisible(agent);
  }

  /**
   * These are offsets relative to the shape's position, not absolute coordinates.
   */
  @AnyLogicInternalCodegenAPI protected static final double[] outlinePointsDX() {
    return new double[] {0.0,-1.0,-12.0,-12.0,-12.0,-10.0,0.0,10.0,13.0,13.0,13.0,1.0};
  }

  @AnyLogicInternalCodegenAPI protected static final double[] outlinePointsDY() {
    return new double[] {0.0,0.0,11.0,21.0,28.0,35.0,35.0,35.0,28.0,21.0,11.0,0.0};
  }

  @AnyLogicInternalCodegenAPI protected static final double[] outlinePointsDZ() {
    return new double[] {0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0};
  }

  @AnyLogicInternalCodegenAPI protected static final double[] topShadowPointsDX() {
    return new double[] {0.0,-1.0,-12.0,-12.0,-12.0,-11.15,-11.15,-11.15,-9.0,-9.0,-9.0,0.0,0.0,0.0,10.0,10.0,10.0,11.633,11.633,11.633,13.0,13.0,13.0,1.0};
  }

  @AnyLogicInternalCodegenAPI protected static final double[] topShadowPointsDY() {
    return new double[] {0.0,0.0,11.0,21.0,21.0,18.6,18.6,18.6,20.0,20.0,20.0,11.0,11.0,11.0,20.0,20.0,20.0,17.4,17.4,17.4,21.0,21.0,11.0,0.0};
  }

  @AnyLogicInternalCodegenAPI protected static final double[] topShadowPointsDZ() {
    return new double[] {0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0};
  }

  @AnyLogicInternalCodegenAPI protected static final double[] topHighlightPointsDX() {
    return new double[] {0.0,5.0,5.0,0.0};
  }

  @AnyLogicInternalCodegenAPI protected static final double[] topHighlightPointsDY() {
    return new double[] {0.0,8.0,14.475,10.0};
  }

  @AnyLogicInternalCodegenAPI protected static final double[] topHighlightPointsDZ() {
    return new double[] {0.0,0.0,0.0,0.0};
  }

  @AnyLogicInternalCodegenAPI protected static final double[] bottomShadowPointsDX() {
    return new double[] {0.0,0.0,-7.0,-7.0,-7.0,-12.0,-12.0,-12.0,-10.966999999999999,-10.966999999999999,-10.966999999999999,-8.0,-5.0,5.0,8.0,8.0,8.0,0.0};
  }

  @AnyLogicInternalCodegenAPI protected static final double[] bottomShadowPointsDY() {
    return new double[] {0.0,0.0,2.0,2.0,2.0,0.0,0.0,0.0,1.867,1.867,1.867,3.0,3.0,3.0,-4.0,-11.0,-11.0,0.0};
  }

  @AnyLogicInternalCodegenAPI protected static final double[] bottomShadowPointsDZ() {
    return new double[] {0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0};
  }

  @AnyLogicInternalCodegenAPI protected static final double[] bottomHighlightPointsDX() {
    return new double[] {0.0,-2.7000000000000006,-3.5,-1.5249999999999997,-0.6499999999999999};
  }

  @AnyLogicInternalCodegenAPI protected static final double[] bottomHighlightPointsDY() {
    return new double[] {0.0,2.0500000000000003,4.45,3.6,1.975};
  }

  @AnyLogicInternalCodegenAPI protected static final double[] bottomHighlightPointsDZ() {
    return new double[] {0.0,0.0,0.0,0.0,0.0};
  }

  @AnyLogicInternalCodegenAPI
  private void initializeLevel() {
    level.addAll(new LevelElement[]{text1, text, text2});
  }

  @Override
  @AnyLogicInternalCodegenAPI
  public boolean onShapeClick(int shape, int index, double clickx, double clicky) {
    // event handlers
    switch (shape) {
      // Clicks on the group are consumed, and true is returned. All other shapes go to the
      // superclass.
      case groupShape:
        break;
      default: return super.onShapeClick(shape, index, clickx, clicky);
    }
    return true;
  }

  public Level[] getLevels() {
    return levels;
  }

  @AnyLogicInternalCodegenAPI
  private void createBasePresentationElements() {
    text1 = new ShapeText(SHAPE_DRAW_2D, false, 250.,370.,0.,0.,ColorConstants.red,"Helper functions", text1Font, ALIGNMENT_LEFT);
    // The point count (12) must match the length of each DX/DY/DZ array. The same holds for
    // topShadow (24), topHighlight (4), bottomShadow (18) and bottomHighlight (5).
    outline = new ShapeCurve(true, 0.,-16,outlineLineColor, outlineFillColor, 12, true, outlinePointsDX(), outlinePointsDY(), true, 0.5, LINE_STYLE_SOLID);
    topShadow = new ShapeCurve(true, 0.,-16,topShadowLineColor, topShadowFillColor, 24, true, topShadowPointsDX(), topShadowPointsDY(), true, 0.1, LINE_STYLE_SOLID);
    topHighlight = new ShapePolyLine(SHAPE_DRAW_2D, true, 0., -15, 0., topHighlightLineColor, topHighlightFillColor, 4, topHighlightPointsDX(), topHighlightPointsDY(), topHighlightPointsDZ(), true, 10.0, 0.1, LINE_STYLE_SOLID);
    bottomShadow = new ShapeCurve(true, 5., 16, bottomShadowLineColor, bottomShadowFillColor, 18, true, bottomShadowPointsDX(), bottomShadowPointsDY(), true, 0.1, LINE_STYLE_SOLID);
    bottomHighlight = new ShapePolyLine(SHAPE_DRAW_2D, true, 12.35, 10.275, 0., bottomHighlightLineColor, bottomHighlightFillColor, 5, bottomHighlightPointsDX(), bottomHighlightPointsDY(), bottomHighlightPointsDZ(), true, 10.0, 0.1, LINE_STYLE_SOLID);
    text = new ShapeText(SHAPE_DRAW_2D, false, 250.,90.,0.,0.,ColorConstants.black,"Base method (map input -> map output)", textFont, ALIGNMENT_LEFT);
    text2 = new ShapeText(SHAPE_DRAW_2D, false, 250.,140.,0.,0.,ColorConstants.black,"Derivative methods (map or list input -> custom typed output)", text2Font, ALIGNMENT_LEFT);
  }

  @AnyLogicInternalCodegenAPI
  private void createAgentPresentationElements() {
    group = new ShapeGroup(this, SHAPE_DRAW_2D, true, 0.,0.,0.,0., new Object[]{outline, topShadow, topHighlight, bottomShadow, bottomHighlight}) {
      @AnyLogicInternalCodegenAPI private static final long serialVersionUID = 615490492906337327L;
      @AnyLogicInternalCodegenAPI
      public boolean onClick(double clickx, double clicky) { return OnnxHelper.this.onShapeClick(groupShape, 0, clickx, clicky); }
    };
  }

  @AnyLogicInternalCodegenAPI
  private void createBaseStructureElements() {
  }

  private void instantiatePersistentElements() {
    level = new Level(this, "level", SHAPE_DRAW_2D3D, 0., true, true);
    levels = new Level[] { level };
    createBasePresentationElements();
  }

  @AnyLogicInternalCodegenAPI
  public ShapeTopLevelPresentationGroup getPresentationShape() {
    return presentation;
  }

  @AnyLogicInternalCodegenAPI
  public ShapeModelElementsGroup getModelElementsShape() {
    return icon;
  }

  public OnnxHelper(Engine engine, Agent owner, AgentList<? extends OnnxHelper> ownerPopulation) {
    super(engine, owner, ownerPopulation);
    instantiateBaseStructureThis();
  }

  @Override
  @AnyLogicInternalCodegenAPI
  public void onOwnerChanged_xjal() {
    super.onOwnerChanged_xjal();
    setupReferences();
  }

  @Override
  @AnyLogicInternalCodegenAPI
  public void instantiateBaseStructure_xjal() {
    super.instantiateBaseStructure_xjal();
    instantiateBaseStructureThis();
  }

  @AnyLogicInternalCodegenAPI
  private void instantiateBaseStructureThis() {
    instantiatePersistentElements();
    setupReferences();
  }

  @AnyLogicInternalCodegenAPI
  private void setupReferences() {
  }

  public OnnxHelper() {
    super();
  }

  public OnnxHelper(String targetModel) {
    super();
    // Marks the parameters as set so the path given here is kept rather than replaced by the
    // default, which is null.
    markParametersAreSet();
    this.targetModel = targetModel;
  }

  @Override
  @AnyLogicInternalCodegenAPI
  public void doCreate() {
    // env must be set before anything can create a session, which is why the plain variables are
    // set up first.
    super.doCreate();
    setupOnnxHelperPlainVariables();
    createAgentPresentationElements();
    // The level has to hold its shapes before it is initialized, and the presentation group wraps
    // the level only after that.
    initializeLevel();
    level.initialize();
    presentation = new ShapeTopLevelPresentationGroup(this, true,0.,0.,0.,0., new Object[]{level});
    icon = new ShapeModelElementsGroup(this, (ModelElementDescriptorUtils[])getElementProperty("taltanex.OnnxHelper.icon", "modelElementDescriptors"), new Object[]{group});
    icon.setIconOffsets(0.,-10.);
    setupInitialConditions_xjal(OnnxHelper.class);
    createBaseStructureElements();
  }

  @Override
  @AnyLogicInternalCodegenAPI
  public void doStart() {
    super.doStart();
  }

  @Override
  @AnyLogicInternalCodegenAPI
  public void onStartup() {
    super.onStartup();
    // With no path, no session is created, and predict reports that no model is loaded.
    if (targetModel != null) {
      reloadSession();
    }
  }

  @AnyLogicInternalCodegenAPI
  public void setupPlainVariables_xjal() {
    setupOnnxHelperPlainVariables();
  }

  @AnyLogicInternalCodegenAPI
  private void setupOnnxHelperPlainVariables() {
    env = OrtEnvironment.getEnvironment();
  }

  public LinkToAgentCollection<? extends Agent, ? extends Agent> getLinkToAgentStandard_xjal() {
    return connections;
  }

  @Override
  @AnyLogicInternalCodegenAPI
  public void drawLinksToAgents(boolean underAgents, LinkToAgentAnimator animator) {
    super.drawLinksToAgents(underAgents, animator);
    // Links are drawn only in the pass beneath agents, so they never cover agent shapes.
    if (underAgents) {
      animator.drawLink(this, connections, true, true);
    }
  }

  @Override
  public AgentList<? extends OnnxHelper> getPopulation() {
    return (AgentList<? extends OnnxHelper>) super.getPopulation();
  }

  public List<? extends OnnxHelper> agentsInRange(final double distance) {
    return (List<? extends OnnxHelper>) super.agentsInRange(distance);
  }

  /**
   * Takes an any dimensional array or collection and extracts the dimensions from the highest to
   * lowest (left to right). A collection counts as a single dimension.
   */
  int[] findArrayDims(Object o) {
    return _findArrayDims(o, new ArrayList<Integer>()).stream().mapToInt(i -> i).toArray();
  }

  private ArrayList<Integer> _findArrayDims(Object o,
                                            ArrayList<Integer> dims) { // list keeps the order
    // Only the first element is followed at each level, so a jagged array reports the lengths
    // along its first row. An empty array cannot be probed. A Collection contributes only its
    // size, as one dimension. A non-array, non-collection value yields null.
    if (o.getClass().isArray()) {
      // The recursion stops when the first element is no longer an array. For example, new
      // float[2][3] gives [2, 3].
      if (Array.get(o, 0).getClass().isArray()) {
        dims.add(Array.getLength(o));
        return _findArrayDims(Array.get(o, 0), dims);
      } else {
        dims.add(Array.getLength(o));
        return dims;
      }
    } else if (Collection.class.isAssignableFrom(o.getClass())) {
      Collection<?> c = (Collection<?>) o;
      dims.add(c.size());
      return dims;
    } else { // single element
      return null;
    }
  }

  /**
   * Strips every array level. For example, float[][].class gives float.class, and Double[].class
   * gives Double.class.
   */
  Class<?> getRootComponentType(Object o) {
    return _getRootComponentType(o.getClass());
  }

  private Class<?> _getRootComponentType(Class<?> cls) {
    if (cls.isArray()) {
      return _getRootComponentType(cls.getComponentType());
    } else {
      return cls;
    }
  }

}
