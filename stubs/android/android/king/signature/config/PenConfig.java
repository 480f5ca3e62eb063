// Stand-in for the king signature pad's config class (obfuscated android.king.signature.a.c in the
// app; not served): settings of the signing screen.
package android.king.signature.config;

import android.graphics.Color;

public class PenConfig {
    /** Accent colour of the signing screen. */
    public static int THEME_COLOR = Color.parseColor("#0c53ab");
    /** Ink colour. */
    public static int PAINT_COLOR = Color.BLACK;
}
