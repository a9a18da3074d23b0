// Stand-in for a shared internal value of the ML kit that the recognized-text classes read (L_2.j).
package com.google.android.gms.internal.firebase_ml;

public final class K_2 {
}
