package com.fenbenia.justdrive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Test;

public class PareriActivityTest extends Aplicatie {

	static String parerea(PareriActivity pareri, int rand) {
		LinearLayout lista = (LinearLayout) pareri.findViewById(R.id.linearDinamic);
		return ((TextView) ((RelativeLayout) lista.getChildAt(2 * rand)).getChildAt(0)).getText().toString();
	}

	@Test
	public void pareriSeCitescSiSeAdauga() throws Exception {
		PareriActivity pareri = modul(0, R.id.btnPareri);
		assertTrue(parerea(pareri, 0).startsWith("Andrei Pop - Ford Focus"));
		assertTrue(parerea(pareri, 1).startsWith("Maria Ionescu - Skoda Octavia"));

		scrie(pareri, R.id.textNotite, "Foarte multumit de revizie.");
		apasa(pareri, R.id.btnAdauga);
		assertEquals("Selecteaza un calificativ !", toast());
		scrie(pareri, R.id.textNotite, "");
		apasa(pareri, R.id.happy);
		apasa(pareri, R.id.btnAdauga);
		assertEquals("Completati parerea dvs. !", toast());
		assertEquals(2, cere("java_get_pareri").length());

		scrie(pareri, R.id.textNotite, "Foarte multumit de revizie.");
		apasa(pareri, R.id.btnAdauga);
		assertEquals("Parerea ta a fost adaugata !", toast());
		assertTrue(parerea(pareri, 0).startsWith("Ion Popescu - Dacia Logan"));
		JSONArray toate = cere("java_get_pareri");
		assertEquals(3, toate.length());
		assertEquals("Foarte multumit de revizie.", toate.getJSONObject(2).getString("parere"));
		assertEquals("1", toate.getJSONObject(2).getString("calificativ"));

		scrie(pareri, R.id.textNotite, "Inca o parere, fara calificativ.");
		apasa(pareri, R.id.btnAdauga);
		assertEquals("Selecteaza un calificativ !", toast());
		assertEquals(3, cere("java_get_pareri").length());
	}

	// a password changed meanwhile: the opinion is not saved, and not shown as if it were
	@Test
	public void oParereRefuzataNuApare() throws Exception {
		modul(0, R.id.btnPareri);
		PareriActivity pareri = cuParolaVeche(PareriActivity.class);
		apasa(pareri, R.id.happy);
		scrie(pareri, R.id.textNotite, "Foarte multumit de revizie.");
		apasa(pareri, R.id.btnAdauga);
		assertEquals(pareri.getString(R.string.info_operatiunea_nu_a_reusit), toast());
		assertTrue(parerea(pareri, 0).startsWith("Andrei Pop - Ford Focus"));
		assertEquals(2, cere("java_get_pareri").length());
	}
}
