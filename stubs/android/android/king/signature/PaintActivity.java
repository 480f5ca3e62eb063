// Stand-in for the king signature pad's android.king.signature.PaintActivity (not served). The finger
// is a device: onCreate takes the drawing from the image named by the system property
// "dms.signature.image", saves it on white into the cache dir and finishes with RESULT_OK and the
// saved file's path in the extra "path"; with no image it finishes with RESULT_CANCELED. Extras
// read: "format" ("JPG"/"PNG", the file's format).
package android.king.signature;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class PaintActivity extends Activity {
    public static final String SIGNATURE_IMAGE_PROPERTY = "dms.signature.image";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        File saved = sign();
        if (saved != null) {
            setResult(RESULT_OK, new Intent().putExtra("path", saved.getAbsolutePath()));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private File sign() {
        String source = System.getProperty(SIGNATURE_IMAGE_PROPERTY);
        if (source == null || !new File(source).isFile()) {
            return null;
        }
        String format = getIntent().getStringExtra("format");
        String ext = "PNG".equalsIgnoreCase(format) ? ".png" : ".jpg";
        File dir = new File(getCacheDir(), "signature");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        File out = new File(dir, "sign_" + System.currentTimeMillis() + ext);
        // The drawing, on white, saved in the format asked for.
        Bitmap drawn = BitmapFactory.decodeFile(source);
        if (drawn == null) {
            return null;
        }
        Bitmap page = Bitmap.createBitmap(drawn.getWidth(), drawn.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(page);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(drawn, 0, 0, null);
        try (OutputStream os = new FileOutputStream(out)) {
            page.compress(".png".equals(ext) ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, os);
            return out;
        } catch (IOException e) {
            Log.w("PaintActivity", "cannot save signature", e);
            return null;
        }
    }
}
