/*
 * Picks an Interpolator by API level: the platform PathInterpolator from API 21, otherwise
 * PathInterpolatorApi14, which samples the same curve. Both factory methods make the choice on
 * each call and hold no state.
 */
package androidx.core.view.animation;

import android.graphics.Path;
import android.os.Build;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

/**
 * Uses the platform PathInterpolator on API 21 and later, otherwise a sampled fallback.
 */
public abstract class PathInterpolatorCompat {
    /**
     * The control points shape a cubic from (0,0) to (1,1). Below API 21 the curve is sampled into
     * tables instead.
     */
    public static Interpolator create(float x1, float y1, float x2, float y2) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return PlatformInterpolators.cubicBezier(x1, y1, x2, y2);
        }
        return new PathInterpolatorApi14(x1, y1, x2, y2);
    }

    /**
     * The path is used as given; the platform constructor requires it to start at (0,0) and end at
     * (1,1).
     */
    public static Interpolator create(Path path) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return PlatformInterpolators.fromPath(path);
        }
        return new PathInterpolatorApi14(path);
    }

    /**
     * Callers reach these only behind the API 21 check.
     */
    abstract static class PlatformInterpolators {
        /**
         * Both methods just forward their arguments to the matching PathInterpolator constructor.
         */
        static PathInterpolator fromPath(Path path) {
            return new PathInterpolator(path);
        }

        static PathInterpolator cubicBezier(float x1, float y1, float x2, float y2) {
            return new PathInterpolator(x1, y1, x2, y2);
        }
    }
}
