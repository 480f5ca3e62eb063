// Stand-in for the king signature pad's android.king.signature.PaintActivity (not served). The finger
// is a device: onCreate copies the image named by the system property "dms.signature.image" into
// the cache dir and finishes with RESULT_OK and the copy's path in the extra "path"; with no image
// it finishes with RESULT_CANCELED. Extras read: "format" ("JPG"/"PNG", the file extension).
package android.king.signature;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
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
        try (InputStream in = new FileInputStream(source); OutputStream os = new FileOutputStream(out)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                os.write(buf, 0, n);
            }
            return out;
        } catch (IOException e) {
            Log.w("PaintActivity", "cannot save signature", e);
            return null;
        }
    }
}
