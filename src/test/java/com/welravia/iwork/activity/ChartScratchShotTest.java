package com.welravia.iwork.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import com.welravia.iwork.bean.common.ContextInfo;
import com.welravia.iwork.bean.services.UserService;
import com.welravia.iwork.server.StandInServer;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ChartScratchShotTest {
	@Test
	public void shots() throws Exception {
		AppTestSupport.resetApp();
		try { StandInServer.start(18080); } catch (java.net.BindException e) { }
		AppTestSupport.nextStarted(Robolectric.buildActivity(IndexActivity.class).setup().get());
		StandInServer server = StandInServer.start(0);
		ContextInfo.HOST_IP = "http://127.0.0.1:" + server.port();
		new UserService(RuntimeEnvironment.getApplication()).checkLogin("zhangsan", "Zs_2024");
		shot(StopAndResetActivity.class, "{'HOUR_TAB_SQL_ID':'CHART_STOP_HOUR','DAY_TAB_SQL_ID':'CHART_STOP_DAY'}", "stop");
		shot(EventRateActivity.class, "{'DAY_TAB_SQL_ID':'CHART_EVENT_DAY','WEEK_TAB_SQL_ID':'CHART_EVENT_WEEK','MONTH_TAB_SQL_ID':'CHART_EVENT_MONTH'}", "event");
		shot(ConnectRateActivity.class, "{'HOUR_TAB_SQL_ID':'CHART_CONNECT_HOUR','DAY_TAB_SQL_ID':'CHART_CONNECT_DAY'}", "connect");
		server.stop();
	}

	private void shot(Class<? extends Activity> c, String config, String name) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), c).putExtra("KEY_MENU_CONFIG", config);
		Activity a = Robolectric.buildActivity(c, intent).setup().get();
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(30);
		}
		View root0 = a.getWindow().getDecorView();
		root0.draw(new Canvas(Bitmap.createBitmap(root0.getWidth(), root0.getHeight(), Bitmap.Config.ARGB_8888)));
		View k = a.findViewById(R.id.k_line_view);
		k.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 400, 300, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		View root = a.getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		try (FileOutputStream out = new FileOutputStream("target-chart/shot-" + name + ".png")) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
