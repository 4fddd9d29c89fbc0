/*
 * Shows the settings screen for one car and lets the user edit them, with every change saved
 * through a server request. onCreate reads a JSON array of cars from the launching Intent and
 * picks the entry whose idmasina equals the IdMasina extra. It fills the views from that entry and
 * wires tap handlers that open date pickers, text dialogs, a colour list or the custom-alert
 * dialogs. Each edit starts an AsyncTask that posts the stored credentials and car id. Its
 * onPostExecute updates the views, replaces or patches the shared json array and sets taskTerminat
 * to 1. Back navigation returns json to the caller only while taskTerminat is above zero, so the
 * caller always receives the latest car list. Custom alerts are loaded into jsona and drawn as
 * rows whose view ids are derived from the alert id, and the edit and delete tasks look those rows
 * up by the same offsets.
 */
package com.fenbenia.justdrive;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * State is shared between onCreate, the dialog callbacks and the AsyncTask subclasses. All of it
 * is read and written on the UI thread, except the doInBackground bodies, which only read the
 * credential fields and write their own task fields or jsona.
 */
public class SetariActivity extends Activity {
	
	/**
	 * Made visible before each server request starts. It is hidden again in the task's
	 * onPostExecute, or handed to HomeActivity.nereusit when a request fails.
	 */
	private ProgressBar progress;
	
	private ImageView btnSetari, imgCuloare;
	/**
	 * Opens showCustomDialog, which collects the text and date for a new custom alert.
	 */
	ImageView btnPlus;
	private RelativeLayout 	rlITP, rlRCA, rlCASCO, rlRovigneta, rlAnvelopeVara, rlAnvelopeIarna, 
							rlNrMasina, rlSerieSasiu, rlCuloare;
	private TextView 	NrMasinaMic,
						textITP, textRCA, textCASCO, textRovigneta, textAnvelopeVara, textAnvelopeIarna,
						textSerieSasiu, textCuloare, textAnFabricatie, textCapacitate, textPutere, textCodMotor, textCombustibil, textMarcaModel;
	private CheckBox checkCASCO, checkRovigneta;  
	private EditText	textNotite;
	private ImageView 	imageView1;
	ImageView iv;
	
	/**
	 * onCreate fills these from the car entry that matches IdMasinaPass. IdMasina, client and
	 * trecere are overwritten for every entry the loop reads, so after the loop they hold the
	 * values of the last entry read. Every request sends client, trecere and IdMasinaPass as the
	 * car id.
	 */
	String 	IdMasina, IdMasinaPass, ecran, itp, rca, casco, rovigneta,
    		anvelope_vara, anvelope_iarna, NrMasina, SerieSasiu, amcasco, amrovigneta, Culoare, notite,
    		cant_ulei, specif_ulei, cant_ulei_cut_man, tip_ulei_cut_man, cant_ulei_cut_aut, tip_ulei_cut_aut, cant_ulei_dif_fata, tip_ulei_dif_fata, cant_ulei_dif_spate, tip_ulei_dif_spate, cant_lichid_servo, tip_lichid_servo, cant_lichid_racire, tip_lichid_racire, cant_lichid_frana, cant_lichid_frana_cut_man, cant_lichid_frana_cut_aut, tip_lichid_frana, cant_freon, tip_freon, capacitate_rezervor,
    		client, trecere, MarcaModel, AnFabricatie, Capacitate, Putere, CodMotor, Combustibil, ClientService;
	/**
	 * Set to 0 when a request starts and to 1 when a task finishes or fails through nereusit.
	 * goBack and onBackPressed refuse to leave while it is 0, so the caller never receives a json
	 * array that is mid-update.
	 */
	int taskTerminat = 0;
    
    /**
     * The last date picked in any of the four date pickers, with month 1-based. The defaults are
     * replaced on the first pick.
     */
    private int year = 2013, month = 11, day = 21;
    /**
     * The starting date for each date picker, with months 1-based; onCreate replaces these
     * defaults with parsed or current values. IteratiaCorecta is the index of the selected car in
     * json, and ModificaDateMasina uses it to patch that entry in place.
     */
    int anitp = 2013, lunaitp = 11, ziitp = 21, anrca = 2013, lunarca = 11, zirca = 21, ancasco = 2013, lunacasco = 11, zicasco = 21, anrovigneta = 2013, lunarovigneta = 11, zirovigneta = 21, ancurent = 2013, lunacurenta = 11, zicurenta = 21, IteratiaCorecta = 0;
    /**
     * Today's date as a zero-padded dd/MM/yyyy string, built in onCreate.
     */
    String DataCurenta;
    /**
     * Taken from the lungimeMasina extra. onCreate derives the car image size from it.
     */
    double lungimeMasina = 0;
    
    /**
     * Stays "RO" unless the selected car entry supplies another value. For any other value, the
     * ll_alerte section is emptied and an empty-state row is shown when there are no custom
     * alerts.
     */
    String tara = "RO";
    /**
     * Tracks how many custom alerts are shown. It is set from jsona after loading, incremented on
     * add and decremented on delete. When it reaches zero outside "RO", the empty-state row is
     * added.
     */
    int NrAlerteCustom = 0;
	
    /**
     * Ids handed to showDialog and dispatched in onCreateDialog. Only the four date-picker ids
     * return a Dialog. The others build and show their dialog directly and return null.
     */
    static final int ITP_DIALOG_ID = 1, RCA_DIALOG_ID = 2, CASCO_DIALOG_ID = 3, ROVIGNETA_DIALOG_ID = 4, ANVELOPE_VARA_DIALOG_ID = 5, ANVELOPE_IARNA_DIALOG_ID = 6, ALERTE_CUSTOM_DIALOG_ID = 7, NRMASINA_DIALOG_ID = 8, SERIESASIU_DIALOG_ID = 9, CULOARE_DIALOG_ID = 10;
    
    /**
     * Holds the full car list. ModificaData and the alert and delete tasks replace it with the
     * server response, while ModificaDateMasina patches one entry. goBack, onBackPressed and
     * StergeMasina return it as the "result" extra.
     */
    JSONArray json;
    /**
     * The selected car's custom alerts as last returned by GetAlerteCustom. PopuleazaAlerteCustom
     * reads it.
     */
    JSONArray jsona;
	/**
	 * arr is the car entry currently read in onCreate's loop. arra is the alert entry currently
	 * read in PopuleazaAlerteCustom.
	 */
	JSONObject arr, arra;
  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setari);
		
		progress = (ProgressBar) findViewById(R.id.progressBar1);
		// Hidden until the first request starts.
		progress.setVisibility(View.GONE);
		
		btnPlus = (ImageView) findViewById(R.id.btnPlus);
		btnPlus.setOnClickListener(new OnClickListener() {
		    @Override
		    public void onClick(View arg0) {
		    	showCustomDialog();
		    }
		});
		
		// find the current date
		Calendar cal = Calendar.getInstance();
		// DataCurenta below is built from these parts. Day 5 and Calendar month 2 give "05/03/"
		// followed by the year.
		ancurent = cal.get(Calendar.YEAR);
		lunacurenta = cal.get(Calendar.MONTH)+1;	//MONTH DIN CALENDAR pare sa fie intre 0-11
		zicurenta = cal.get(Calendar.DAY_OF_MONTH);
		String ziza = "", lunaa = "";
		// A one-digit value has length 1, so a "0" prefix is added to keep two digits.
		if (String.valueOf(zicurenta).length()<2) ziza="0";
	    if (String.valueOf(lunacurenta).length()<2) lunaa="0";
		DataCurenta = ziza+""+zicurenta+"/"+lunaa+""+lunacurenta+"/"+ancurent;
		
		final Bundle extras = getIntent().getExtras();
		// All car data, listeners and the alert load are set up only when the Intent carries
		// extras. lungimeMasina must be a numeric string, because Double.valueOf throws on
		// anything else.
		if (extras != null) {
			ecran = extras.getString("ecran");
			lungimeMasina = Double.valueOf(extras.getString("lungimeMasina"));
			textNotite = (EditText) findViewById(R.id.textNotite);
	        
			// The notes field sits inside a scrolling parent. On each touch the parent is asked
			// not to intercept, and that request is released on ACTION_UP, so the field can scroll
			// its own text. Returning false lets the EditText still handle the event normally.
			// ACTION_MASK strips the pointer-index bits before comparing.
			textNotite.setOnTouchListener(new OnTouchListener(){
	            public boolean onTouch(View view, MotionEvent me){                  
	                if(view.getId()==R.id.textNotite){
	                    view.getParent().requestDisallowInterceptTouchEvent(true);
	                    
	                    if ((me.getAction()&MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
	                        view.getParent().requestDisallowInterceptTouchEvent(false);
	                    }
	                    
	                }
	                return false;
	            }
	        });
			
			// This is the same extras Bundle, read again.
			final Bundle extrasa = getIntent().getExtras();
			// PRIMESTE MASINILE IN FORMAT JSON, iar apoi extrage pe informatiile utile
			try {
				// dateMasina must be a valid JSON array string, because the loop below reads
				// json's length.
				json = new JSONArray(extrasa.getString("dateMasina"));
				IdMasinaPass = extras.getString("IdMasina");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Visits every car entry. Each pass reads the id and credentials, and only the entry
			// whose id equals IdMasinaPass fills the screen.
			for (int i = 0; i < json.length(); i++) { 
				try {
					arr = json.getJSONObject(i);
					IdMasina = (arr.get("idmasina")).toString();	//idmasina
					client = (arr.get("user")).toString();	//email
					trecere = (arr.get("parola")).toString();	//trecere
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The comparison is between strings. If no entry matches, none of the views below
				// are filled and no listeners are attached. GetAlerteCustom still runs.
				if (IdMasina.equals(IdMasinaPass)) {
					IteratiaCorecta = i;
					
					try {
						// A missing key makes get throw JSONException, which skips the rest of the
						// same try block and leaves those fields at their previous value.
						tara = (arr.get("tara")).toString();
						NrMasina = (arr.get("nrmasina")).toString();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					((TextView) findViewById(R.id.NrMasinaMare)).setText(NrMasina);
					
					// Every value is converted with toString, so a JSON null arrives as the text
					// "null" rather than a Java null. A key missing from the entry stops this
					// block at that key.
					try {
						itp = (arr.get("itp")).toString();	//itp
						rca = (arr.get("rca")).toString();	//rca
						casco = (arr.get("casco")).toString();	//casco
						rovigneta = (arr.get("rovigneta")).toString();	//rovigneta
						Culoare = (arr.get("culoare")).toString();	//culoare
						amcasco = (arr.get("amcasco")).toString();
						amrovigneta = (arr.get("amrovigneta")).toString();
						
						cant_ulei = (arr.get("cant_ulei")).toString();	
						specif_ulei = (arr.get("specif_ulei")).toString();	
						cant_ulei_cut_man = (arr.get("cant_ulei_cut_man")).toString();	
						tip_ulei_cut_man = (arr.get("tip_ulei_cut_man")).toString();	
						cant_ulei_cut_aut = (arr.get("cant_ulei_cut_aut")).toString();	
						tip_ulei_cut_aut = (arr.get("tip_ulei_cut_aut")).toString();	
						cant_ulei_dif_fata = (arr.get("cant_ulei_dif_fata")).toString();
						tip_ulei_dif_fata = (arr.get("tip_ulei_dif_fata")).toString();	
						cant_ulei_dif_spate = (arr.get("cant_ulei_dif_spate")).toString();	
						tip_ulei_dif_spate = (arr.get("tip_ulei_dif_spate")).toString();	
						cant_lichid_servo = (arr.get("cant_lichid_servo")).toString();	
						tip_lichid_servo = (arr.get("tip_lichid_servo")).toString();	
						cant_lichid_racire = (arr.get("cant_lichid_racire")).toString();	
						tip_lichid_racire = (arr.get("tip_lichid_racire")).toString();	
						cant_lichid_frana = (arr.get("cant_lichid_frana")).toString();	
						cant_lichid_frana_cut_man = (arr.get("cant_lichid_frana_cut_man")).toString();	
						cant_lichid_frana_cut_aut = (arr.get("cant_lichid_frana_cut_aut")).toString();	
						tip_lichid_frana = (arr.get("tip_lichid_frana")).toString();	
						cant_freon = (arr.get("cant_freon")).toString();	
						tip_freon = (arr.get("tip_freon")).toString();	
						capacitate_rezervor = (arr.get("capacitate_rezervor")).toString();
						
						anvelope_vara = (arr.get("anvelope_vara")).toString();
						anvelope_iarna = (arr.get("anvelope_iarna")).toString();
						
						notite = (arr.get("notite")).toString();
						
						MarcaModel = (arr.get("marca")).toString()+" "+(arr.get("model")).toString();

						SerieSasiu = (arr.get("seriesasiu")).toString();
						// Server tokens are swapped for localized strings. For example, a value
						// ending in "prezent" keeps its prefix and gets string_prezent appended in
						// place of that word.
						AnFabricatie = (arr.get("an_fabricatie")).toString().replace("prezent", getString(R.string.string_prezent));	//prezent
						Capacitate = (arr.get("cm3")).toString().replace("cm3", getString(R.string.string_cm3));
						// textCapacitate and textPutere append the literal units, so a plain
						// server value such as 1598 is shown as "1598cm3".
						Putere = (arr.get("cp")).toString().replace("cp", getString(R.string.string_cp));
						CodMotor = (arr.get("cod_motor")).toString();
						// The two replacements run in order on the raw combustibil text, and any
						// other value passes through unchanged.
						Combustibil = (arr.get("combustibil")).toString()
								.replace("benzina", getString(R.string.string_benzina))
								.replace("motor diesel", getString(R.string.string_motorina));			
						ClientService = (arr.get("client_service")).toString();
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					NrMasinaMic = (TextView) findViewById(R.id.NrMasinaMic);
					NrMasinaMic.setText(NrMasina);
					
					textSerieSasiu = (TextView) findViewById(R.id.textSerie);
					textSerieSasiu.setText(SerieSasiu);
					
					textAnFabricatie = (TextView) findViewById(R.id.textAnFabricatie);
					textAnFabricatie.setText(AnFabricatie);
					
					textCapacitate = (TextView) findViewById(R.id.textCapacitate);
					textCapacitate.setText(Capacitate+"cm3");
					
					textPutere = (TextView) findViewById(R.id.textPutere);
					textPutere.setText(Putere+"cp");
					
					textCodMotor = (TextView) findViewById(R.id.textCodMotor);
					textCodMotor.setText(CodMotor);
					
					textCombustibil = (TextView) findViewById(R.id.textCombustibil);
					textCombustibil.setText(Combustibil);
					
					textCuloare = (TextView) findViewById(R.id.textCuloare);
					// The stored Romanian colour key is mapped to a localized name. A key outside
					// this list leaves the label empty.
					String DenumireCuloare = "";
					if (Culoare.equals("Alb")) DenumireCuloare = getString(R.string.string_alb);
					if (Culoare.equals("Albastru")) DenumireCuloare = getString(R.string.string_albastru);
					if (Culoare.equals("Albastru inchis")) DenumireCuloare = getString(R.string.string_albastru_inchis);
					if (Culoare.equals("Bej")) DenumireCuloare = getString(R.string.string_bej);
					if (Culoare.equals("Galben")) DenumireCuloare = getString(R.string.string_galben);
					if (Culoare.equals("Gri inchis")) DenumireCuloare = getString(R.string.string_gri_inchis);
					if (Culoare.equals("Gri deschis")) DenumireCuloare = getString(R.string.string_gri_deschis);
					if (Culoare.equals("Negru")) DenumireCuloare = getString(R.string.string_negru);
					if (Culoare.equals("Portocaliu")) DenumireCuloare = getString(R.string.string_portocaliu);
					if (Culoare.equals("Rosu")) DenumireCuloare = getString(R.string.string_rosu);
					if (Culoare.equals("Verde")) DenumireCuloare = getString(R.string.string_verde);
					if (Culoare.equals("Violet")) DenumireCuloare = getString(R.string.string_violet);
					textCuloare.setText(DenumireCuloare);
					imgCuloare = (ImageView) findViewById(R.id.imgCuloare);
					
					// An empty colour falls back to the red swatch. An unknown non-empty colour
					// leaves whatever image the layout already shows.
					if (Culoare.equals("")) imgCuloare.setImageResource(R.drawable.culoare_rosu);
					if (Culoare.equals("Alb")) imgCuloare.setImageResource(R.drawable.culoare_alb);
					if (Culoare.equals("Albastru")) imgCuloare.setImageResource(R.drawable.culoare_albastru);
					if (Culoare.equals("Albastru inchis")) imgCuloare.setImageResource(R.drawable.culoare_albastru_inchis);
					if (Culoare.equals("Bej")) imgCuloare.setImageResource(R.drawable.culoare_bej);
					if (Culoare.equals("Galben")) imgCuloare.setImageResource(R.drawable.culoare_galben);
					if (Culoare.equals("Gri inchis")) imgCuloare.setImageResource(R.drawable.culoare_gri_inchis);
					if (Culoare.equals("Gri deschis")) imgCuloare.setImageResource(R.drawable.culoare_gri_deschis);
					if (Culoare.equals("Negru")) imgCuloare.setImageResource(R.drawable.culoare_negru);
					if (Culoare.equals("Portocaliu")) imgCuloare.setImageResource(R.drawable.culoare_portocaliu);
					if (Culoare.equals("Rosu")) imgCuloare.setImageResource(R.drawable.culoare_rosu);
					if (Culoare.equals("Verde")) imgCuloare.setImageResource(R.drawable.culoare_verde);
					if (Culoare.equals("Violet")) imgCuloare.setImageResource(R.drawable.culoare_violet);
					
					NrMasinaMic = (TextView) findViewById(R.id.NrMasinaMic);
					NrMasinaMic.setText(NrMasina);
					
					
					// The row with id rlProgramare is the one that edits the registration number.
					rlNrMasina = (RelativeLayout) findViewById(R.id.rlProgramare);
					rlNrMasina.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							showDialog(NRMASINA_DIALOG_ID);
					    }
					});
					
					textSerieSasiu = (TextView) findViewById(R.id.textSerie);
					textSerieSasiu.setText(SerieSasiu);
					
					rlSerieSasiu = (RelativeLayout) findViewById(R.id.rlSerieSasiu);
					rlSerieSasiu.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							showDialog(SERIESASIU_DIALOG_ID);
					    }
					});
					
					textCuloare = (TextView) findViewById(R.id.textCuloare);
					textCuloare.setText(DenumireCuloare);
					
					rlCuloare = (RelativeLayout) findViewById(R.id.rlCuloare);
					rlCuloare.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							showDialog(CULOARE_DIALOG_ID);
					    }
					});
					
					btnSetari = (ImageView) findViewById(R.id.btnSetari);
					
					// The car image at the top follows the same colour key as the swatch, with
					// empty also falling back to red.
					if (Culoare.equals("")) btnSetari.setImageResource(R.drawable.masina_mea_rosie);
					if (Culoare.equals("Alb")) btnSetari.setImageResource(R.drawable.masina_mea_alba);
					if (Culoare.equals("Albastru")) btnSetari.setImageResource(R.drawable.masina_mea_albastra);
					if (Culoare.equals("Albastru inchis")) btnSetari.setImageResource(R.drawable.masina_mea_albastru_inchis);
					if (Culoare.equals("Bej")) btnSetari.setImageResource(R.drawable.masina_mea_bej);
					if (Culoare.equals("Galben")) btnSetari.setImageResource(R.drawable.masina_mea_galbena);
					if (Culoare.equals("Gri inchis")) btnSetari.setImageResource(R.drawable.masina_mea_gri_inchis);
					if (Culoare.equals("Gri deschis")) btnSetari.setImageResource(R.drawable.masina_mea_gri_deschis);
					if (Culoare.equals("Negru")) btnSetari.setImageResource(R.drawable.masina_mea_neagra);
					if (Culoare.equals("Portocaliu")) btnSetari.setImageResource(R.drawable.masina_mea_portocalie);
					if (Culoare.equals("Rosu")) btnSetari.setImageResource(R.drawable.masina_mea_rosie);
					if (Culoare.equals("Verde")) btnSetari.setImageResource(R.drawable.masina_mea_verde);
					if (Culoare.equals("Violet")) btnSetari.setImageResource(R.drawable.masina_mea_violet);
					
					// Width is 20% of lungimeMasina rounded up, and height is 76% of that width
					// rounded up. For a value of 720, the width is 144 and the height is
					// ceil(109.44), which is 110. Layout params are in pixels.
					double latimea = Math.ceil(lungimeMasina*0.20);
					double inaltimea = Math.ceil(latimea*0.76);
					btnSetari.getLayoutParams().width = (int) latimea;
					btnSetari.getLayoutParams().height = (int) inaltimea;
					
					imageView1 = (ImageView) findViewById(R.id.ImageView01);
					TextView textInfoUtile = (TextView) findViewById(R.id.textInfoUtile);
					
					// The header text is only set when at least one of the fluid and capacity
					// values is non-empty.
					if (!cant_ulei.equals("") || !specif_ulei.equals("") || !cant_ulei_cut_man.equals("") || !tip_ulei_cut_man.equals("") || !cant_ulei_cut_aut.equals("") || !tip_ulei_cut_aut.equals("") 
					|| !cant_ulei_dif_fata.equals("")|| !tip_ulei_dif_fata.equals("")|| !cant_ulei_dif_spate.equals("")|| !tip_ulei_dif_spate.equals("")|| !cant_lichid_servo.equals("")
					|| !tip_lichid_servo.equals("")|| !cant_lichid_racire.equals("")|| !tip_lichid_racire.equals("")|| !cant_lichid_frana.equals("")|| !cant_lichid_frana_cut_man.equals("")
					|| !cant_lichid_frana_cut_aut.equals("")|| !tip_lichid_frana.equals("")|| !cant_freon.equals("")|| !tip_freon.equals("")|| !capacitate_rezervor.equals("")
					) {
						textInfoUtile.setText(getString(R.string.string_info_utile));
					}
					
					// The order must match the R.array.extra_info labels one to one, because the
					// loop pairs wordsStr[index] with wordsDan[index]. The loop runs over the
					// label count, so the array must have no more than these 21 entries.
					final String[] wordsDan = {cant_ulei, specif_ulei, cant_ulei_cut_man, tip_ulei_cut_man, cant_ulei_cut_aut, tip_ulei_cut_aut, cant_ulei_dif_fata, tip_ulei_dif_fata, cant_ulei_dif_spate, tip_ulei_dif_spate, cant_lichid_servo, tip_lichid_servo, cant_lichid_racire, tip_lichid_racire, cant_lichid_frana, cant_lichid_frana_cut_man, cant_lichid_frana_cut_aut, tip_lichid_frana, cant_freon, tip_freon, capacitate_rezervor};
					String[] wordsStr = null;
					
					wordsStr = getResources().getStringArray(R.array.extra_info);
					
					LinearLayout mainLinearView = (LinearLayout) findViewById( R.id.lvExtraInfo );
					
					for (int index = 0; index < wordsStr.length; index++) {
						
						// When all values are empty, the container, header and icon are hidden.
						// Otherwise an empty value is skipped, so only filled fields get a row.
						if ( cant_ulei.equals("") && specif_ulei.equals("") && cant_ulei_cut_man.equals("") && tip_ulei_cut_man.equals("") && cant_ulei_cut_aut.equals("") && tip_ulei_cut_aut.equals("") && cant_ulei_dif_fata.equals("") && tip_ulei_dif_fata.equals("") && cant_ulei_dif_spate.equals("") && tip_ulei_dif_spate.equals("") && cant_lichid_servo.equals("") && tip_lichid_servo.equals("") && cant_lichid_racire.equals("") && tip_lichid_racire.equals("") && cant_lichid_frana.equals("") && cant_lichid_frana_cut_man.equals("") && cant_lichid_frana_cut_aut.equals("") && tip_lichid_frana.equals("") && cant_freon.equals("") && tip_freon.equals("") && capacitate_rezervor.equals("")) {
							mainLinearView.setVisibility(View.GONE);
							textInfoUtile.setVisibility(View.GONE);
							imageView1.setVisibility(View.GONE);
						}
						else if (wordsDan[index].equals("")) {
							continue;
						}
						
						// Now create a new relativelayout
						RelativeLayout votLayout = new RelativeLayout ( getApplicationContext() );
						RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams ( LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT );
						votLayout.setLayoutParams ( layoutParams );
						votLayout.setBackgroundResource(R.drawable.bara_click_selector);
						votLayout.setClickable(true);
						votLayout.setPadding(0, 7, 0, 7);

						// Set the text for each index
						TextView tv = new TextView ( getApplicationContext() );
						tv.setText ( wordsStr[index] );
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT );
						
						params.addRule( RelativeLayout.ALIGN_PARENT_LEFT );
						params.addRule( RelativeLayout.CENTER_VERTICAL );
						// Id 301 is the value TextView set further down. Each row is its own
						// RelativeLayout, so the rule resolves to the value in the same row even
						// though every row reuses the id.
						params.addRule( RelativeLayout.LEFT_OF, 301 );
		                tv.setLayoutParams ( params );
		                tv.setDuplicateParentStateEnabled(true);
		                tv.setTextColor(getResources().getColorStateList(R.drawable.color_selector));
		                tv.setTextSize(18);
		                tv.setPadding(27, 0, 7, 0);

						votLayout.addView ( tv );
						
						// Set the text for each index
						TextView tv_raspuns = new TextView ( getApplicationContext() );
						tv_raspuns.setText ( wordsDan[index] );
						RelativeLayout.LayoutParams params_raspuns = new RelativeLayout.LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT );
						
						params_raspuns.addRule( RelativeLayout.ALIGN_PARENT_RIGHT );
						params_raspuns.addRule( RelativeLayout.CENTER_VERTICAL );
		                tv_raspuns.setLayoutParams ( params_raspuns );
		                tv_raspuns.setTextColor(getResources().getColorStateList(R.drawable.color_selector));
		                tv_raspuns.setTextSize(18);
		                tv_raspuns.setId(301);
		                tv_raspuns.setDuplicateParentStateEnabled(true);
		                tv_raspuns.setPadding(0, 3, 27, 0);

						votLayout.addView ( tv_raspuns );
						mainLinearView.addView ( votLayout );
						
						// A divider follows each row. FIT_XY stretches the drawable across the
						// full width.
						ImageView imgDespartitor = new ImageView(getApplicationContext());
						imgDespartitor.setImageResource ( R.drawable.despartitor );
						ViewGroup.LayoutParams lp_despartitor = new ViewGroup.LayoutParams ( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT );
						imgDespartitor.setLayoutParams ( lp_despartitor );
						imgDespartitor.setPadding(29, 0, 27, 0);
						imgDespartitor.setScaleType(ImageView.ScaleType.FIT_XY);
						mainLinearView.addView(imgDespartitor);
						
					}	//FINAL CREARE LISTA ULEIURIE
					
					textAnvelopeVara = (TextView) findViewById(R.id.textAnvelopeVara);
					textAnvelopeIarna = (TextView) findViewById(R.id.textAnvelopeIarna);
					textAnvelopeVara.setText(anvelope_vara);
					textAnvelopeIarna.setText(anvelope_iarna);
					
					
					textNotite.setText(notite);
					
					// Saving the notes disables the button and turns it grey, then posts the
					// "notite" value through ModificaDateMasina. A Timer re-enables it after 5000
					// ms whatever the request's outcome. The Timer runs on its own thread, so the
					// view changes go through runOnUiThread.
					final Button btnSalveazaNotite = (Button) findViewById(R.id.prev);
					btnSalveazaNotite.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							btnSalveazaNotite.setEnabled(false);
							btnSalveazaNotite.setBackgroundResource(R.drawable.edittext_rounded_gri);
							btnSalveazaNotite.setTextColor(Color.parseColor("#333333"));
							
							progress.setVisibility(View.VISIBLE);
							taskTerminat = 0;
							new ModificaDateMasina().execute("notite", textNotite.getText().toString());
							
							Timer timer = new Timer();
							timer.schedule(new TimerTask() {
								@Override
								public void run() {
									runOnUiThread(new Runnable() {

										@Override
										public void run() {
											btnSalveazaNotite.setEnabled(true);
											btnSalveazaNotite.setBackgroundResource(R.drawable.edittext_rounded_red);
											btnSalveazaNotite.setTextColor(Color.parseColor("#ffffff"));
										}

									});
								}
							}, 5000);
					    }
					});
					
					
					// Only a value of exactly 10 characters that is not "0000-00-00" is parsed. It
					// is read as dd/MM/yyyy: the day comes from characters 0-1, the month from 3-4
					// and the year from 6-9. Digits must sit at those places, or parseInt throws.
					// Any other value starts the picker at today.
					if (itp.length()<=10 && itp.length()>=10 && !itp.equals("0000-00-00") && !itp.equals("")) {
						anitp = Integer.parseInt(itp.substring(6,10));
						lunaitp = Integer.parseInt(itp.substring(3,5));
						ziitp = Integer.parseInt(itp.substring(0,2));						
					} else {
						cal = Calendar.getInstance();
						anitp = cal.get(Calendar.YEAR);
						lunaitp = cal.get(Calendar.MONTH)+1;	//MONTH DIN CALENDAR pare sa fie intre 0-11
						ziitp = cal.get(Calendar.DAY_OF_MONTH);
					}
					
					// The rca date is parsed the same way as itp, with the same fallback to today.
					if (rca.length()<=10 && rca.length()>=10 && !rca.equals("0000-00-00") && !rca.equals("")) {
						anrca = Integer.parseInt(rca.substring(6,10));
						lunarca = Integer.parseInt(rca.substring(3,5));
						zirca = Integer.parseInt(rca.substring(0,2));
					} else {
						cal = Calendar.getInstance();
						anrca = cal.get(Calendar.YEAR);
						lunarca = cal.get(Calendar.MONTH)+1;	//MONTH DIN CALENDAR pare sa fie intre 0-11
						zirca = cal.get(Calendar.DAY_OF_MONTH);			
					}
					
					// The casco date is parsed the same way as itp, with the same fallback to
					// today.
					if (casco.length()<=10 && casco.length()>=10 && !casco.equals("0000-00-00") && !casco.equals("")) {
						ancasco = Integer.parseInt(casco.substring(6,10));
						lunacasco = Integer.parseInt(casco.substring(3,5));
						zicasco = Integer.parseInt(casco.substring(0,2));
					} else {
						cal = Calendar.getInstance();
						ancasco = cal.get(Calendar.YEAR);
						lunacasco = cal.get(Calendar.MONTH)+1;	//MONTH DIN CALENDAR pare sa fie intre 0-11
						zicasco = cal.get(Calendar.DAY_OF_MONTH);
					}
					
					// The rovigneta date is parsed the same way as itp, with the same fallback to
					// today.
					if (rovigneta.length()<=10 && rovigneta.length()>=10 && !rovigneta.equals("0000-00-00") && !rovigneta.equals("")) {
						anrovigneta = Integer.parseInt(rovigneta.substring(6,10));
						lunarovigneta = Integer.parseInt(rovigneta.substring(3,5));
						zirovigneta = Integer.parseInt(rovigneta.substring(0,2));
					} else {
						cal = Calendar.getInstance();
						anrovigneta = cal.get(Calendar.YEAR);
						lunarovigneta = cal.get(Calendar.MONTH)+1;	//MONTH DIN CALENDAR pare sa fie intre 0-11
						zirovigneta = cal.get(Calendar.DAY_OF_MONTH);
					}
					
					textITP = (TextView) findViewById(R.id.textITP);
					textITP.setText(itp);	//ITP
					
					// Tapping a row opens the date picker for its field. The picker's listener
					// posts the new date.
					rlITP = (RelativeLayout) findViewById(R.id.rlITP);
					rlITP.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							showDialog(ITP_DIALOG_ID);
					    }
					});	
					
					textRCA = (TextView) findViewById(R.id.textRCA);
					textRCA.setText(rca);	//RCA
					
					rlRCA = (RelativeLayout) findViewById(R.id.rlRCA);
					rlRCA.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							showDialog(RCA_DIALOG_ID);
					    }
					});	
					
					textCASCO = (TextView) findViewById(R.id.textCASCO);
					textCASCO.setText(casco);	//CASCO

					rlCASCO = (RelativeLayout) findViewById(R.id.rlCASCO);
					rlCASCO.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							showDialog(CASCO_DIALOG_ID);
					    }
					});
					
					textRovigneta = (TextView) findViewById(R.id.textRovigneta);
					textRovigneta.setText(rovigneta);	//Rovigneta

					rlRovigneta = (RelativeLayout) findViewById(R.id.rlRovigneta);
					rlRovigneta.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							showDialog(ROVIGNETA_DIALOG_ID);
					    }
					});
					
					// The tyre rows open text dialogs, which onCreateDialog builds and shows
					// directly.
					rlAnvelopeVara = (RelativeLayout) findViewById(R.id.rlAnvelopeVara);
					rlAnvelopeVara.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							showDialog(ANVELOPE_VARA_DIALOG_ID);
					    }
					});	
					
					rlAnvelopeIarna = (RelativeLayout) findViewById(R.id.rlAnvelopeIarna);
					rlAnvelopeIarna.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							showDialog(ANVELOPE_IARNA_DIALOG_ID);
					    }
					});
					
					checkCASCO = (CheckBox) findViewById(R.id.checkCASCO);
					// "0" shows the CASCO row greyed out and unchecked. Any other value, including
					// "null", checks the box.
					if (amcasco.equals("0")) {
						checkCASCO.setTextColor(Color.parseColor("#bbbbbb"));
						textCASCO.setTextColor(Color.parseColor("#bbbbbb"));
					} else {
						checkCASCO.setChecked(true);
					}
					
					// By the time onClick runs, isChecked already reflects the new state, so
					// checking sends "1" and unchecking sends "0". Both checkboxes are disabled
					// for 3000 ms so the two flags are not posted at once. The text colour changes
					// right away, before the server replies.
					checkCASCO.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							checkCASCO.setEnabled(false);
							checkRovigneta.setEnabled(false);
							CheckBox cb = (CheckBox) v;
							if (cb.isChecked()) {
								progress.setVisibility(View.VISIBLE);
								new ModificaData().execute("amcasco", "1");
								// getColor on a colour-selector resource returns that selector's
								// default colour.
								cb.setTextColor(getResources().getColor(R.drawable.color_selector));
								textCASCO.setTextColor(getResources().getColor(R.drawable.color_selector));
							} else {
								progress.setVisibility(View.VISIBLE);
								taskTerminat = 0;
								new ModificaData().execute("amcasco", "0");
								cb.setTextColor(Color.parseColor("#bbbbbb"));
								textCASCO.setTextColor(Color.parseColor("#bbbbbb"));
							}
							Timer timer = new Timer();
							timer.schedule(new TimerTask() {
								@Override
								public void run() {
									runOnUiThread(new Runnable() {

										@Override
										public void run() {
											checkCASCO.setEnabled(true);
											checkRovigneta.setEnabled(true);
										}

									});
								}
							}, 3000);
						}
					});

					checkRovigneta = (CheckBox) findViewById(R.id.checkRovigneta);
					// The amrovigneta flag follows the same rule as amcasco: "0" greys the row,
					// anything else checks it.
					if (amrovigneta.equals("0")) {
						checkRovigneta.setTextColor(Color.parseColor("#bbbbbb"));
						textRovigneta.setTextColor(Color.parseColor("#bbbbbb"));
					} else {
						checkRovigneta.setChecked(true);
					}
					
					// This behaves like the CASCO checkbox but posts the amrovigneta key, and it
					// also locks both boxes for 3000 ms.
					checkRovigneta.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							checkCASCO.setEnabled(false);
							checkRovigneta.setEnabled(false);
							CheckBox cb = (CheckBox) v;
							if (cb.isChecked()) {
								progress.setVisibility(View.VISIBLE);
								taskTerminat = 0;
								new ModificaData().execute("amrovigneta", "1");
								cb.setTextColor(getResources().getColor(R.drawable.color_selector));
								textRovigneta.setTextColor(getResources().getColor(R.drawable.color_selector));
							} else {
								progress.setVisibility(View.VISIBLE);
								taskTerminat = 0;
								new ModificaData().execute("amrovigneta", "0");
								cb.setTextColor(Color.parseColor("#bbbbbb"));
								textRovigneta.setTextColor(Color.parseColor("#bbbbbb"));
							}
							Timer timer = new Timer();
							timer.schedule(new TimerTask() {
								@Override
								public void run() {
									runOnUiThread(new Runnable() {

										@Override
										public void run() {
											checkCASCO.setEnabled(true);
											checkRovigneta.setEnabled(true);
										}

									});
								}
							}, 3000);
						}
					});

					// Outside "RO", the built-in alert rows in ll_alerte are removed, leaving only
					// custom alerts and the empty-state row.
					if (!tara.equals("RO")) {
						LinearLayout mainLinearViewAlerte = (LinearLayout) findViewById( R.id.ll_alerte );
						mainLinearViewAlerte.removeAllViews();
					}
				}
			}
			
			// The custom alerts are loaded after the car views are set, so PopuleazaAlerteCustom
			// can size its arrows from views already on screen.
			progress.setVisibility(View.VISIBLE);
			taskTerminat = 0;
			new GetAlerteCustom().execute();
		}

		final Button btnAdauga = (Button) findViewById(R.id.btnAdd);

		// The add-car screen receives the credentials and country of the last car entry read.
		btnAdauga.setOnClickListener(new OnClickListener() {
		public void onClick(View v) {
				Intent myIntent = new Intent(SetariActivity.this, AdaugaMasinaActivity.class);

				myIntent.putExtra("client", client);
				myIntent.putExtra("trecere", trecere);	
				myIntent.putExtra("tara", tara);	
				startActivity(myIntent);
		    }
		});
		
		//nu lasa sa stearga daca exista o singura masina
		if (!Integer.valueOf(json.length()).equals(1)) {
				
			final Button btnStergeMasina = (Button) findViewById(R.id.btnDelete);
			btnStergeMasina.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// The id to delete is captured when the button is tapped and passed to
					// StergeMasina on confirmation.
					final String IdMasinaDelete = IdMasinaPass;
						
					AlertDialog.Builder builder = new AlertDialog.Builder(SetariActivity.this);
						
					builder.setTitle(getString(R.string.string_confirma_stergerea));
					builder.setMessage(getString(R.string.string_esti_sigur_stergi_masina));
					builder.setIcon(R.drawable.red_delete_button);
						
					builder.setPositiveButton(getString(R.string.string_da), new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							progress.setVisibility(View.VISIBLE);
							taskTerminat = 0;
							new StergeMasina().execute(IdMasinaDelete);
						}
					});
						
					builder.setNegativeButton(getString(R.string.string_nu), new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.cancel();
						}
					});
					AlertDialog alert = builder.create();
						
					alert.show();
					return;
				}
			});
		} else {
			final Button btnStergeMasina = (Button) findViewById(R.id.btnDelete);
			btnStergeMasina.setVisibility(View.INVISIBLE);
		}

   }
   
   /**
    * Leaves only when no request is pending. It returns the current json as a string together with
    * the ecran value the screen was opened with.
    */
   public void goBack (View v) {
	   if (taskTerminat>0) {
		   Intent returnIntent = new Intent();
		   returnIntent.putExtra("result", json.toString());
		   returnIntent.putExtra("ecran", ecran);
		   setResult(RESULT_OK, returnIntent);
		   finish();
	   }
   }
   
   /**
    * Removes every entry from the "RCPref" preferences. commit writes them synchronously, before
    * navigating. The login flow then starts at HomeActivity with CLEAR_TOP and finish=true. If
    * HomeActivity is already in the task, the activities above it are closed.
    */
   public void LogOut (View v) { 	//LOG OUT   
		Context context = getApplicationContext();
		SharedPreferences settings = context.getSharedPreferences("RCPref", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.clear();
		editor.commit();
		Intent intent = new Intent(this, HomeActivity.class);		
		intent.putExtra("finish", true);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	} 
   
   /**
    * Stores the picked date, zero-pads the day and month, and posts it under the itp key. Picker
    * month 0 and day 3 become "03/01/" followed by the year.
    */
   private DatePickerDialog.OnDateSetListener itp_dateListener = new DatePickerDialog.OnDateSetListener() {
	   @Override
	   public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		   SetariActivity.this.year = year;
		   month = monthOfYear+1;
		   day = dayOfMonth;
		   String zi = "", luna = "";
		   if (String.valueOf(day).length()<2) zi="0";
		   if (String.valueOf(month).length()<2) luna="0";
		   progress.setVisibility(View.VISIBLE);
	       taskTerminat = 0;
	       new ModificaData().execute("itp", ""+zi+""+day+"/"+luna+""+month+"/"+year+"");
	   }
   };
   
   /**
    * This works like the itp listener, but the date is posted under the rca key.
    */
   private DatePickerDialog.OnDateSetListener rca_dateListener = new DatePickerDialog.OnDateSetListener() {
	   @Override
	   public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		   SetariActivity.this.year = year;
		   month = monthOfYear+1;
		   day = dayOfMonth;
		   String zi = "", luna = "";
		   if (String.valueOf(day).length()<2) zi="0";
		   if (String.valueOf(month).length()<2) luna="0";
		   progress.setVisibility(View.VISIBLE);
		   taskTerminat = 0;
	       new ModificaData().execute("rca", ""+zi+""+day+"/"+luna+""+month+"/"+year+"");
	   }
   };
   
   /**
    * This works like the itp listener, but the date is posted under the casco key.
    */
   private DatePickerDialog.OnDateSetListener casco_dateListener = new DatePickerDialog.OnDateSetListener() {
	   @Override
	   public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		   SetariActivity.this.year = year;
		   month = monthOfYear+1;
		   day = dayOfMonth;
		   String zi = "", luna = "";
		   if (String.valueOf(day).length()<2) zi="0";
		   if (String.valueOf(month).length()<2) luna="0";
		   progress.setVisibility(View.VISIBLE);
		   taskTerminat = 0;
		   new ModificaData().execute("casco", ""+zi+""+day+"/"+luna+""+month+"/"+year+"");
	   }
   };
	   
   /**
    * This works like the itp listener, but the date is posted under the rovigneta key.
    */
   private DatePickerDialog.OnDateSetListener rovigneta_dateListener = new DatePickerDialog.OnDateSetListener() {
	   @Override
	   public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		   SetariActivity.this.year = year;
		   month = monthOfYear+1;
		   day = dayOfMonth;
		   String zi = "", luna = "";
		   if (String.valueOf(day).length()<2) zi="0";
		   if (String.valueOf(month).length()<2) luna="0";
		   progress.setVisibility(View.VISIBLE);
		   taskTerminat = 0;
		   new ModificaData().execute("rovigneta", ""+zi+""+day+"/"+luna+""+month+"/"+year+"");
	   }
   };
   
   @Override
   protected Dialog onCreateDialog(int id) {
		// DatePickerDialog takes 0-based months, so the stored 1-based month is reduced by one.
		switch (id) {
			case ITP_DIALOG_ID:
				return new DatePickerDialog(this, itp_dateListener, anitp, lunaitp-1, ziitp);
			case RCA_DIALOG_ID:
				return new DatePickerDialog(this, rca_dateListener, anrca, lunarca-1, zirca);
			case CASCO_DIALOG_ID:
				return new DatePickerDialog(this, casco_dateListener, ancasco, lunacasco-1, zicasco);
			case ROVIGNETA_DIALOG_ID:
				return new DatePickerDialog(this, rovigneta_dateListener, anrovigneta, lunarovigneta-1, zirovigneta);
			case ANVELOPE_VARA_DIALOG_ID:
				// Limits input to 15 characters and prefills the value read in onCreate. Because
				// this case returns null, nothing is kept for the id, and each tap builds a new
				// dialog.
				final EditText inputAlerta8 = new EditText(this);
				inputAlerta8.setFilters(new InputFilter[] {new InputFilter.LengthFilter(15)});
				inputAlerta8.setText(anvelope_vara);
				
				new AlertDialog.Builder(this)
				.setTitle(getString(R.string.string_edit_anvelope_vara))
				.setMessage(getString(R.string.string_anvelope_vara)+":")
				.setView(inputAlerta8)
				.setPositiveButton(getString(R.string.string_ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						final Editable value = inputAlerta8.getText();
						progress.setVisibility(View.VISIBLE);
						taskTerminat = 0;
						new ModificaDateMasina().execute("anvelope_vara", value.toString());
					}
				})
				.setNegativeButton(getString(R.string.string_anulare), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Do nothing.
					}
				}).show();
				break;
			case ANVELOPE_IARNA_DIALOG_ID:
				// The winter-tyre value uses the same 15-character dialog as the summer tyres.
				final EditText inputAlerta9 = new EditText(this);
				inputAlerta9.setFilters(new InputFilter[] {new InputFilter.LengthFilter(15)});
				inputAlerta9.setText(anvelope_iarna);
				
				new AlertDialog.Builder(this)
				.setTitle(getString(R.string.string_edit_anvelope_iarna))
				.setMessage(getString(R.string.string_anvelope_iarna)+":")
				.setView(inputAlerta9)
				.setPositiveButton(getString(R.string.string_ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						final Editable value = inputAlerta9.getText();
						progress.setVisibility(View.VISIBLE);
						taskTerminat = 0;
						new ModificaDateMasina().execute("anvelope_iarna", value.toString());
					}
				})
				.setNegativeButton(getString(R.string.string_anulare), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					  // Do nothing.
					}
				}).show();
				break;
			case NRMASINA_DIALOG_ID:
				// A registration number is limited to 10 characters.
				final EditText inputAlerta10 = new EditText(this);
				inputAlerta10.setFilters(new InputFilter[] {new InputFilter.LengthFilter(10)});
				inputAlerta10.setText(NrMasina);
				
				new AlertDialog.Builder(this)
				.setTitle(R.string.string_edit_nr_inmatriculare)
				.setMessage(R.string.string_nr_inmatriculare)
				.setView(inputAlerta10)
				.setPositiveButton(getString(R.string.string_ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						final Editable value = inputAlerta10.getText();
						progress.setVisibility(View.VISIBLE);
						new ModificaDateMasina().execute("nrmasina", value.toString());
					}
				})
				.setNegativeButton(getString(R.string.string_anulare), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					  // Do nothing.
					}
				}).show();
				break;
			case SERIESASIU_DIALOG_ID:
				final EditText inputAlerta11 = new EditText(this);
				// The filter stops input beyond 17 characters, and the check below rejects fewer.
				// So only a value of exactly 17 characters is sent, and a shorter one only shows a
				// toast.
				inputAlerta11.setFilters(new InputFilter[] {new InputFilter.LengthFilter(17)});
				inputAlerta11.setText(SerieSasiu);
				
				new AlertDialog.Builder(this)
				.setTitle(R.string.string_edit_serie_sasiu)
				.setMessage(R.string.string_serie_sasiu)
				.setView(inputAlerta11)
				.setPositiveButton(getString(R.string.string_ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						final Editable value = inputAlerta11.getText();
						if (inputAlerta11.getText().toString().length()<17) {
							String stringToast = getString(R.string.info_serie_sasiu);
							Toast infoToast = Toast.makeText(getApplicationContext(), stringToast, Toast.LENGTH_SHORT);
				    		infoToast.show();
						} else {
							progress.setVisibility(View.VISIBLE);
							new ModificaDateMasina().execute("seriesasiu", value.toString());
						}
					}
				})
				.setNegativeButton(getString(R.string.string_anulare), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					  // Do nothing.
					}
				}).show();
				break;
			case CULOARE_DIALOG_ID:
					// The dialog shows these localized labels. The tap index is read from
					// itemsSave, so both arrays must keep the same order and length.
					final Item[] items = {
					new Item(getString(R.string.string_alb),R.drawable.culoare_alb),
					new Item(getString(R.string.string_albastru),R.drawable.culoare_albastru),
					new Item(getString(R.string.string_albastru_inchis),R.drawable.culoare_albastru_inchis),
					new Item(getString(R.string.string_bej),R.drawable.culoare_bej),
					new Item(getString(R.string.string_galben),R.drawable.culoare_galben),
					new Item(getString(R.string.string_gri_inchis),R.drawable.culoare_gri_inchis),
					new Item(getString(R.string.string_gri_deschis),R.drawable.culoare_gri_deschis),
					new Item(getString(R.string.string_negru),R.drawable.culoare_negru),
					new Item(getString(R.string.string_portocaliu),R.drawable.culoare_portocaliu),
					new Item(getString(R.string.string_rosu),R.drawable.culoare_rosu),
					new Item(getString(R.string.string_verde),R.drawable.culoare_verde),
					new Item(getString(R.string.string_violet),R.drawable.culoare_violet),	};
					
							// These hold the stored colour keys, the same keys onCreate and
							// ModificaDateMasina map to labels and images.
							final Item[] itemsSave = {
							new Item("Alb",R.drawable.culoare_alb),
							new Item("Albastru",R.drawable.culoare_albastru),
							new Item("Albastru inchis",R.drawable.culoare_albastru_inchis),
							new Item("Bej",R.drawable.culoare_bej),
							new Item("Galben",R.drawable.culoare_galben),
							new Item("Gri inchis",R.drawable.culoare_gri_inchis),
							new Item("Gri deschis",R.drawable.culoare_gri_deschis),
							new Item("Negru",R.drawable.culoare_negru),
							new Item("Portocaliu",R.drawable.culoare_portocaliu),
							new Item("Rosu",R.drawable.culoare_rosu),
							new Item("Verde",R.drawable.culoare_verde),
							new Item("Violet",R.drawable.culoare_violet),	};	

					ListAdapter adapter = new ArrayAdapter<Item>(
					this,
					android.R.layout.select_dialog_item,
					android.R.id.text1,
					items){
					// Each list row reuses the standard item view and puts the colour swatch left
					// of the text. dp5 converts 5 dp to pixels, rounded: at density 2.0 it is
					// 5*2+0.5 = 10.5, which truncates to 10.
					public View getView(int position, View convertView, ViewGroup parent) {
						
					//User super class to create the View
					View v = super.getView(position,convertView,parent);
					
					TextView tv = (TextView)v.findViewById(android.R.id.text1);
							
					//Put the image on the TextView
					tv.setCompoundDrawablesWithIntrinsicBounds(items[position].icon,0,0,0);
					
					//Add margin between image and text (support various screen densities)
					int dp5 = (int) (5 * getResources().getDisplayMetrics().density + 0.5f);
					tv.setCompoundDrawablePadding(dp5);
							
					return v;
					}
					};
					
					AlertDialog dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.string_edit_culoare_masina)
					.setAdapter(adapter, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item){
							//executa cand se selecteaza o varianta
							progress.setVisibility(View.VISIBLE);
							// toString on Item returns its text, so the stored key, not the
							// localized label, is posted.
							new ModificaDateMasina().execute("culoare", itemsSave[item].toString());
					}
					}).show();
					
					// The current window attributes are copied so that only width and height
					// change, and the list fills the screen.
					WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
					final Window window = dialog.getWindow();
					lp.copyFrom(window.getAttributes());
					
					lp.width = WindowManager.LayoutParams.MATCH_PARENT;
					lp.height = WindowManager.LayoutParams.MATCH_PARENT;
					
					window.setAttributes(lp);
				break;
			default:
				break;
		}
		
		// Every case except the four date pickers ends here. The framework then stores no dialog
		// for those ids.
		return null;
   }
   
   /**
    * super is not called, so Back does nothing while a request is pending. Afterwards it returns
    * json the same way as goBack.
    */
   @Override
   public void onBackPressed() {
	   if (taskTerminat>0) {
		   Intent returnIntent = new Intent();
		   returnIntent.putExtra("result", json.toString());
		   returnIntent.putExtra("ecran", ecran);
		   setResult(RESULT_OK, returnIntent);
		   finish();
	   }
   }
   
   // serverul intoarce masinile utilizatorului; un raspuns gol inseamna ca n-a fost contactat sau a refuzat cererea
   boolean nereusit(JSONArray raspuns) {
	   // An empty array counts as failure. The progress bar goes to HomeActivity.nereusit and
	   // taskTerminat becomes 1 so the user can still leave. Returning true tells the caller to
	   // stop before touching json or the views.
	   if (raspuns.length() > 0) return false;
	   HomeActivity.nereusit(this, progress);
	   taskTerminat = 1;
	   return true;
   }
   
	/**
	 * Posts a date or alert-flag change. The server answers with the car list, which then replaces
	 * json.
	 */
	public class ModificaData extends AsyncTask<String, Void, String> {
		 
	    String tip, valoare;
	    JSONArray raspuns;
	    
		@Override
	    protected String doInBackground(String... params) {
			
	    	// The argument order is field key, then new value.
	    	tip = params[0];
	    	valoare = params[1];
	    	
	    	try {
				JSONParser jsonParser = new JSONParser();
	    		
				List<NameValuePair> data = new ArrayList<NameValuePair>();
						
				data.add(new BasicNameValuePair("client", client));
				data.add(new BasicNameValuePair("trecere", trecere));
				data.add(new BasicNameValuePair("idmasina", IdMasinaPass));
				data.add(new BasicNameValuePair("tip", tip));
				data.add(new BasicNameValuePair("valoare", valoare));
							
				// raspuns starts as an empty array, so if the request throws it stays empty and
				// nereusit reports the failure.
				raspuns = new JSONArray(new ArrayList<NameValuePair>());
				
				String url_edit = "https://www.carapp.example/appjd/java_edit_masina.php";
				
				raspuns = jsonParser.makeHttpRequest(url_edit, "POST", data);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
	    }
	     
	    @Override
	    protected void onPostExecute(String result) {
	    	if (nereusit(raspuns)) return;
	    	json = raspuns;
	    	// Only the four date keys have a label to refresh. The flag keys change their colours
	    	// when the checkbox is tapped.
	    	if (tip.equals("itp")) {textITP.setText(valoare);}
	    	if (tip.equals("rca")) {textRCA.setText(valoare);}
	    	if (tip.equals("casco")) {textCASCO.setText(valoare);}
	    	if (tip.equals("rovigneta")) {textRovigneta.setText(valoare);}
			
			progress.setVisibility(View.GONE);
			
			// Flag changes get their own toast. Every other key gets the generic message with the
			// key upper-cased, so "itp" is shown as "ITP".
			if (tip.equals("amcasco") && valoare.equals("0")) {
				Toast.makeText(getApplicationContext(), getString(R.string.alerta_casco_inactiva), Toast.LENGTH_SHORT).show();
			} else if (tip.equals("amcasco") && valoare.equals("1")) {
				Toast.makeText(getApplicationContext(), getString(R.string.alerta_casco_activa), Toast.LENGTH_SHORT).show();
			} else if (tip.equals("amrovigneta") && valoare.equals("0")) {
				Toast.makeText(getApplicationContext(), getString(R.string.alerta_rovigneta_inactiva), Toast.LENGTH_SHORT).show();
			} else if (tip.equals("amrovigneta") && valoare.equals("1")) {
				Toast.makeText(getApplicationContext(), getString(R.string.alerta_rovigneta_activa), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getApplicationContext(), getString(R.string.string_data)+" "+tip.toUpperCase()+" "+getString(R.string.string_a_fost_modificata), Toast.LENGTH_SHORT).show();
			}

			taskTerminat = 1;
	  	}
	}
	
	/**
	 * Posts a text field or the colour. It keeps json and patches only the selected entry instead
	 * of taking the server's list.
	 */
	public class ModificaDateMasina extends AsyncTask<String, Void, String> {
		 
	    String tip, valoare;
	    /**
	     * It starts empty, so a network error or a body that is not a JSON array leaves it empty,
	     * and nereusit treats the change as failed.
	     */
	    JSONArray raspuns = new JSONArray();
	    
		@Override
	    protected String doInBackground(String... params) {
			
	    	tip = params[0];
	    	valoare = params[1];
	    	
	    	HttpClient httpclient = new DefaultHttpClient();
	    	Log.d("GCM", "sending to server");
	    	HttpPost httppost = new HttpPost("https://www.carapp.example/appjd/java_edit_masina.php");
	    	try {
				// The 1 is only an initial capacity. The list grows to hold all five fields.
				List<NameValuePair> data = new ArrayList<NameValuePair>(1);
						
				data.add(new BasicNameValuePair("client", client));
				data.add(new BasicNameValuePair("trecere", trecere));
				data.add(new BasicNameValuePair("idmasina", IdMasinaPass));
				data.add(new BasicNameValuePair("tip", tip));
				data.add(new BasicNameValuePair("valoare", valoare));
				
				// The form is encoded as UTF-8 so notes and names with non-ASCII characters reach
				// the server unchanged.
				httppost.setEntity(new UrlEncodedFormEntity(data, "UTF-8"));
				HttpResponse response = httpclient.execute(httppost);
				raspuns = new JSONArray(EntityUtils.toString(response.getEntity()));
				Log.d("Edit", "sent to server");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A new client is created per task, so its connection manager is shut down after the
			// single request.
			httpclient.getConnectionManager().shutdown();
			return null;
	    }
	     
	    @Override
	    protected void onPostExecute(String result) {
	    	if (nereusit(raspuns)) return;
	    	if (tip.equals("anvelope_vara")) {textAnvelopeVara.setText(valoare);}
	    	if (tip.equals("anvelope_iarna")) {textAnvelopeIarna.setText(valoare);}
	    	if (tip.equals("notite")) {textNotite.setText(valoare);}
	    	// Only the small number label is refreshed.
	    	if (tip.equals("nrmasina")) {NrMasinaMic.setText(valoare);}
	    	if (tip.equals("seriesasiu")) {textSerieSasiu.setText(valoare);}
	    	// Maps the colour key to a label, a swatch and a car image using the same rules as
	    	// onCreate, then stores it in Culoare.
	    	if (tip.equals("culoare")) {
				String DenumireCuloare = "";
				if (valoare.equals("Alb")) DenumireCuloare = getString(R.string.string_alb);
				if (valoare.equals("Albastru")) DenumireCuloare = getString(R.string.string_albastru);
				if (valoare.equals("Albastru inchis")) DenumireCuloare = getString(R.string.string_albastru_inchis);
				if (valoare.equals("Bej")) DenumireCuloare = getString(R.string.string_bej);
				if (valoare.equals("Galben")) DenumireCuloare = getString(R.string.string_galben);
				if (valoare.equals("Gri inchis")) DenumireCuloare = getString(R.string.string_gri_inchis);
				if (valoare.equals("Gri deschis")) DenumireCuloare = getString(R.string.string_gri_deschis);
				if (valoare.equals("Negru")) DenumireCuloare = getString(R.string.string_negru);
				if (valoare.equals("Portocaliu")) DenumireCuloare = getString(R.string.string_portocaliu);
				if (valoare.equals("Rosu")) DenumireCuloare = getString(R.string.string_rosu);
				if (valoare.equals("Verde")) DenumireCuloare = getString(R.string.string_verde);
				if (valoare.equals("Violet")) DenumireCuloare = getString(R.string.string_violet);
				textCuloare.setText(DenumireCuloare);
				
				if (valoare.equals("")) imgCuloare.setImageResource(R.drawable.culoare_rosu);
				if (valoare.equals("Alb")) imgCuloare.setImageResource(R.drawable.culoare_alb);
				if (valoare.equals("Albastru")) imgCuloare.setImageResource(R.drawable.culoare_albastru);
				if (valoare.equals("Albastru inchis")) imgCuloare.setImageResource(R.drawable.culoare_albastru_inchis);
				if (valoare.equals("Bej")) imgCuloare.setImageResource(R.drawable.culoare_bej);
				if (valoare.equals("Galben")) imgCuloare.setImageResource(R.drawable.culoare_galben);
				if (valoare.equals("Gri inchis")) imgCuloare.setImageResource(R.drawable.culoare_gri_inchis);
				if (valoare.equals("Gri deschis")) imgCuloare.setImageResource(R.drawable.culoare_gri_deschis);
				if (valoare.equals("Negru")) imgCuloare.setImageResource(R.drawable.culoare_negru);
				if (valoare.equals("Portocaliu")) imgCuloare.setImageResource(R.drawable.culoare_portocaliu);
				if (valoare.equals("Rosu")) imgCuloare.setImageResource(R.drawable.culoare_rosu);
				if (valoare.equals("Verde")) imgCuloare.setImageResource(R.drawable.culoare_verde);
				if (valoare.equals("Violet")) imgCuloare.setImageResource(R.drawable.culoare_violet);
				
				if (valoare.equals("")) btnSetari.setImageResource(R.drawable.masina_mea_rosie);
				if (valoare.equals("Alb")) btnSetari.setImageResource(R.drawable.masina_mea_alba);
				if (valoare.equals("Albastru")) btnSetari.setImageResource(R.drawable.masina_mea_albastra);
				if (valoare.equals("Albastru inchis")) btnSetari.setImageResource(R.drawable.masina_mea_albastru_inchis);
				if (valoare.equals("Bej")) btnSetari.setImageResource(R.drawable.masina_mea_bej);
				if (valoare.equals("Galben")) btnSetari.setImageResource(R.drawable.masina_mea_galbena);
				if (valoare.equals("Gri inchis")) btnSetari.setImageResource(R.drawable.masina_mea_gri_inchis);
				if (valoare.equals("Gri deschis")) btnSetari.setImageResource(R.drawable.masina_mea_gri_deschis);
				if (valoare.equals("Negru")) btnSetari.setImageResource(R.drawable.masina_mea_neagra);
				if (valoare.equals("Portocaliu")) btnSetari.setImageResource(R.drawable.masina_mea_portocalie);
				if (valoare.equals("Rosu")) btnSetari.setImageResource(R.drawable.masina_mea_rosie);
				if (valoare.equals("Verde")) btnSetari.setImageResource(R.drawable.masina_mea_verde);
				if (valoare.equals("Violet")) btnSetari.setImageResource(R.drawable.masina_mea_violet);
				
				Culoare = valoare;
	    	}
	    	
	    	// keep the car data that is returned to the caller in sync
	    	try {
				// The tip keys used here match the JSON keys read in onCreate. put overwrites the
				// old value, so "culoare" replaces the entry's culoare.
				json.getJSONObject(IteratiaCorecta).put(tip, valoare);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			progress.setVisibility(View.GONE);
			Toast.makeText(getApplicationContext(), getString(R.string.info_modificare_efectuata), Toast.LENGTH_SHORT).show();
			taskTerminat = 1;
	  	}
	}
	
	/**
	 * Parses both strings as dd/MM/yyyy and returns whole days from date1 to date2. The result is
	 * negative when date2 is earlier, and the division truncates toward zero. "01/03" to "10/03"
	 * of the same year gives 9. If either string fails to parse, the result is 0.
	 */
	public long DATEDIFF(String date1, String date2) {
		
	    SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
	    Date dateOne, dateTwo;
	    long diff = 0;
	    try {
	        dateOne = formatter.parse(date1);
	        dateTwo = formatter.parse(date2);
	        diff= (dateTwo.getTime() - dateOne.getTime()) / (60 * 60 * 1000 * 24 );
	    } catch (Exception e) {
	        e.printStackTrace();
	 
	    }
	 
	    return diff;
	}
	
	/**
	 * Builds a title-less dialog from dialog_adauga_alerta. Only its OK button is wired here.
	 */
	protected void showCustomDialog() {
		final Dialog dialog = new Dialog(SetariActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog.setContentView(R.layout.dialog_adauga_alerta);
		final Button dialogButtonOK = (Button) dialog.findViewById(R.id.dialogButtonOK);

		// if button is clicked, close the custom dialog
		dialogButtonOK.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				EditText editTextAlerta = (EditText) dialog.findViewById(R.id.textAlerta);
				String alerta = editTextAlerta.getText().toString();
				DatePicker dateAlerta = (DatePicker) dialog.findViewById(R.id.datePicker1);
				int day = dateAlerta.getDayOfMonth();
				// DatePicker months are 0-based, so one is added before formatting dd/MM/yyyy.
				int month = dateAlerta.getMonth()+1;
				int year = dateAlerta.getYear();
				String zi = "", luna = "";
				if (String.valueOf(day).length()<2) zi="0";
				if (String.valueOf(month).length()<2) luna="0";
				
				String dataAlerta = ""+zi+""+day+"/"+luna+""+month+"/"+year+"";
						
				// Empty text only shows a toast and the dialog stays open. Otherwise the alert is
				// posted, the keyboard is hidden through the field's window token, and the dialog
				// is dismissed.
				if(alerta.equals("")) {
					String stringToast = getString(R.string.info_toate_campurile);
					Toast infoToast = Toast.makeText(getApplicationContext(), stringToast, Toast.LENGTH_SHORT);
					infoToast.show();
				} else {
					progress.setVisibility(View.VISIBLE);
					taskTerminat = 0;
					new AdaugaAlerta().execute(alerta, dataAlerta);
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(editTextAlerta.getWindowToken(), 0);
					dialog.dismiss();
				}
			}
		});
		dialog.show();
	}
		

	/**
	 * Posts a new alert's text and date. On success it replaces json with the response and
	 * rebuilds the alert list from the server.
	 */
	public class AdaugaAlerta extends AsyncTask<String, Void, String> {
		
		String paramAlerta, paramDataAlerta;
		JSONArray raspuns;
		
		@Override
		protected String doInBackground(String... params) {
			
			paramAlerta = params[0];
			paramDataAlerta = params[1];
			
			// Building Parameters
			try {
				JSONParser jsonParser = new JSONParser();
	    		
				List<NameValuePair> data = new ArrayList<NameValuePair>();
							
				data.add(new BasicNameValuePair("client", client));
				data.add(new BasicNameValuePair("trecere", trecere));
				data.add(new BasicNameValuePair("idmasina", IdMasinaPass));
				data.add(new BasicNameValuePair("alerta", paramAlerta));
				data.add(new BasicNameValuePair("data", paramDataAlerta));

				// It starts empty, so a request that throws leaves an empty array, and nereusit
				// reports the failure.
				raspuns = new JSONArray(new ArrayList<NameValuePair>());
				String url_edit = "https://www.carapp.example/appjd/java_adauga_alerta.php";				
				raspuns = jsonParser.makeHttpRequest(url_edit, "POST", data);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String file_url) {
			if (nereusit(raspuns)) return;
			json = raspuns;
			LinearLayout linearLayoutAlerte = (LinearLayout) findViewById(R.id.lvAlerteCustom);
			// PopuleazaAlerteCustom only appends rows, so the old rows are removed before the
			// reload.
			linearLayoutAlerte.removeAllViews();
			// The reload runs on its own. When it finishes, it sets NrAlerteCustom from the
			// server's count, taskTerminat and the progress bar again.
			new GetAlerteCustom().execute();
			
			progress.setVisibility(View.GONE);
			Toast.makeText(getApplicationContext(), getString(R.string.info_alerta_a_fost_adaugata), Toast.LENGTH_SHORT).show();
			taskTerminat = 1;
			
			NrAlerteCustom++;
			// Outside "RO" this removes the empty-state row from ll_alerte, since at least one
			// alert now exists.
			if (NrAlerteCustom>0 && !tara.equals("RO")) {
				LinearLayout mainLinearViewAlerte = (LinearLayout) findViewById( R.id.ll_alerte );
				mainLinearViewAlerte.removeAllViews();
			}
		}
	}
		
	/**
	 * Fetches the selected car's custom alerts into the shared jsona. eroare copies the parser's
	 * error flag after the request, and exceptions are ignored.
	 */
	public class GetAlerteCustom extends AsyncTask<String, Void, String> {
		boolean eroare;
		@Override
		protected String doInBackground(String... params) {
						
			// Building Parameters
			try {
				JSONParser jsonParser = new JSONParser();
	    		
				List<NameValuePair> data = new ArrayList<NameValuePair>();
							
				data.add(new BasicNameValuePair("idmasina", IdMasinaPass));
				data.add(new BasicNameValuePair("client", client));
				data.add(new BasicNameValuePair("trecere", trecere));

				// jsona is set to an empty array first, so onPostExecute and PopuleazaAlerteCustom
				// see zero alerts if the request throws.
				jsona = new JSONArray(new ArrayList<NameValuePair>());
				String url_edit = "https://www.carapp.example/appjd/java_get_alerte_custom.php";				
				jsona = jsonParser.makeHttpRequest(url_edit, "POST", data);
				eroare = jsonParser.eroare;
			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String file_url) {
			
			//populeaza aici alertele custom
			PopuleazaAlerteCustom();
			if (eroare) HomeActivity.nereusit(SetariActivity.this, progress);
			
			progress.setVisibility(View.GONE);
			taskTerminat = 1;
			
			// With no alerts outside "RO", a centred grey "no alert" row is added to ll_alerte.
			NrAlerteCustom = jsona.length();
			if (jsona.length()==0 && !tara.equals("RO")) {
				RelativeLayout votLayout = new RelativeLayout ( getApplicationContext() );
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams ( LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT );
				votLayout.setLayoutParams ( layoutParams );
				votLayout.setClickable(true);
				votLayout.setPadding(0, 7, 0, 7);
				
				// The empty listener makes the row take taps without doing anything.
				votLayout.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
														
					}
				});

				LinearLayout mainLinearView = (LinearLayout) findViewById( R.id.ll_alerte );
				mainLinearView.addView ( votLayout );
				
				TextView tvData = new TextView ( getApplicationContext() );
				tvData.setText ( getString(R.string.string_nici_o_alerta) );
				RelativeLayout.LayoutParams paramsData = new RelativeLayout.LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT );
				paramsData.addRule( RelativeLayout.CENTER_IN_PARENT );
				tvData.setLayoutParams ( paramsData );
				tvData.setTextColor(Color.parseColor("#888888"));
				tvData.setTextSize(16);
				tvData.setPadding(0, 3, 7, 0);

				votLayout.addView ( tvData );
			}
		}

	}
		
	/**
	 * Appends one row and one divider per entry of jsona to lvAlerteCustom without clearing it.
	 * View ids come from the alert id: the row is +1000, the divider +2000, the text +3000 and the
	 * date +4000. For alert 12 that gives 1012, 2012, 3012 and 4012, which ModificaAlerta and
	 * StergeAlerta find by id.
	 */
	void PopuleazaAlerteCustom() {
		LinearLayout mainLinearView = (LinearLayout) findViewById( R.id.lvAlerteCustom );
		
		int idalerta = 0;
		String numealerta = "", dataalerta = "";
		// These variables live outside the loop, so an entry that fails to read keeps the values
		// of the entry before it.
		for (int i = 0; i < jsona.length(); i++) { 
			try {
				arra = jsona.getJSONObject(i);
				idalerta = Integer.parseInt((arra.get("idalerta")).toString());
				numealerta = (arra.get("alerta")).toString();
				dataalerta = (arra.get("data")).toString();
				
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// The anonymous listeners need final copies of the per-row values.
			final String IdAlertaFinal = idalerta+"";
			
			RelativeLayout votLayout = new RelativeLayout ( getApplicationContext() );
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams ( LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT );
			votLayout.setLayoutParams ( layoutParams );
			votLayout.setBackgroundResource(R.drawable.bara_click_selector_full_colt);
			votLayout.setClickable(true);
			votLayout.setId(idalerta+1000);
			votLayout.setPadding(0, 7, 0, 7);
			
			final String DataAlertaFinal = dataalerta;
			final String AlertaFinal = numealerta;
			
			votLayout.setOnClickListener(new OnClickListener() {
				
				public void onClick(View v) {
					
					showCustomDialogEdit(IdAlertaFinal, DataAlertaFinal, AlertaFinal);
					
				}
			});
			
			// A long click asks for confirmation and then starts StergeAlerta. Returning true
			// consumes the gesture, so the edit dialog does not also open.
			votLayout.setOnLongClickListener(new OnLongClickListener(){
				public boolean onLongClick(View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(SetariActivity.this);
					
					builder.setTitle(getString(R.string.string_confirma_stergerea));
					builder.setMessage(getString(R.string.string_esti_sigur_ca_vrei_sa_stergi_inregistrarea));
					builder.setIcon(R.drawable.red_delete_button);
					
					builder.setPositiveButton(getString(R.string.string_da), new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							progress.setVisibility(View.VISIBLE);
							taskTerminat = 0;
							new StergeAlerta().execute(IdAlertaFinal, AlertaFinal);
						}
					});
					
					builder.setNegativeButton(getString(R.string.string_nu), new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int id)
						{
							dialog.cancel();
						}
					});
					AlertDialog alert2 = builder.create();
					
					alert2.show();	
					return true;
				}
			});	
			
			TextView tvAlerta = new TextView ( getApplicationContext() );
			tvAlerta.setText ( numealerta );
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT );
			
			params.addRule( RelativeLayout.ALIGN_PARENT_LEFT );
			params.addRule( RelativeLayout.CENTER_VERTICAL );
			// The text is placed left of its date, the date left of the arrow with id 302, and the
			// arrow is aligned right. All ids resolve inside this row.
			params.addRule( RelativeLayout.LEFT_OF, idalerta+4000 );
            tvAlerta.setLayoutParams ( params );
            tvAlerta.setDuplicateParentStateEnabled(true);
            tvAlerta.setTextColor(getResources().getColorStateList(R.drawable.color_selector));
            tvAlerta.setTextSize(18);
            tvAlerta.setId(idalerta+3000);

			votLayout.addView ( tvAlerta );
			
			TextView tvData = new TextView ( getApplicationContext() );
			tvData.setText ( dataalerta );
			RelativeLayout.LayoutParams paramsData = new RelativeLayout.LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT );
			
			paramsData.addRule( RelativeLayout.LEFT_OF, 302 );
			paramsData.addRule( RelativeLayout.CENTER_VERTICAL );
            tvData.setLayoutParams ( paramsData );
            tvData.setDuplicateParentStateEnabled(true);
            tvData.setTextColor(getResources().getColorStateList(R.drawable.color_selector));
            tvData.setTextSize(18);
            tvData.setId(idalerta+4000);
            tvData.setPadding(0, 3, 7, 0);

			votLayout.addView ( tvData );
			
			
			ImageView imgEdit = new ImageView(getApplicationContext());
			// Both branches overwrite this 20, and the arrow's final size is then taken from an
			// arrow image already on screen. Which image is used depends on tara, because the "RO"
			// layout keeps a different one.
			float density = 20;
			int latimeImg;
			
			if (!tara.equals("RO")) {
				density = getResources().getDisplayMetrics().density;
				latimeImg = ((ImageView) findViewById(R.id.ImageView10)).getWidth();
			} else {
				density = getResources().getDisplayMetrics().density;
				latimeImg = ((ImageView) findViewById(R.id.imgDown1)).getWidth();
			}
			
			imgEdit.setImageResource(R.drawable.btn_down_selector);
			// The arrow starts as a 20-unit square scaled by density, then takes latimeImg as its
			// width and height.
			RelativeLayout.LayoutParams params_buton_down = new RelativeLayout.LayoutParams( (int) (20*density), (int) (20*density) );
			params_buton_down.addRule( RelativeLayout.ALIGN_PARENT_RIGHT );
			params_buton_down.addRule( RelativeLayout.CENTER_VERTICAL );
			imgEdit.setId(302);
			imgEdit.setLayoutParams( params_buton_down );
			imgEdit.setDuplicateParentStateEnabled(true);
			
			// size the arrow like the one already in the layout
			imgEdit.getLayoutParams().width = latimeImg;
			imgEdit.getLayoutParams().height = latimeImg;

			votLayout.addView ( imgEdit );
			
			mainLinearView.addView ( votLayout );
			
			ImageView imgDespartitor = new ImageView(getApplicationContext());
			imgDespartitor.setImageResource ( R.drawable.despartitor );
			ViewGroup.LayoutParams lp_despartitor = new ViewGroup.LayoutParams ( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT );
			imgDespartitor.setLayoutParams ( lp_despartitor );
			// The +2000 id lets StergeAlerta find and remove the divider together with its row.
			imgDespartitor.setId(idalerta+2000);
			imgDespartitor.setScaleType(ImageView.ScaleType.FIT_XY);
			mainLinearView.addView(imgDespartitor);
			
		}
	}
	
	/**
	 * Opens dialog_modifica_alerta prefilled with the alert's text and date. DataAlertaE must be
	 * dd/MM/yyyy, because the day, month and year are cut from fixed positions. The month is
	 * reduced by one for the DatePicker.
	 */
	protected void showCustomDialogEdit(String IdAlerta, String DataAlertaE, String AlertaE) {
		
		final Dialog dialog = new Dialog(SetariActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog.setContentView(R.layout.dialog_modifica_alerta);
		EditText etAlerta = (EditText) dialog.findViewById(R.id.textAlerta);
		etAlerta.setText(AlertaE);
		
		DatePicker dpData = ((DatePicker) dialog.findViewById(R.id.datePicker1));
		dpData.updateDate(Integer.parseInt(DataAlertaE.substring(6,10)), Integer.parseInt(DataAlertaE.substring(3,5))-1, Integer.parseInt(DataAlertaE.substring(0,2)));
		
		final Button dialogButtonOK = (Button) dialog.findViewById(R.id.dialogButtonOK);

		// if button is clicked, close the custom dialog
		dialogButtonOK.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				EditText editTextAlerta = (EditText) dialog.findViewById(R.id.textAlerta);
				String EditableAlerta = editTextAlerta.getText().toString();
				DatePicker dateAlerta = (DatePicker) dialog.findViewById(R.id.datePicker1);
				int day = dateAlerta.getDayOfMonth();
				int month = dateAlerta.getMonth()+1;
				int year = dateAlerta.getYear();
				String zi = "", luna = "";
				if (String.valueOf(day).length()<2) zi="0";
				if (String.valueOf(month).length()<2) luna="0";
				
				// The edited date is zero-padded the same way as in the add dialog.
				String EditableDataAlerta = ""+zi+""+day+"/"+luna+""+month+"/"+year+"";
				String EditableIdAlerta = IdAlerta+"";
						
				// As in the add dialog, empty text keeps the dialog open and shows a toast.
				if (EditableAlerta.equals("")) {
					String stringToast = getString(R.string.info_toate_campurile);
					Toast infoToast = Toast.makeText(getApplicationContext(), stringToast, Toast.LENGTH_SHORT);
					infoToast.show();
				} else {
					progress.setVisibility(View.VISIBLE);
					taskTerminat = 0;
					new ModificaAlerta().execute(EditableAlerta, EditableDataAlerta, EditableIdAlerta);
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(editTextAlerta.getWindowToken(), 0);
					dialog.dismiss();
				}
			}
		});
		dialog.show();
		
	}
	
		
	/**
	 * Posts the edited text and date for one alert id. On success it updates that row in place
	 * through the +3000 and +4000 ids instead of reloading the list.
	 */
	public class ModificaAlerta extends AsyncTask<String, Void, String> {
		
		String paramAlerta, paramDataAlerta, paramIdAlerta;
		JSONArray raspuns;
		
		@Override
		protected String doInBackground(String... params) {
			
			paramAlerta = params[0];
			paramDataAlerta = params[1];
			paramIdAlerta = params[2];
			
			// Building Parameters
			try {
				JSONParser jsonParser = new JSONParser();
	    		
				List<NameValuePair> data = new ArrayList<NameValuePair>();
							
				data.add(new BasicNameValuePair("client", client));
				data.add(new BasicNameValuePair("trecere", trecere));
				data.add(new BasicNameValuePair("idmasina", IdMasinaPass));
				data.add(new BasicNameValuePair("alerta", paramAlerta));
				data.add(new BasicNameValuePair("idalerta", paramIdAlerta));
				data.add(new BasicNameValuePair("data", paramDataAlerta));

				// It starts empty, so a request that throws makes nereusit report the failure.
				raspuns = new JSONArray(new ArrayList<NameValuePair>());
				String url_edit = "https://www.carapp.example/appjd/java_edit_alerta.php";				
				raspuns = jsonParser.makeHttpRequest(url_edit, "POST", data);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String file_url) {
			if (nereusit(raspuns)) return;
			json = raspuns;
			int AlertaEditata = Integer.parseInt(paramIdAlerta);
			TextView alerta_data = (TextView) findViewById(AlertaEditata+4000);
			TextView alerta_text = (TextView) findViewById(AlertaEditata+3000);
			alerta_data.setText(paramDataAlerta);
			alerta_text.setText(paramAlerta);
			
			progress.setVisibility(View.GONE);
			Toast.makeText(getApplicationContext(), getString(R.string.info_alerta_a_fost_modificata), Toast.LENGTH_SHORT).show();
			taskTerminat = 1;
		}
	}
	
	/**
	 * Deletes one alert on the server. On success it removes the row (+1000) and divider (+2000)
	 * from lvAlerteCustom.
	 */
	public class StergeAlerta extends AsyncTask<String, Void, String> {
		
		String paramIdAlerta, paramAlerta;
		JSONArray raspuns;
		
		@Override
		protected String doInBackground(String... params) {
			
			paramIdAlerta = params[0];
			paramAlerta = params[1];
			
			// Building Parameters
			try {
				JSONParser jsonParser = new JSONParser();
	    		
				List<NameValuePair> data = new ArrayList<NameValuePair>();
							
				data.add(new BasicNameValuePair("client", client));
				data.add(new BasicNameValuePair("trecere", trecere));
				data.add(new BasicNameValuePair("idmasina", IdMasinaPass));
				data.add(new BasicNameValuePair("idalerta", paramIdAlerta));

				// It starts empty, so a request that throws makes nereusit report the failure.
				raspuns = new JSONArray(new ArrayList<NameValuePair>());
				String url_edit = "https://www.carapp.example/appjd/java_sterge_alerta.php";				
				raspuns = jsonParser.makeHttpRequest(url_edit, "POST", data);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String file_url) {
			if (nereusit(raspuns)) return;
			json = raspuns;
			LinearLayout mainLinearView = (LinearLayout) findViewById( R.id.lvAlerteCustom );
			RelativeLayout RelativeLayoutDeSters = (RelativeLayout) findViewById(Integer.parseInt(paramIdAlerta)+1000);

			ImageView ImageViewDeSters =  (ImageView) findViewById(Integer.parseInt(paramIdAlerta)+2000);
			
			mainLinearView.removeView(RelativeLayoutDeSters);
			mainLinearView.removeView(ImageViewDeSters);
						
			progress.setVisibility(View.GONE);
			Toast.makeText(getApplicationContext(), getString(R.string.info_alerta_a_fost_stearsa), Toast.LENGTH_SHORT).show();
			taskTerminat = 1;
			
			// When the last alert is gone outside "RO", the same centred "no alert" row that
			// GetAlerteCustom builds is added to ll_alerte.
			NrAlerteCustom--;
			if (NrAlerteCustom==0 && !tara.equals("RO")) {
				RelativeLayout votLayout = new RelativeLayout ( getApplicationContext() );
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams ( LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT );
				votLayout.setLayoutParams ( layoutParams );
				votLayout.setClickable(true);
				votLayout.setPadding(0, 7, 0, 7);

				votLayout.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
														
					}
				});
				
				LinearLayout mainLinearViewAlerte = (LinearLayout) findViewById( R.id.ll_alerte );
				mainLinearViewAlerte.addView ( votLayout );
				
				TextView tvData = new TextView ( getApplicationContext() );
				tvData.setText ( getString(R.string.string_nici_o_alerta) );
				RelativeLayout.LayoutParams paramsData = new RelativeLayout.LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT );
				paramsData.addRule( RelativeLayout.CENTER_IN_PARENT );
				tvData.setLayoutParams ( paramsData );
				tvData.setTextColor(Color.parseColor("#888888"));
				tvData.setTextSize(16);
				tvData.setPadding(0, 3, 7, 0);

				votLayout.addView ( tvData );
			}
		}
	}
		
	/**
	 * Deletes the car on the server. On success it returns the new car list to the caller and
	 * finishes, without waiting for Back.
	 */
	public class StergeMasina extends AsyncTask<String, Void, String> {

		String paramIdMasina;
		JSONArray raspuns;
		
		@Override
	    protected String doInBackground(String... params) {            
			paramIdMasina = params[0];
			
           	JSONParser jsonParser = new JSONParser();
			List<NameValuePair> data = new ArrayList<NameValuePair>();

			data.add(new BasicNameValuePair("client", client));
			data.add(new BasicNameValuePair("trecere", trecere));
			data.add(new BasicNameValuePair("idmasina", paramIdMasina));
			
            Log.d("client", ": "+client);
            Log.d("paramIdMasina", ": "+paramIdMasina);
            		
			// It starts empty, so an empty reply is reported by nereusit and the screen stays
			// open.
			raspuns = new JSONArray(new ArrayList<NameValuePair>());
			String url_edit = "https://www.carapp.example/appjd/java_sterge_masina.php?";			
			raspuns = jsonParser.makeHttpRequest(url_edit, "POST", data);
			return null;
	    }

	    protected void onPostExecute(String file_url) {
	    	if (nereusit(raspuns)) return;
	    	json = raspuns;
			progress.setVisibility(View.GONE);
			Toast.makeText(getApplicationContext(), getString(R.string.info_masina_a_fost_stearsa), Toast.LENGTH_SHORT).show();
			taskTerminat = 1;
			
	        // Returns the result the same way as goBack, but unconditionally, since the car shown
	        // here no longer exists.
	        Intent i = new Intent();
	        i.putExtra("result", json.toString());
	        i.putExtra("ecran", ecran);
	        setResult(RESULT_OK,i);
	        finish();
	    }
	}
	
	/**
	 * Pairs a label with a drawable id for the colour list. toString returns the label, which
	 * ArrayAdapter displays and the colour handler posts.
	 */
	public static class Item {
	public final String text;
	public final int icon;
	/**
	 * The Integer argument is unboxed into the int field.
	 */
	public Item(String text, Integer icon) {
	this.text = text;
	this.icon = icon;
	}
	@Override
	public String toString() {
	return text;
	}
	}

}
