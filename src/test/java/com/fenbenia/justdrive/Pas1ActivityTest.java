package com.fenbenia.justdrive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Pas1ActivityTest {

	private final PausedExecutorService fundal = new PausedExecutorService();

	@Before
	public void setUp() {
		ShadowPausedAsyncTask.overrideExecutor(fundal);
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
		Pas1Activity pas1 = Robolectric.setupActivity(Pas1Activity.class);
		((TextView) pas1.findViewById(R.id.textUser)).setText(user);
		((TextView) pas1.findViewById(R.id.textParola)).setText(parola);
		((TextView) pas1.findViewById(R.id.textNume)).setText(nume);
		((TextView) pas1.findViewById(R.id.textEmail)).setText(email);
		pas1.findViewById(R.id.btnPas2).performClick();

		assertEquals(pas1.getString(mesaj), ShadowToast.getTextOfLatestToast());
		assertEquals(0, fundal.runAll());
		assertEquals(View.GONE, pas1.findViewById(R.id.progressBar1).getVisibility());
		assertNull(shadowOf(pas1).getNextStartedActivity());
	}
}
