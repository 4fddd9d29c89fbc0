package com.fenbenia.justdrive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class SetariActivityTest extends Aplicatie {

	static void adaugaAlerta(SetariActivity setari, String alerta) {
		apasa(setari, R.id.btnPlus);
		Dialog adauga = ShadowDialog.getLatestDialog();
		((TextView) adauga.findViewById(R.id.textAlerta)).setText(alerta);
		adauga.findViewById(R.id.dialogButtonOK).performClick();
		gata();
	}

	@Test
	public void dateleMasiniiSeModifica() throws Exception {
		SetariActivity setari = modul(0, R.id.btnSetariMasina);
		apasa(setari, R.id.rlITP);
		((DatePickerDialog) alerta()).updateDate(2027, 4, 20);
		ok(alerta());
		assertEquals("20/05/2027", text(setari, R.id.textITP));

		apasa(setari, R.id.rlAnvelopeVara);
		((EditText) shadowOf(alerta()).getView()).setText("195/65 R15");
		ok(alerta());
		assertEquals("195/65 R15", text(setari, R.id.textAnvelopeVara));

		CheckBox casco = (CheckBox) setari.findViewById(R.id.checkCASCO);
		assertTrue(casco.isChecked());
		apasa(setari, R.id.checkCASCO);
		assertEquals(setari.getString(R.string.alerta_casco_inactiva), toast());

		JSONObject masina = masini().getJSONObject(0);
		assertEquals("20/05/2027", masina.getString("itp"));
		assertEquals("195/65 R15", masina.getString("anvelope_vara"));
		assertEquals("0", masina.getString("amcasco"));
	}

	// a password changed meanwhile: nothing is saved, the screen says so and keeps the cars it was given
	@Test
	public void modificarileRefuzateNuStricaMasinile() throws Exception {
		modul(0, R.id.btnSetariMasina);
		SetariActivity setari = cuParolaVeche(SetariActivity.class);
		apasa(setari, R.id.rlITP);
		((DatePickerDialog) alerta()).updateDate(2027, 4, 20);
		ok(alerta());
		assertEquals(setari.getString(R.string.info_operatiunea_nu_a_reusit), toast());
		assertEquals("15/03/2027", text(setari, R.id.textITP));

		apasa(setari, R.id.rlAnvelopeVara);
		((EditText) shadowOf(alerta()).getView()).setText("195/65 R15");
		ok(alerta());
		assertEquals("185/65 R15", text(setari, R.id.textAnvelopeVara));

		adaugaAlerta(setari, "Schimb placute");
		assertEquals(setari.getString(R.string.info_operatiunea_nu_a_reusit), toast());
		assertNull(setari.findViewById(3004));

		setari.onBackPressed();
		JSONArray rezultat = new JSONArray(shadowOf(setari).getResultIntent().getStringExtra("result"));
		assertEquals(2, rezultat.length());
		assertEquals("15/03/2027", rezultat.getJSONObject(0).getString("itp"));
		assertEquals("15/03/2027", masini().getJSONObject(0).getString("itp"));
	}

	@Test
	public void alerteleProprii() {
		SetariActivity setari = modul(0, R.id.btnSetariMasina);
		assertEquals("Revizie anuala", text(setari, 3002));
		adaugaAlerta(setari, "Schimb placute");
		assertEquals(setari.getString(R.string.info_alerta_a_fost_adaugata), toast());
		assertEquals("Schimb placute", text(setari, 3004));

		apasa(setari, 1004);
		Dialog modifica = ShadowDialog.getLatestDialog();
		((TextView) modifica.findViewById(R.id.textAlerta)).setText("Schimb discuri");
		modifica.findViewById(R.id.dialogButtonOK).performClick();
		gata();
		assertEquals("Schimb discuri", text(setari, 3004));
		assertEquals(3, cere("java_get_alerte_custom", "client", "ion", "trecere", "ion123", "idmasina", "1").length());

		setari.findViewById(1004).performLongClick();
		ok(alerta());
		assertEquals(setari.getString(R.string.info_alerta_a_fost_stearsa), toast());
		assertNull(setari.findViewById(1004));
		assertEquals(2, cere("java_get_alerte_custom", "client", "ion", "trecere", "ion123", "idmasina", "1").length());
	}

	@Test
	public void stergereaMasiniiSiIesireaDinCont() {
		SetariActivity setari = modul(1, R.id.btnSetariMasina);
		apasa(setari, R.id.btnDelete);
		ok(alerta());
		assertTrue(setari.isFinishing());
		inapoi(setari);
		assertEquals("B-123-ABC", text(home, R.id.NrMasina));
		assertEquals(View.GONE, home.findViewById(R.id.btnUrmatoarea).getVisibility());
		assertEquals(1, masini().length());

		apasa(home, R.id.btnSetariMasina);
		setari = deschide(home);
		assertEquals(View.INVISIBLE, setari.findViewById(R.id.btnDelete).getVisibility()); // the last car stays
		apasa(setari, R.id.btnLogOut);
		assertFalse(setari.getSharedPreferences("RCPref", 0).contains("trecere"));
		HomeActivity iesire = deschide(setari);
		assertTrue(cerere.getBooleanExtra("finish", false));
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, cerere.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
		assertTrue(iesire.isFinishing());
	}
}
