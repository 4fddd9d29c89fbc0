package com.fenbenia.justdrive;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import org.json.JSONObject;
import org.junit.Test;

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
		assertEquals("parola9", cont.getSharedPreferences("RCPref", 0).getString("trecere", null));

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
		assertEquals("ion123", cont.getSharedPreferences("RCPref", 0).getString("trecere", null));
		assertEquals(2, masini().length());
	}
}
