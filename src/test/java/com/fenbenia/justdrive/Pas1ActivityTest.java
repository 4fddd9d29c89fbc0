package com.fenbenia.justdrive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

public class Pas1ActivityTest extends Aplicatie {

	private final PausedExecutorService fundal = new PausedExecutorService();

	// a free user name and e-mail go on to step 2 with the car makes; a taken one stays here
	@Test
	public void verificareaUseruluiSiMailului() throws Exception {
		home = Robolectric.setupActivity(HomeActivity.class);
		apasa(home, R.id.btnInregistrare);
		Pas1Activity pas1 = deschide(home);
		completeazaPas1(pas1, "ion", "parola1", "Ionescu", "ionescu@exemplu.ro");
		apasa(pas1, R.id.btnPas2);
		assertEquals(pas1.getString(R.string.info_user_sau_mail_inregistrate), toast());
		assertNull(shadowOf(pas1).getNextStartedActivity());

		scrie(pas1, R.id.textUser, "ionescu");
		apasa(pas1, R.id.btnPas2);
		Intent pas2 = shadowOf(pas1).getNextStartedActivity();
		assertEquals(Pas2Activity.class.getName(), pas2.getComponent().getClassName());
		assertEquals("Dacia", new JSONArray(pas2.getStringExtra("arrayMarci")).getJSONObject(0).getString("marca"));
		assertEquals("ionescu", pas2.getStringExtra("user"));
		assertEquals("RO", pas2.getStringExtra("tara"));
	}

	// fiecare camp gresit da mesajul lui si nu trimite nicio cerere
	@Test
	public void campurileGresiteSuntRefuzate() {
		incearca("", "parola1", "Ion", "ion@exemplu.ro", R.string.info_toate_campurile);
		incearca("io", "parola1", "Ion", "ion@exemplu.ro", R.string.info_user_minim_3_caractere);
		incearca("ion", "abc", "Ion", "ion@exemplu.ro", R.string.info_parola_minim_4_caractere);
		incearca("ion", "parola1", "Ion", "ion@exemplu", R.string.info_adresa_mail_nu_este_valida);
	}

	private void incearca(String user, String parola, String nume, String email, int mesaj) {
		ShadowPausedAsyncTask.overrideExecutor(fundal);
		Pas1Activity pas1 = Robolectric.setupActivity(Pas1Activity.class);
		fundal.runAll(); // the country look-up, started with the screen
		completeazaPas1(pas1, user, parola, nume, email);
		pas1.findViewById(R.id.btnPas2).performClick();

		assertEquals(pas1.getString(mesaj), ShadowToast.getTextOfLatestToast());
		assertEquals(0, fundal.runAll());
		assertEquals(View.GONE, pas1.findViewById(R.id.progressBar1).getVisibility());
		assertNull(shadowOf(pas1).getNextStartedActivity());
	}
}
