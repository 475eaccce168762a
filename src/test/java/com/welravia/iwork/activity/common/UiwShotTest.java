package com.welravia.iwork.activity.common;

import static org.robolectric.Shadows.shadowOf;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Config;
import com.welravia.iwork.activity.*;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class UiwShotTest {
    static void shot(View root, String name) throws Exception {
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream("target-uiw2/" + name + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, out); }
    }
    @Test
    public void shots() throws Exception {
        com.welravia.iwork.bean.common.GesturePwdUtil.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).clearGesturePwd();
        GesturePwdActivity a = Robolectric.buildActivity(GesturePwdActivity.class).setup().get();
        View grid = ((FrameLayout) a.findViewById(R.id.gesture_container)).getChildAt(0);
        float block = grid.getWidth() / 3f;
        int[] pts = {1, 5, 9, 6};
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < pts.length; i++) {
            float x = ((pts[i] - 1) % 3 + 0.5f) * block, y = ((pts[i] - 1) / 3 + 0.5f) * block;
            grid.dispatchTouchEvent(MotionEvent.obtain(t, t + i, i == 0 ? 0 : 2, x, y, 0));
        }
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 9, 2, block * 1.2f, block * 2.3f, 0));
        shot(a.getWindow().getDecorView(), "gesture_drawing");
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, 1, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
        a.getWindow().getDecorView().measure(View.MeasureSpec.makeMeasureSpec(a.getWindow().getDecorView().getWidth(), 1073741824), View.MeasureSpec.makeMeasureSpec(a.getWindow().getDecorView().getHeight(), 1073741824));
        shot(a.getWindow().getDecorView(), "gesture_first_done");

        Activity b = Robolectric.buildActivity(Activity.class).setup().get();
        b.setContentView(R.layout.fragment_timeout);
        LinearLayout body = (LinearLayout) b.findViewById(R.id.tableBodyLl);
        for (int i = 0; i < 30; i++) { TextView tv = new TextView(b); tv.setText("row " + i); tv.setPadding(20, 20, 20, 20); body.addView(tv); }
        shadowOf(Looper.getMainLooper()).idle();
        View refresh = b.findViewById(R.id.pullToRefreshView);
        View root = b.getWindow().getDecorView();
        t = SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, 0, 100, 100, 0));
        for (int i = 1; i <= 10; i++) refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + i, 2, 100, 100 + 40 * i, 0));
        shadowOf(Looper.getMainLooper()).idle();
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), 1073741824), View.MeasureSpec.makeMeasureSpec(root.getHeight(), 1073741824));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        shot(root, "refresh_release");
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, 1, 100, 500, 0));
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), 1073741824), View.MeasureSpec.makeMeasureSpec(root.getHeight(), 1073741824));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        shot(root, "refresh_refreshing");

        AttachDetailProgress p = new AttachDetailProgress(b);
        p.setTitle("正在下载");
        p.show();
        p.setDMax(3 * 1024 * 1024);
        p.setDProgress(1300 * 1024);
        shadowOf(Looper.getMainLooper()).idle();
        shot(p.getWindow().getDecorView(), "attach_progress");
    }
}
