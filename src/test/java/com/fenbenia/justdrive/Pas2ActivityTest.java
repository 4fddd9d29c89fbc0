package com.fenbenia.justdrive;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

public class Pas2ActivityTest extends Aplicatie {

	@Test
	public void inregistrareaFaceContulSiPrimaMasina() {
		home = Robolectric.setupActivity(HomeActivity.class);
		apasa(home, R.id.btnInregistrare);
		Pas1Activity pas1 = deschide(home);
		completeazaPas1(pas1, "maria", "maria1", "Ionescu", "maria@exemplu.ro");
		apasa(pas1, R.id.btnPas2);
		Pas2Activity pas2 = deschide(pas1);

		scrie(pas2, R.id.textNrMasina, "B-55-MRA");
		apasa(pas2, R.id.btnSalveaza);
		assertEquals(pas2.getString(R.string.info_toate_campurile), toast());
		assertEquals(0, cere("java_login", "client", "maria", "trecere", "maria1").length());

		scrie(pas2, R.id.textModel, "Sandero");
		apasa(pas2, R.id.btnSalveaza);
		HomeActivity acasa = deschide(pas2);
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, cerere.getFlags());
		assertEquals("B-55-MRA", text(acasa, R.id.NrMasina));
		assertEquals("Dacia Sandero", text(acasa, R.id.textMarcaModel));
		assertEquals(1, cere("java_login", "client", "maria", "trecere", "maria1").length());
	}

	@Test
	public void oMasinaNouaDinSetari() {
		SetariActivity setari = modul(0, R.id.btnSetariMasina);
		apasa(setari, R.id.btnAdd);
		AdaugaMasinaActivity adauga = deschide(setari);
		scrie(adauga, R.id.textMarca, "Ford");
		scrie(adauga, R.id.textModel, "Focus");
		scrie(adauga, R.id.textNrMasina, "IS-10-FCS");
		apasa(adauga, R.id.btnSalveaza);
		HomeActivity acasa = deschide(adauga);
		apasa(acasa, R.id.btnUrmatoarea);
		apasa(acasa, R.id.btnUrmatoarea);
		assertEquals("IS-10-FCS", text(acasa, R.id.NrMasina));
		assertEquals("Ford Focus", text(acasa, R.id.textMarcaModel));
	}
}
