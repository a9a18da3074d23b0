// Stand-in for the ML kit's text-recognizer options (the app passes them and nothing reads them).
package com.google.android.gms.internal.firebase_ml;

public final class TextRecognizerOptions {
}
