// Stand-in for ZXingLite 1.x com.king.zxing.Intents (not served): the result extra name.
package com.king.zxing;

public final class Intents {
    private Intents() {
    }

    public static final class Scan {
        public static final String RESULT = "SCAN_RESULT";

        private Scan() {
        }
    }
}
