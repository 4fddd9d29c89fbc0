package com.fenbenia.justdrive;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.DatePicker;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class IstoricServiceActivityTest extends Aplicatie {

	static ExpandableListAdapter vizite(IstoricServiceActivity istoric) {
		return ((ExpandableListView) istoric.findViewById(R.id.expandableListView1)).getExpandableListAdapter();
	}

	@Test
	public void istoriculPeViziteSeCompleteazaSiSeSterge() {
		IstoricServiceActivity istoric = modul(0, R.id.btnIstoric);
		assertEquals("Istoric pana la 10/09/2026", text(istoric, R.id.textDataIstoric));
		assertEquals(2, vizite(istoric).getGroupCount());
		assertEquals("10/09/2026", ((IstoricServiceActivity.Group) vizite(istoric).getGroup(0)).string);
		assertEquals(2, vizite(istoric).getChildrenCount(0));
		assertEquals("120000 km - Schimb ulei", vizite(istoric).getChild(0, 0));

		apasa(istoric, R.id.btnPlus);
		Dialog operatiune = ShadowDialog.getLatestDialog();
		((TextView) operatiune.findViewById(R.id.textOperatiuneNoua)).setText("Distributie");
		operatiune.findViewById(R.id.dialogButtonOK).performClick();
		assertEquals(istoric.getString(R.string.info_toate_campurile), toast());
		((TextView) operatiune.findViewById(R.id.textKmNoi)).setText("130000");
		((TextView) operatiune.findViewById(R.id.NumeService)).setText("Garaj Partener");
		((DatePicker) operatiune.findViewById(R.id.datePicker1)).updateDate(2026, 10, 20);
		operatiune.findViewById(R.id.dialogButtonOK).performClick();
		gata();
		assertEquals(istoric.getString(R.string.info_istoricul_a_fost_actualizat), toast());
		assertEquals(3, vizite(istoric).getGroupCount());
		assertEquals("20/11/2026", ((IstoricServiceActivity.Group) vizite(istoric).getGroup(0)).string);
		assertEquals("130000 km - Distributie", vizite(istoric).getChild(0, 0));

		// a long press on a visit deletes all its operations
		ExpandableListView lista = (ExpandableListView) istoric.findViewById(R.id.expandableListView1);
		lista.getOnItemLongClickListener().onItemLongClick(lista, vizite(istoric).getGroupView(1, false, null, lista), 1,
				ExpandableListView.getPackedPositionForGroup(1));
		ok(alerta());
		assertEquals(2, vizite(istoric).getGroupCount());
		assertEquals("02/03/2026", ((IstoricServiceActivity.Group) vizite(istoric).getGroup(1)).string);
		assertEquals(2, cere("java_get_istoric_service", "client", "ion", "trecere", "ion123", "idmasina", "1").length());
	}
}
