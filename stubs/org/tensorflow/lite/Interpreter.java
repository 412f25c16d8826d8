// Stand-in for TensorFlow Lite's Interpreter (an AAR with native code). The model file holds, as
// text, the input side and the embedding size ("112 192"); running it averages the input values over
// as many equal slices as the embedding has dimensions, so that similar pixels give similar vectors.
package org.tensorflow.lite;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public class Interpreter {
    public static class Options {
        /**
         * The thread count is ignored here, whereas TensorFlow Lite uses it for inference.
         */
        public Options setNumThreads(int threads) {
            return this;
        }
    }

    public static class Tensor {
        private final int[] shape;

        Tensor(int[] shape) {
            this.shape = shape;
        }

        public int[] shape() {
            return shape;
        }
    }

    private final int side;
    private final int size;

    public Interpreter(ByteBuffer model, Options options) {
        byte[] text = new byte[model.remaining()];
        model.get(text);
        String[] numbers = new String(text, StandardCharsets.US_ASCII).trim().split("\\s+");
        side = Integer.parseInt(numbers[0]);
        size = Integer.parseInt(numbers[1]);
    }

    public Tensor getInputTensor(int index) {
        return new Tensor(new int[]{1, side, side, 3});
    }

    public Tensor getOutputTensor(int index) {
        return new Tensor(new int[]{1, size});
    }

    public void run(Object input, Object output) {
        ByteBuffer in = (ByteBuffer) input;
        float[] embedding = ((float[][]) output)[0];
        int values = in.remaining() / 4;
        for (int i = 0; i < values; i++) {
            // This adds into the given output, so the output must start at zero, whereas
            // TensorFlow Lite overwrites its outputs.
            embedding[(int) ((long) i * size / values)] += in.getFloat();
        }
    }
}
