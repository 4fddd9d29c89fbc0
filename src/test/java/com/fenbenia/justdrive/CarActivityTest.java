package com.fenbenia.justdrive;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ImageView;

import org.json.JSONArray;
import org.junit.Test;

public class CarActivityTest extends Aplicatie {

	@Test
	public void numarulSiCuloareaSeModificaPeServerSiAcasa() throws Exception {
		CarActivity masina = modul(0, R.id.btnCar);
		assertEquals("Dacia Logan", text(masina, R.id.textDataIstoric));
		apasa(masina, R.id.rlProgramare);
		((EditText) shadowOf(alerta()).getView()).setText("B-999-XYZ");
		ok(alerta());
		assertEquals("B-999-XYZ", text(masina, R.id.textITP));
		apasa(masina, R.id.rlCuloare);
		shadowOf(alerta()).clickOnItem(7);
		gata();
		assertEquals("Negru", text(masina, R.id.textCuloare));

		assertEquals("B-999-XYZ", masini().getJSONObject(0).getString("nrmasina"));
		assertEquals("Negru", masini().getJSONObject(0).getString("culoare"));
		apasa(masina, R.id.btnInapoi);
		JSONArray rezultat = new JSONArray(shadowOf(masina).getResultIntent().getStringExtra("result"));
		assertEquals("Negru", rezultat.getJSONObject(0).getString("culoare"));
		inapoi(masina);
		assertEquals("B-999-XYZ", text(home, R.id.NrMasina));
		assertEquals(R.drawable.masina_mea_neagra,
				shadowOf(((ImageView) home.findViewById(R.id.btnSetari)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void modificarileGresiteSuntRefuzate() throws Exception {
		CarActivity masina = modul(0, R.id.btnCar);
		apasa(masina, R.id.rlSerieSasiu);
		((EditText) shadowOf(alerta()).getView()).setText("UU1LSDAAH");
		ok(alerta());
		assertEquals(masina.getString(R.string.info_serie_sasiu), toast());
		assertEquals("UU1LSDAAH12345678", text(masina, R.id.textSerie));

		// a password changed meanwhile: the stand-in changes nothing, and the screen says so
		masina = cuParolaVeche(CarActivity.class);
		apasa(masina, R.id.rlProgramare);
		((EditText) shadowOf(alerta()).getView()).setText("B-000-AAA");
		ok(alerta());
		assertEquals(masina.getString(R.string.info_operatiunea_nu_a_reusit), toast());
		assertEquals("B-123-ABC", text(masina, R.id.textITP));
		assertEquals("B-123-ABC", masini().getJSONObject(0).getString("nrmasina"));
		assertEquals("UU1LSDAAH12345678", masini().getJSONObject(0).getString("seriesasiu"));
	}
}
