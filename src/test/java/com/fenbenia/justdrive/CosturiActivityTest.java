package com.fenbenia.justdrive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class CosturiActivityTest extends Aplicatie {

	@Test
	public void totalurileMasiniiSiPePerioada() {
		CosturiActivity costuri = modul(0, R.id.btnCosturi);
		assertEquals("1530 RON", text(costuri, R.id.textCosturiTotale));
		assertEquals("255 RON", text(costuri, R.id.textMedieCosturiTotaleLuna));
		assertEquals("8.5 RON", text(costuri, R.id.textMedieCosturiTotaleZi));
		assertEquals("450 RON", text(costuri, R.id.textCosturiTotaleBenzina));
		assertEquals("75 RON", text(costuri, R.id.textMediaBenzinaLunara));

		apasa(costuri, R.id.btnCalendar);
		((DatePicker) alerta().findViewById(R.id.dpStartDate)).updateDate(2026, 9, 1);
		((DatePicker) alerta().findViewById(R.id.dpEndDate)).updateDate(2026, 9, 31);
		ok(alerta());
		assertEquals("01.10.2026 - 31.10.2026", text(costuri, R.id.textPerioada));
		assertEquals("280 RON", text(costuri, R.id.textCosturiTotale));
		assertEquals("250 RON", text(costuri, R.id.textCosturiTotaleBenzina));
	}

	@Test
	public void unCostSeAdaugaModificaSiSterge() {
		CosturiActivity costuri = modul(0, R.id.btnCosturi);
		apasa(costuri, R.id.btnPlus);
		Dialog adauga = ShadowDialog.getLatestDialog();
		adauga.findViewById(R.id.dialogButtonOK).performClick();
		assertEquals(costuri.getString(R.string.info_toate_campurile), toast());
		Spinner tip = (Spinner) adauga.findViewById(R.id.spinnerTipCost);
		tip.setSelection(6); // Spalatorie
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		((TextView) adauga.findViewById(R.id.textValoare)).setText("99");
		((DatePicker) adauga.findViewById(R.id.datePicker1)).updateDate(2026, 11, 1);
		adauga.findViewById(R.id.dialogButtonOK).performClick();
		gata();
		assertEquals("1629 RON", text(costuri, R.id.textCosturiTotale));
		apasa(costuri, R.id.btnPlus); // the next cost needs its own type
		adauga = ShadowDialog.getLatestDialog();
		((TextView) adauga.findViewById(R.id.textValoare)).setText("50");
		adauga.findViewById(R.id.dialogButtonOK).performClick();
		assertEquals(costuri.getString(R.string.info_toate_campurile), toast());
		adauga.dismiss();

		apasa(costuri, R.id.textDetalii);
		LinearLayout detalii = (LinearLayout) costuri.findViewById(R.id.ll_detalii);
		assertEquals(1008, detalii.getChildAt(0).getId()); // the newest first
		assertEquals("Spalatorie", text(costuri, 3008));
		assertEquals("99 RON", text(costuri, 4008));
		assertEquals("Reparatie", text(costuri, 3005));

		apasa(costuri, 1008);
		Dialog modifica = ShadowDialog.getLatestDialog();
		((TextView) modifica.findViewById(R.id.textValoare)).setText("120");
		modifica.findViewById(R.id.dialogButtonOK).performClick();
		gata();
		assertEquals("120 RON", text(costuri, 4008));
		assertEquals("Spalatorie", text(costuri, 3008));

		costuri.findViewById(1008).performLongClick();
		ok(alerta());
		assertEquals(costuri.getString(R.string.info_inregistrarea_a_fost_stearsa), toast());
		assertNull(costuri.findViewById(1008));
		assertEquals(5, cere("java_get_detalii_costuri", "client", "ion", "trecere", "ion123", "idmasina", "1").length());
	}

	@Test
	public void detaliileGrupatePeTipuri() {
		CosturiActivity costuri = modul(0, R.id.btnCosturi);
		apasa(costuri, R.id.textDetalii);
		apasa(costuri, R.id.btnSwitch);
		ExpandableListAdapter grupuri = ((ExpandableListView) costuri.findViewById(R.id.expandableListView1)).getExpandableListAdapter();
		assertEquals(4, grupuri.getGroupCount());
		assertEquals("Combustibil", ((CosturiActivity.Group) grupuri.getGroup(0)).string);
		assertEquals(2, grupuri.getChildrenCount(0));
		assertEquals("Spalatorie", ((CosturiActivity.Group) grupuri.getGroup(3)).string);
		TextView suma = (TextView) grupuri.getGroupView(0, false, null, null).findViewById(R.id.textKm);
		assertEquals("450.0 RON  ", suma.getText().toString());
	}
}
