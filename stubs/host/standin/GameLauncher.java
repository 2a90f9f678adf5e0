/*
 * The start command's launcher (see README): Robolectric is the Android host here. It resolves the
 * launcher intent as the home screen does, builds that activity through create, start and resume,
 * and prints what the engine was told and the view tree it shows.
 */
package standin;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameLauncher {

	@Test
	public void start() throws Exception {
		Activity activity = launch();
		System.out.println("started " + activity.getComponentName().flattenToShortString());
		System.out.println("engine was told " + Engine.calls);
		print(activity.getWindow().getDecorView(), "");
	}

	/** Starts the launcher activity as Android does, with the engine's record cleared first. */
	public static Activity launch() throws Exception {
		Engine.calls.clear();
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(main, launch).setup().get();
	}

	private static void print(View view, String indent) {
		System.out.println(indent + view.getClass().getName() + " " + view.getWidth() + "x" + view.getHeight());
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
		}
	}
}
