/*
 * b() builds a new cd1 from the object fetched through a, cast to t71, and the static xh0.a after
 * passing it to za4.b.
 */
package com.google.android.gms.internal.ads;

public final class l11 implements ra4 {
    private final jb4 a;
    private final jb4 b;

    @Override
    public final Object b() {
        t71 first = (t71) this.a.b();
        ei3 dependency = xh0.a;
        za4.b(dependency);
        return new cd1(first, dependency);
    }

    public l11(jb4 a, jb4 b) {
        this.a = a;
        this.b = b;
    }
}
