// Stand-in for the ML kit's holder of a shared internal value (j).
package com.google.android.gms.internal.firebase_ml;

public final class L_2 {
    public static final K_2 j = new K_2();

    private L_2() {
    }
}
