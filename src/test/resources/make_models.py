# Makes the tiny test models once (Debian's python3-onnx): /usr/bin/python3 make_models.py
import onnx
from onnx import TensorProto as T, helper as h

def save(name, nodes, inputs, outputs, inits=()):
    graph = h.make_graph(nodes, name, inputs, outputs, list(inits))
    model = h.make_model(graph, opset_imports=[h.make_opsetid("", 13)], ir_version=8)
    onnx.checker.check_model(model)
    onnx.save(model, name + ".onnx")

# outputs declared b then a: b = X*2, a = row sums
save("two_outputs",
     [h.make_node("Mul", ["X", "two"], ["b"]),
      h.make_node("ReduceSum", ["X", "axis"], ["a"], keepdims=0)],
     [h.make_tensor_value_info("X", T.FLOAT, ["N", 4])],
     [h.make_tensor_value_info("b", T.FLOAT, ["N", 4]),
      h.make_tensor_value_info("a", T.FLOAT, ["N"])],
     [h.make_tensor("two", T.FLOAT, [], [2.0]), h.make_tensor("axis", T.INT64, [1], [1])])

save("sum",
     [h.make_node("ReduceSum", ["x"], ["s"], keepdims=0)],
     [h.make_tensor_value_info("x", T.FLOAT, [3])],
     [h.make_tensor_value_info("s", T.FLOAT, [])])

save("add",
     [h.make_node("Add", ["A", "B"], ["C"])],
     [h.make_tensor_value_info("A", T.FLOAT, [1, 2]), h.make_tensor_value_info("B", T.FLOAT, [1, 2])],
     [h.make_tensor_value_info("C", T.FLOAT, [1, 2])])
