// Stand-in for a shared internal default of the ML kit that the recognized-text classes read (m).
package com.google.android.gms.internal.firebase_ml;

public final class N_2 {
    public static final N_2 m = new N_2();

    private N_2() {
    }
}
