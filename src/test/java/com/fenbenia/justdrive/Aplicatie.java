package com.fenbenia.justdrive;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

// What the tests share: the stand-in back at its seed data, the device's key store, the app's background work run in turn,
// and the steps a user takes, through the screens as the app joins them.
@RunWith(RobolectricTestRunner.class)
public abstract class Aplicatie {

	HomeActivity home; // the home screen the test started from
	Intent cerere; // the last screen asked for

	@Before
	public void laInceput() {
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
		AndroidKeyStoreLocal.instaleaza();
		cere("reset");
	}

	// asks the stand-in, through the app's JSONParser, what it holds
	static JSONArray cere(String endpoint, String... perechi) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		for (int i = 0; i < perechi.length; i += 2) params.add(new BasicNameValuePair(perechi[i], perechi[i + 1]));
		return new JSONParser().makeHttpRequest("http://www.backend.example/appjd/" + endpoint + ".php", "POST", params);
	}

	static JSONArray masini() {
		return cere("java_login", "client", "ion", "trecere", "ion123");
	}

	static HomeActivity intra(String client, String trecere) {
		HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
		scrie(home, R.id.textUser, client);
		scrie(home, R.id.textParola, trecere);
		apasa(home, R.id.btnLogin);
		return home;
	}

	// the seed account's home screen, on its car number `ecran`, then the module behind `buton`
	<T extends Activity> T modul(int ecran, int buton) {
		home = intra("ion", "ion123");
		for (int i = 0; i < ecran; i++) apasa(home, R.id.btnUrmatoarea);
		apasa(home, buton);
		return deschide(home);
	}

	// starts the screen that `din` asked for, as Android does
	<T extends Activity> T deschide(Activity din) {
		cerere = shadowOf(din).getNextStartedActivity();
		try {
			@SuppressWarnings("unchecked")
			Class<T> clasa = (Class<T>) Class.forName(cerere.getComponent().getClassName());
			return Robolectric.buildActivity(clasa, cerere).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	// the screen last asked for, opened again with the cars as they were before the password changed elsewhere
	<T extends Activity> T cuParolaVeche(Class<T> clasa) throws JSONException {
		JSONArray vechi = masini();
		for (int i = 0; i < vechi.length(); i++) vechi.getJSONObject(i).put("parola", "veche");
		return Robolectric.buildActivity(clasa, new Intent().putExtras(cerere).putExtra("dateMasina", vechi.toString())).setup().get();
	}

	// hands what `ecran` returned to the screen that asked for it
	void inapoi(Activity ecran) {
		shadowOf(home).receiveResult(cerere, shadowOf(ecran).getResultCode(), shadowOf(ecran).getResultIntent());
		gata();
	}

	static void gata() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void apasa(Activity a, int id) {
		a.findViewById(id).performClick();
		gata();
	}

	static void scrie(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static void completeazaPas1(Activity pas1, String user, String parola, String nume, String email) {
		scrie(pas1, R.id.textUser, user);
		scrie(pas1, R.id.textParola, parola);
		scrie(pas1, R.id.textNume, nume);
		scrie(pas1, R.id.textEmail, email);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static AlertDialog alerta() {
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	static void ok(AlertDialog d) {
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		gata();
	}
}
