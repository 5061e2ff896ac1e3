/*
 * Checks both factory methods against an ease-in-out curve, and checks the sampled fallback
 * against the platform curve, including clamping and a vertical jump.
 */
package androidx.core.view.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Path;
import android.view.animation.Interpolator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PathInterpolatorCompatTest {
    private static Path ease() {
        Path path = new Path();
        // With no moveTo the path starts at (0,0), so it matches the curve built from four
        // numbers.
        path.cubicTo(0.42f, 0f, 0.58f, 1f, 1f, 1f);
        return path;
    }

    private static void assertEases(Interpolator curve) {
        assertEquals(0f, curve.getInterpolation(0f), 0.001f);
        assertEquals(1f, curve.getInterpolation(1f), 0.001f);
        // Below the diagonal early and above it late: the shape of an ease-in-out curve.
        assertTrue(curve.getInterpolation(0.25f) < 0.2f);
        assertTrue(curve.getInterpolation(0.75f) > 0.8f);
    }

    @Test
    public void bezierAndPathFollowTheCurve() {
        assertEases(PathInterpolatorCompat.create(0.42f, 0f, 0.58f, 1f));
        assertEases(PathInterpolatorCompat.create(ease()));
    }

    @Test
    public void sampledCurveMatchesThePlatformClampsAndSteps() {
        Interpolator platform = PathInterpolatorCompat.create(0.42f, 0f, 0.58f, 1f);
        Interpolator sampled = new PathInterpolatorApi14(0.42f, 0f, 0.58f, 1f);
        // Float steps give about 0.1, 0.3, 0.5, 0.7 and 0.9; the two results must agree within
        // 0.01.
        for (float x = 0.1f; x < 1f; x += 0.2f) {
            assertEquals(platform.getInterpolation(x), sampled.getInterpolation(x), 0.01f);
        }
        assertEquals(0f, sampled.getInterpolation(-1f), 0f);
        assertEquals(1f, sampled.getInterpolation(2f), 0f);

        Path step = new Path();
        // A flat run to x 0.5, a vertical rise there, then flat at y 1: inputs just either side of
        // 0.5 must read 0 and 1.
        step.lineTo(0.5f, 0f);
        step.lineTo(0.5f, 1f);
        step.lineTo(1f, 1f);
        Interpolator stepped = new PathInterpolatorApi14(step);
        assertEquals(0f, stepped.getInterpolation(0.49f), 0.001f);
        assertEquals(1f, stepped.getInterpolation(0.51f), 0.001f);
    }
}
