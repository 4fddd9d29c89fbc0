package com.fenbenia.justdrive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;

public class CatalogTest extends Aplicatie {

	static View rand(android.app.Activity ecran, int j) {
		return ((LinearLayout) ecran.findViewById(R.id.linear1)).getChildAt(2 * j);
	}

	static String pret(ProduseActivity produse) {
		return ((TextView) ((ViewGroup) rand(produse, 0)).getChildAt(1)).getText().toString();
	}

	@Test
	public void dinMasinaPanaLaDetaliilePiesei() {
		CarActivity masina = modul(0, R.id.btnCar);
		apasa(masina, R.id.btnCatalog);
		CategoriiActivity categorii = deschide(masina);
		assertEquals("Dacia Logan", text(categorii, R.id.textMarcaModel));
		assertEquals("Filtre", ((TextView) rand(categorii, 0)).getText().toString());
		rand(categorii, 0).performClick();
		ProducatoriActivity producatori = deschide(categorii);
		assertEquals(4, ((LinearLayout) producatori.findViewById(R.id.linear1)).getChildCount()); // Bosch and Mann

		((ViewGroup) rand(producatori, 0)).getChildAt(0).performClick();
		assertEquals("SUNA", pret((ProduseActivity) deschide(producatori)));
		((ViewGroup) rand(producatori, 1)).getChildAt(0).performClick();
		ProduseActivity produse = deschide(producatori);
		assertEquals("35 RON", pret(produse));

		((ViewGroup) rand(produse, 0)).getChildAt(2).performClick();
		DetaliiProdusActivity detalii = deschide(produse);
		assertEquals("Filtru ulei Mann W 712/75", text(detalii, R.id.textProdus));
		assertEquals("W71275", text(detalii, R.id.textCodProdus));
		assertEquals("35 RON", text(detalii, R.id.textPret));
		assertEquals("Diametru: 76 mm\nInaltime: 79 mm", text(detalii, R.id.textSpecificatii));
		assertNotNull(((ImageView) detalii.findViewById(R.id.imgProdus)).getDrawable());
		apasa(detalii, R.id.textPret);
		assertEquals(Intent.ACTION_DIAL, shadowOf(detalii).getNextStartedActivity().getAction());
	}

	@Test
	public void faraServiceNuExistaCatalog() {
		CarActivity masina = modul(1, R.id.btnCar);
		assertEquals(View.INVISIBLE, masina.findViewById(R.id.btnCatalog).getVisibility());
		assertEquals(View.INVISIBLE, masina.findViewById(R.id.textCatalog).getVisibility()); // and its word
	}
}
