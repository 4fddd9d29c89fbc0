package com.fenbenia.justdrive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;

public class HomeActivityTest extends Aplicatie {

	@Test
	public void logareaArataMasinaSiDeschideFiecareModul() throws Exception {
		home = intra("ion", "ion123");
		assertEquals("B-123-ABC", text(home, R.id.NrMasina));
		assertEquals("Dacia Logan", text(home, R.id.textMarcaModel));
		assertFalse(home.getSharedPreferences("RCPref", 0).getString("trecere", "").contains("ion123"));
		assertEquals("B-123-ABC", text(Robolectric.setupActivity(HomeActivity.class), R.id.NrMasina)); // kept, logs in again

		apasa(home, R.id.btnUrmatoarea);
		assertEquals("CJ-07-XYZ", text(home, R.id.NrMasina));
		int[] butoane = {R.id.btnCar, R.id.btnCosturi, R.id.btnIstoric, R.id.btnPareri, R.id.btnSetariMasina, R.id.btnCont};
		Class<?>[] module = {CarActivity.class, CosturiActivity.class, IstoricServiceActivity.class, PareriActivity.class,
				SetariActivity.class, SetariContActivity.class};
		for (int i = 0; i < butoane.length; i++) {
			apasa(home, butoane[i]);
			Activity modul = deschide(home);
			assertEquals(module[i], modul.getClass());
			assertEquals("2", cerere.getStringExtra("IdMasina"));
			assertEquals("1", cerere.getStringExtra("ecran"));
			assertEquals(2, new JSONArray(cerere.getStringExtra("dateMasina")).length());
			assertTrue(Double.valueOf(cerere.getStringExtra("lungimeMasina")) > 0);
		}
		apasa(home, R.id.btnIstoric);
		deschide(home);
		assertEquals("Volkswagen Golf", cerere.getStringExtra("MarcaModel"));
	}

	@Test
	public void logareaGresitaNuDeschideNimic() {
		home = intra("ion", "");
		assertEquals(home.getString(R.string.info_toate_campurile), toast());
		home = intra("ion", "gresit");
		assertEquals(home.getString(R.string.info_user_sau_parola_gresite), toast());
		assertEquals(View.VISIBLE, home.findViewById(R.id.llLogin).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.llMasina).getVisibility());
		assertNull(home.getSharedPreferences("RCPref", 0).getString("client", null));
	}

	@Test
	public void cuFinishSeInchide() {
		Intent iesire = new Intent(Intent.ACTION_MAIN).putExtra("finish", true);
		assertTrue(Robolectric.buildActivity(HomeActivity.class, iesire).setup().get().isFinishing());
	}
}
