package com.fenbenia.justdrive;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

// The host's part: Robolectric plays Android, launching the app through its manifest's launcher intent and
// printing what the screen shows. With -Dclient=... -Dtrecere=... it then logs in as the user would.
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService()); // the app's background work, in turn
		AndroidKeyStoreLocal.instaleaza(); // the device's key store, where the app keeps the key to its saved password
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.fenbenia.justdrive");
		Activity ecran = Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName())
				.asSubclass(Activity.class), launcher).setup().get();
		arata(ecran);
		if (System.getProperty("client") != null) {
			((TextView) ecran.findViewById(R.id.textUser)).setText(System.getProperty("client"));
			((TextView) ecran.findViewById(R.id.textParola)).setText(System.getProperty("trecere", ""));
			ecran.findViewById(R.id.btnLogin).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			arata(ecran);
		}
	}

	static void arata(Activity ecran) {
		System.out.println("=== " + ecran.getClass().getSimpleName());
		arata(ecran.getWindow().getDecorView());
	}

	static void arata(View v) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			if (t instanceof Button) System.out.println("[" + t.getText() + "]");
			else if (t.length() > 0) System.out.println(t.getText());
			else if (t.getHint() != null) System.out.println("(" + t.getHint() + ")");
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) arata(((ViewGroup) v).getChildAt(i));
	}
}
