// Stand-in for tyrantgit's ExplosionField (not served): an overlay attached to the activity window;
// explode() shakes the view briefly, then fades and shrinks it to nothing (no particles).
package tyrantgit.explosionfield;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

public class ExplosionField extends View {

    public ExplosionField(Context context) {
        super(context);
    }

    public static ExplosionField attach2Window(Activity activity) {
        ViewGroup root = (ViewGroup) activity.findViewById(Window.ID_ANDROID_CONTENT);
        ExplosionField field = new ExplosionField(activity);
        if (root != null) {
            root.addView(field, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return field;
    }

    public void explode(final View view) {
        view.animate().translationX(6f).setDuration(50).withEndAction(new Runnable() {
            @Override
            public void run() {
                view.animate().translationX(0f).alpha(0f).scaleX(0f).scaleY(0f).setDuration(150).start();
            }
        }).start();
    }
}
