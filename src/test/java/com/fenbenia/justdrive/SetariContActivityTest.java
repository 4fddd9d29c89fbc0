package com.fenbenia.justdrive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class SetariContActivityTest extends Aplicatie {

	static void scrieInDialog(String text) {
		((EditText) shadowOf(alerta()).getView()).setText(text);
		ok(alerta());
	}

	@Test
	public void contulSeModifica() throws Exception {
		SetariContActivity cont = modul(0, R.id.btnCont);
		assertEquals("Popescu", text(cont, R.id.textNume));
		apasa(cont, R.id.rlNume);
		scrieInDialog("Po");
		assertEquals(cont.getString(R.string.info_nume_minim_3_caractere), toast());
		apasa(cont, R.id.rlNume);
		scrieInDialog("Popovici");
		assertEquals("Popovici", text(cont, R.id.textNume));
		apasa(cont, R.id.rlNume);
		scrieInDialog("Попович"); // the app's languages include Russian and Chinese
		assertEquals("Попович", text(cont, R.id.textNume));

		apasa(cont, R.id.rlUM);
		shadowOf(alerta()).clickOnItem(1);
		ok(alerta());
		assertEquals("mile", text(cont, R.id.textUM));
		apasa(cont, R.id.rlCurrency);
		shadowOf(alerta()).clickOnItem(1);
		gata();
		assertEquals("USD", text(cont, R.id.textCurrency));

		apasa(cont, R.id.rlParola);
		scrieInDialog("parola9");
		assertFalse(cont.getSharedPreferences("RCPref", 0).getString("trecere", "").contains("parola9"));
		assertEquals("B-123-ABC", text(Robolectric.setupActivity(HomeActivity.class), R.id.NrMasina)); // the new one is kept

		assertEquals(0, masini().length()); // the old password no longer logs in
		JSONObject masina = cere("java_login", "client", "ion", "trecere", "parola9").getJSONObject(0);
		assertEquals("Попович", masina.getString("nume"));
		assertEquals("mile", masina.getString("um"));
		assertEquals("USD", masina.getString("moneda"));
	}

	// a password changed meanwhile: the new password is refused and not kept for the next log-in
	@Test
	public void oSchimbareRefuzataNuSePastreaza() throws Exception {
		modul(0, R.id.btnCont);
		SetariContActivity cont = cuParolaVeche(SetariContActivity.class);
		apasa(cont, R.id.rlParola);
		scrieInDialog("parola9");
		assertEquals(cont.getString(R.string.info_operatiunea_nu_a_reusit), toast());
		assertEquals("B-123-ABC", text(Robolectric.setupActivity(HomeActivity.class), R.id.NrMasina)); // the old one logs in
		assertEquals(2, masini().length());
	}
}
