import com.anylogic.engine.Engine;
import com.fasterxml.jackson.databind.ObjectMapper;

import taltanex.OnnxHelper;

/**
 * Does the host's part: makes the agent on a model, starts it as the host would, and calls it.
 * Arguments: a model path, then optional numbers passed to predict as loose Float values.
 */
public class OnnxHelperExample {

  public static void main(String[] args) throws Exception {
    OnnxHelper helper = new OnnxHelper(args[0]);
    Engine.start(helper);
    System.out.println(helper);
    if (args.length > 1) {
      Object[] numbers = new Object[args.length - 1];
      for (int i = 1; i < args.length; i++) {
        numbers[i - 1] = Float.valueOf(args[i]);
      }
      System.out.println(new ObjectMapper().writeValueAsString(helper.predict(numbers)));
    }
  }
}
