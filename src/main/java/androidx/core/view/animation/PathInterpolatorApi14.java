/*
 * Approximates an easing curve without the platform interpolator. The constructor walks a Path
 * once and stores sampled points, and getInterpolation then answers from those tables by binary
 * search and straight-line interpolation. The tables are filled once and never changed, so
 * repeated reads cost nothing more on the path.
 */
package androidx.core.view.animation;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.view.animation.Interpolator;

/**
 * Samples a path into x/y tables and interpolates linearly between the samples.
 */
class PathInterpolatorApi14 implements Interpolator {
    private static final float GRANULARITY = 0.002f;
    /**
     * xs[i] and ys[i] are the same sample; both arrays have the same length.
     */
    private final float[] xs;
    private final float[] ys;

    PathInterpolatorApi14(float x1, float y1, float x2, float y2) {
        // The cubic runs from (0,0) to (1,1), so the first and last samples sit at those ends.
        this(buildPath(x1, y1, x2, y2));
    }

    PathInterpolatorApi14(Path path) {
        PathMeasure pathMeasure = new PathMeasure(path, false);
        float length = pathMeasure.getLength();
        // One sample per 0.002 of path length; a path of length 1.5 gives 750 segments and 751
        // points.
        int segments = (int) (length / GRANULARITY);
        int points = segments + 1;
        this.xs = new float[points];
        this.ys = new float[points];
        float[] position = new float[2];
        for (int i = 0; i < points; i++) {
            // Samples are evenly spaced by distance along the path, not by x. The last sample
            // lands at the full length.
            pathMeasure.getPosTan((i * length) / segments, position, null);
            this.xs[i] = position[0];
            this.ys[i] = position[1];
        }
    }

    private static Path buildPath(float x1, float y1, float x2, float y2) {
        Path path = new Path();
        path.moveTo(0.0f, 0.0f);
        // The two given points are control points only; the curve need not pass through them.
        path.cubicTo(x1, y1, x2, y2, 1.0f, 1.0f);
        return path;
    }

    @Override
    public float getInterpolation(float input) {
        // Inputs outside 0..1 clamp to the end values.
        if (input <= 0.0f) {
            return 0.0f;
        }
        if (input >= 1.0f) {
            return 1.0f;
        }
        // The search assumes xs never decreases along the path.
        int high = this.xs.length - 1;
        int low = 0;
        // Binary search for the sample interval that contains the input.
        while (high - low > 1) {
            int mid = (low + high) / 2;
            if (input < this.xs[mid]) {
                high = mid;
            } else {
                low = mid;
            }
        }
        float highX = this.xs[high];
        float lowX = this.xs[low];
        float span = highX - lowX;
        // Two samples with the same x would divide by zero, so the lower sample's y is used.
        if (span == 0.0f) {
            return this.ys[low];
        }
        float lowY = this.ys[low];
        // With lowX 0.4, highX 0.5 and input 0.42, the fraction is 0.2, so the result is a fifth
        // of the way from lowY to the upper y.
        return (((input - lowX) / span) * (this.ys[high] - lowY)) + lowY;
    }
}
