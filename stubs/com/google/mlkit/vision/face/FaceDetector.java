// Stand-in for ML Kit's face detector (Google Maven only; the model is native code). It finds one
// "face": the box around the pixels that differ from the image's corner colour (the background), or
// none for a plain image.
package com.google.mlkit.vision.face;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.common.InputImage;

import java.util.ArrayList;
import java.util.List;

public class FaceDetector {
    /**
     * Ignores rotation and scans on the calling thread; ML Kit's detector uses the rotation and
     * finishes later.
     */
    public Task<List<Face>> process(InputImage image) {
        Bitmap bitmap = image.getBitmap();
        int background = bitmap.getPixel(0, 0);
        Rect box = null;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (bitmap.getPixel(x, y) != background) {
                    if (box == null) box = new Rect(x, y, x + 1, y + 1);
                    else box.union(x, y, x + 1, y + 1);
                }
            }
        }
        List<Face> faces = new ArrayList<>();
        if (box != null) faces.add(new Face(box));
        return new Task<>(faces);
    }
}
