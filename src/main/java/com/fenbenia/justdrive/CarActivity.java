/*
 * Shows the details of one car picked out of a JSON array passed in the launch extras. It fills
 * the screen from the entry whose idmasina matches the requested id. The plate number, chassis
 * series and colour can be edited through dialogs, and each edit is posted to a server by the
 * ModificaDateMasina background task. On success that task updates the views and writes the new
 * value into the same entry of the shared json array. Back navigation hands the array, with any
 * edits, to the caller as the result, and onClickTest passes it on to CategoriiActivity.
 */
package com.fenbenia.justdrive;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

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

public class CarActivity extends Activity {

	/**
	 * Received from the caller and handed back unchanged in the result intent, so the caller knows
	 * which screen it came from.
	 */
	String ecran;
	String NrMasina, SerieSasiu, AnFabricatie, Capacitate, Putere, CodMotor, Combustibil, Culoare, ClientService,MarcaModel;
	/**
	 * IdMasinaPass is the id the caller asked for and is sent with every edit; IdMasina is the id
	 * of the entry being looked at in the loop. client and trecere are overwritten on each loop
	 * pass, so afterwards they hold the last entry's user and parola.
	 */
	String client, trecere, IdMasina, IdMasinaPass;
	private TextView textMarcaModel,textSerieSasiu,textAnFabricatie,textCapacitate,textPutere,textCodMotor,textCombustibil,textCuloare,textNrMasina;
	private RelativeLayout rlNrMasina, rlSerieSasiu, rlCuloare;
	private ImageView btnSetari,imgCuloare, imageView1;
	/**
	 * Request codes passed to showDialog by the three row click listeners and switched on in
	 * onCreateDialog.
	 */
	static final int NRMASINA_DIALOG_ID = 1;
	static final int SERIESASIU_DIALOG_ID = 2;
	static final int CULOARE_DIALOG_ID = 3;
	private ProgressBar progress;
	ImageView iv;
	/**
	 * Index in json of the matching car; onPostExecute writes edits into this entry. It stays 0
	 * when no entry matches.
	 */
	int IteratiaCorecta=0;
	/**
	 * Sizes arrive in the extras as numeric strings; only lungimeMasina is used, to size
	 * btnSetari.
	 */
	double lungimeMasina=0;
	double lungimeBtnSetari=0;
	double inaltimeBtnSetari=0;
	/**
	 * Full array of cars from the caller; it is changed in place by successful edits and returned
	 * on back navigation.
	 */
	JSONArray json;
	JSONObject arr;
	
	/**
	 * Hides the progress bar, reads the extras, then scans json for the requested car and fills
	 * and wires the views for it. With no extras nothing is filled, and onWindowFocusChanged then
	 * reads a null textMarcaModel.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car);
		
		progress = (ProgressBar) findViewById(R.id.progressBar1);
		progress.setVisibility(View.GONE);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
		      ecran = extras.getString("ecran");
		      // The three size extras must be parseable numbers, or Double.valueOf throws here
		      // before the screen is built.
		      lungimeMasina = Double.valueOf(extras.getString("lungimeMasina"));
		      lungimeBtnSetari = Double.valueOf(extras.getString("lungimeBtnSetari"));
		      inaltimeBtnSetari = Double.valueOf(extras.getString("inaltimeBtnSetari"));
		      // The same extras bundle fetched again; dateMasina holds the car array serialized as
		      // a JSON string.
		      Bundle extrasJSON = getIntent().getExtras();
		      try {
		    	json = new JSONArray(extrasJSON.getString("dateMasina"));
		    	IdMasinaPass = extras.getString("IdMasina");
			  } catch (JSONException e1) {
				e1.printStackTrace();
			  }
		      
		      // Every entry is read for its id and credentials, but only an entry whose idmasina
		      // equals IdMasinaPass fills the screen. If several entries match, the last one sets
		      // IteratiaCorecta and the shown values.
		      for(int i=0;i<json.length();i++){
		    	  try {
		    		arr = json.getJSONObject(i);
		    		IdMasina = arr.get("idmasina").toString();
		    		client = arr.get("user").toString();
					trecere = arr.get("parola").toString();
					
		    	  } catch (JSONException e) {
		   			e.printStackTrace();
		   		  }
		    	  
		    	  
			      if(IdMasina.equals(IdMasinaPass)){
			    	  
			    	  IteratiaCorecta = i;
					  try {
						  
						  NrMasina = arr.get("nrmasina").toString();
						  MarcaModel = arr.get("marca").toString()+" "+arr.get("model").toString();
						  SerieSasiu = arr.get("seriesasiu").toString();
						  String AnFabricatieStr = arr.get("an_fabricatie").toString();
						  // Any occurrence of the literal "prezent" in the year text is swapped
						  // for the localized resource string; the rest of the text is kept.
						  AnFabricatie = AnFabricatieStr.replace("prezent", getString(R.string.string_prezent));
						  String Cm3 = arr.get("cm3").toString();
						  Capacitate = Cm3.replace("cm3", getString(R.string.string_cm3));
						  
						  Putere = arr.get("cp").toString().replace("cp", getString(R.string.string_cp));
						  
						  CodMotor = arr.get("cod_motor").toString();
						  // Two chained replacements localize the fuel words "benzina" and "motor
						  // diesel"; other values pass through as sent.
						  Combustibil = arr.get("combustibil").toString().replace("benzina", getString(R.string.string_benzina)).replace("motor diesel", getString(R.string.string_motorina));
						  
						  Culoare = arr.get("culoare").toString();
						  ClientService = arr.get("client_service").toString();
						  
					  } catch (JSONException e) {
						e.printStackTrace();
					  }
					  
					  ImageView btnCatalog = (ImageView) findViewById(R.id.btnCatalog);
					  // The catalog button and its label are hidden only when client_service is
					  // exactly "0"; any other value leaves them visible.
					  if(ClientService.equals("0")){
						  btnCatalog.setVisibility(View.INVISIBLE);
						  findViewById(R.id.textCatalog).setVisibility(View.INVISIBLE);
					  }
					  
					  
					  // Field names differ from the view ids they bind to: brand and model go into
					  // textDataIstoric, and the plate number into textITP.
					  textMarcaModel = (TextView) findViewById(R.id.textDataIstoric);
					  textMarcaModel.setText(MarcaModel);
					  
					  textNrMasina = (TextView) findViewById(R.id.textITP);
					  textNrMasina.setText(NrMasina);
					  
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
					  
					  //////// TRANSLATE TEXTCULOARE
					  textCuloare = (TextView) findViewById(R.id.textCuloare);
					  // Maps the stored colour key to its localized label by exact, case-sensitive
					  // match; an unknown key leaves the label empty.
					  String CuloareTranslate="";
					  if(Culoare.equals("Alb")) CuloareTranslate = getString(R.string.string_alb);if(Culoare.equals("Albastru")) CuloareTranslate = getString(R.string.string_albastru);
					  if(Culoare.equals("Albastru inchis")) CuloareTranslate = getString(R.string.string_albastru_inchis);if(Culoare.equals("Bej")) CuloareTranslate = getString(R.string.string_bej);
					  if(Culoare.equals("Galben")) CuloareTranslate = getString(R.string.string_galben);if(Culoare.equals("Gri inchis")) CuloareTranslate = getString(R.string.string_gri_inchis);
					  if(Culoare.equals("Gri deschis")) CuloareTranslate = getString(R.string.string_gri_deschis);if(Culoare.equals("Negru")) CuloareTranslate = getString(R.string.string_negru);
					  if(Culoare.equals("Portocaliu")) CuloareTranslate = getString(R.string.string_portocaliu);if(
					  Culoare.equals("Rosu")) CuloareTranslate = getString(R.string.string_rosu);
					  if(Culoare.equals("Verde")) CuloareTranslate = getString(R.string.string_verde);if(Culoare.equals("Violet")) CuloareTranslate = getString(R.string.string_violet);
					  textCuloare.setText(CuloareTranslate);
					  imgCuloare = (ImageView) findViewById(R.id.imgCuloare);
					  // Swatch picked by exact match. An empty colour falls back to the red
					  // swatch, while an unknown non-empty one leaves the layout's default image.
					  if(Culoare.equals("")) imgCuloare.setImageResource(R.drawable.culoare_rosu);
					  if(Culoare.equals("Alb")) imgCuloare.setImageResource(R.drawable.culoare_alb);
					  if(Culoare.equals("Albastru")) imgCuloare.setImageResource(R.drawable.culoare_albastru);
					  if(Culoare.equals("Albastru inchis")) imgCuloare.setImageResource(R.drawable.culoare_albastru_inchis);
					  if(Culoare.equals("Bej")) imgCuloare.setImageResource(R.drawable.culoare_bej);
					  if(Culoare.equals("Galben")) imgCuloare.setImageResource(R.drawable.culoare_galben);
					  if(Culoare.equals("Gri inchis")) imgCuloare.setImageResource(R.drawable.culoare_gri_inchis);
					  if(Culoare.equals("Gri deschis")) imgCuloare.setImageResource(R.drawable.culoare_gri_deschis);
					  if(Culoare.equals("Negru")) imgCuloare.setImageResource(R.drawable.culoare_negru);
					  if(Culoare.equals("Portocaliu")) imgCuloare.setImageResource(R.drawable.culoare_portocaliu);
					  if(Culoare.equals("Rosu")) imgCuloare.setImageResource(R.drawable.culoare_rosu);
					  if(Culoare.equals("Verde")) imgCuloare.setImageResource(R.drawable.culoare_verde);
					  if(Culoare.equals("Violet")) imgCuloare.setImageResource(R.drawable.culoare_violet);
					  
					  btnSetari = (ImageView) findViewById(R.id.btnSetari);
					  // Same key mapping for the car picture on btnSetari, again defaulting to the
					  // red car when the colour is empty.
					  if(Culoare.equals("")) btnSetari.setImageResource(R.drawable.masina_mea_rosie);
					  if(Culoare.equals("Alb")) btnSetari.setImageResource(R.drawable.masina_mea_alba);
					  if(Culoare.equals("Albastru")) btnSetari.setImageResource(R.drawable.masina_mea_albastra);
					  if(Culoare.equals("Albastru inchis")) btnSetari.setImageResource(R.drawable.masina_mea_albastru_inchis);
					  if(Culoare.equals("Bej")) btnSetari.setImageResource(R.drawable.masina_mea_bej);
					  if(Culoare.equals("Galben")) btnSetari.setImageResource(R.drawable.masina_mea_galbena);
					  if(Culoare.equals("Gri inchis")) btnSetari.setImageResource(R.drawable.masina_mea_gri_inchis);
					  if(Culoare.equals("Gri deschis")) btnSetari.setImageResource(R.drawable.masina_mea_gri_deschis);
					  if(Culoare.equals("Negru")) btnSetari.setImageResource(R.drawable.masina_mea_neagra);
					  if(Culoare.equals("Portocaliu")) btnSetari.setImageResource(R.drawable.masina_mea_portocalie);
					  if(Culoare.equals("Rosu")) btnSetari.setImageResource(R.drawable.masina_mea_rosie);
					  if(Culoare.equals("Verde")) btnSetari.setImageResource(R.drawable.masina_mea_verde);
					  if(Culoare.equals("Violet")) btnSetari.setImageResource(R.drawable.masina_mea_violet);
					  
					  // Button width is 20% of lungimeMasina rounded up, and height is 76% of that
					  // width. For example, 1080 gives ceil(216) = 216 wide and ceil(164.16) = 165
					  // high.
					  double lungimeOptima = Math.ceil(lungimeMasina*0.2);
					  double inaltimeOptima = Math.ceil(lungimeOptima*0.76);
					  
					  // Setam parametri pentru btnSetari
					  btnSetari.getLayoutParams().width = (int)lungimeOptima;
					  btnSetari.getLayoutParams().height = (int)inaltimeOptima;
					  double lungimeBtn = lungimeBtnSetari;
					  double inaltimeBtn = inaltimeBtnSetari;
					  
					  textNrMasina = (TextView) findViewById(R.id.textITP);
					  textNrMasina.setText(NrMasina);
				
					  // onCreateDialog shows the dialog itself and returns null, so showDialog
					  // keeps no managed copy. The builder therefore runs again on every tap and
					  // prefills from NrMasina.
					  rlNrMasina = (RelativeLayout) findViewById(R.id.rlProgramare);
					  rlNrMasina.setOnClickListener(new View.OnClickListener() {
						  public void onClick(final View v) {
							  showDialog(NRMASINA_DIALOG_ID);
						  }
					  });
					  
					  
					  textSerieSasiu = (TextView) findViewById(R.id.textSerie);
					  textSerieSasiu.setText(SerieSasiu);
					  
					  rlSerieSasiu = (RelativeLayout) findViewById(R.id.rlSerieSasiu);
					  rlSerieSasiu.setOnClickListener(new View.OnClickListener() {
						  public void onClick(final View v) {
							  showDialog(SERIESASIU_DIALOG_ID);
						  }
					  });
					  
					  
					  textCuloare = (TextView) findViewById(R.id.textCuloare);
					  textCuloare.setText(CuloareTranslate);
					  
					  rlCuloare = (RelativeLayout) findViewById(R.id.rlCuloare);
					  rlCuloare.setOnClickListener(new View.OnClickListener() {
						  public void onClick(final View v) {
							  showDialog(CULOARE_DIALOG_ID);
						  }
					  });
						
			      }
		      } // de la for de la arr
		}
	}
	/**
	 * Line count is only known once the text has been laid out, so it is checked here rather than
	 * in onCreate. A brand and model that wraps is shrunk to 18sp.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		if(textMarcaModel.getLineCount() > 1){
			textMarcaModel.setTextSize(18);
		}
		
	} 
	
	/**
	 * Same result as onBackPressed: the possibly edited json and ecran go back with RESULT_OK,
	 * then the activity closes.
	 */
	public void goBack(View v) {
    	Intent returnIntent = new Intent();
        returnIntent.putExtra("result",json.toString());
        returnIntent.putExtra("ecran",ecran);
        setResult(RESULT_OK,returnIntent);
        finish();
    }
	/**
	 * Builds and immediately shows the dialog for the given id. Each positive action shows the
	 * progress bar and starts one ModificaDateMasina with a field key that matches a JSON field
	 * name.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		
		switch(id) {
			case NRMASINA_DIALOG_ID:
				final EditText inputNrITP = new EditText(this);
				// The plate number is capped at 10 characters; any length up to that is accepted
				// and sent.
				inputNrITP.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
				inputNrITP.setText(NrMasina);
				AlertDialog ad = new AlertDialog.Builder(this)
				.setTitle(R.string.string_edit_nr_inmatriculare)
				.setMessage(R.string.string_nr_inmatriculare)
				.setView(inputNrITP)
				.setPositiveButton(getString(R.string.string_ok), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which)
				{
					Editable value = inputNrITP.getText();
					progress.setVisibility(View.VISIBLE);
					// Arguments are the field key and the new text; the progress bar stays visible
					// until onPostExecute hides it.
					new CarActivity.ModificaDateMasina().execute("nrmasina",value.toString());
				}}).setNegativeButton(getString(R.string.string_anulare), new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int whichButton){
					}}).show();
			break;
			case SERIESASIU_DIALOG_ID:
				final EditText inputSerieSasiu = new EditText(this);
				// The filter caps input at 17 characters and the check below rejects anything
				// shorter, so only exactly 17 characters reach the server.
				inputSerieSasiu.setFilters(new InputFilter[]{new InputFilter.LengthFilter(17)});
				inputSerieSasiu.setText(SerieSasiu);
				AlertDialog adSerieSasiu = 
				new AlertDialog.Builder(this)
				.setTitle(R.string.string_edit_serie_sasiu)
				.setMessage(R.string.string_serie_sasiu)
				.setView(inputSerieSasiu)
				.setPositiveButton(getString(R.string.string_ok), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which)
				{
					Editable value = inputSerieSasiu.getText();
					String lenVal = inputSerieSasiu.getText().toString();
					// A short entry only shows a toast; no request is made and the dialog closes.
					if(lenVal.length() < 17){
						Context context = getApplicationContext();
						Toast toast = Toast.makeText(context, getString(R.string.info_serie_sasiu), Toast.LENGTH_SHORT);
						toast.show();
					} else {
						progress.setVisibility(View.VISIBLE);
						new CarActivity.ModificaDateMasina().execute("seriesasiu",value.toString());
					}
				}}).setNegativeButton(getString(R.string.string_anulare), new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int whichButton)
					{
						
					}
				}).show();
			break;
			case CULOARE_DIALOG_ID:
				
				
				// items holds the localized labels shown to the user. itemsSave holds the Romanian
				// keys stored on the server, at the same indices, so both arrays must keep the
				// same order. Tapping position 3, for example, shows the localized beige label and
				// saves "Bej".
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
				        new Item(getString(R.string.string_violet),R.drawable.culoare_violet)};
				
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
				        new Item("Violet",R.drawable.culoare_violet)};
				
				// ArrayAdapter renders each Item through toString, and getView adds the matching
				// swatch to the left of the text.
				ListAdapter adapter = new ArrayAdapter<Item>(
				        this,
				        android.R.layout.select_dialog_item,
				        android.R.id.text1,
				        items){
				    public View getView(int position, View convertView, ViewGroup parent) {
				        //Use super class to create the View
				        View v = super.getView(position, convertView, parent);
				        TextView tv = (TextView)v.findViewById(android.R.id.text1);
				        tv.setCompoundDrawablesWithIntrinsicBounds(items[position].icon, 0, 0, 0);            
				        //Add margin between image and text (support various screen densities)
				        int dp5 = (int) (5 * getResources().getDisplayMetrics().density + 0.5f);
				        tv.setCompoundDrawablePadding(dp5);
				        return v;
				    }
				};

				// The tapped index selects the save key from itemsSave, and Item.toString returns
				// that key as the value sent.
				AlertDialog AlertCuloare = new AlertDialog.Builder(this)
				.setTitle(R.string.string_edit_culoare_masina)
				.setAdapter(adapter, new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int item) {
				    	
				    	progress.setVisibility(View.VISIBLE);
				    	new CarActivity.ModificaDateMasina().execute("culoare",itemsSave[item].toString());
				    }
				}).show();
				// Window attributes are changed after show() so they apply to the created window;
				// copying the current ones first keeps every other setting.
				WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
				Window window = AlertCuloare.getWindow();
				lp.copyFrom(window.getAttributes());
				//This makes the dialog take up the full width and height
				lp.width = WindowManager.LayoutParams.FILL_PARENT;
				lp.height = WindowManager.LayoutParams.FILL_PARENT;
				window.setAttributes(lp);
			break;
		}
		
		return null;
    }
	
	/**
	 * Posts a single field change for the current car and, on success, mirrors it in the views,
	 * the matching fields and json. tip and valoare are set in doInBackground and read again in
	 * onPostExecute. Credentials and car id come from the enclosing activity.
	 */
	public class ModificaDateMasina extends AsyncTask<String, Void, String> {

		String tip;
		String valoare;
		JSONArray raspuns = new JSONArray(); // masinile intoarse de server, goale daca modificarea nu s-a facut
		@Override
		protected String doInBackground(String... params) {

			tip = params[0];
			valoare = params[1];

			// A new client is made per request and its connection manager is shut down after the
			// try block, whether or not the request succeeded.
			HttpClient httpClient = new DefaultHttpClient();

			Log.d("GCM", "sending to server");

			HttpPost httpPost = new HttpPost("https://www.app-server.example/appjd/java_edit_masina.php");
			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						1);
				nameValuePairs.add(new BasicNameValuePair("client", client));
				nameValuePairs.add(new BasicNameValuePair("trecere", trecere));
				nameValuePairs.add(new BasicNameValuePair("idmasina", IdMasinaPass));
				nameValuePairs.add(new BasicNameValuePair("tip",tip));
				nameValuePairs.add(new BasicNameValuePair("valoare",valoare));
				// The form carries client, trecere, idmasina, tip and valoare, URL-encoded as
				// UTF-8.
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

				HttpResponse httpResponse = httpClient.execute(httpPost);		
				// The response body must parse as a JSON array. Any network or parse exception is
				// only printed and leaves raspuns empty, which onPostExecute treats as failure.
				// The returned String is always null and is not used.
				raspuns = new JSONArray(EntityUtils.toString(httpResponse.getEntity()));

				Log.d("Edit", "sent to server");

			} catch (Exception e) {
				e.printStackTrace();
			}
			httpClient.getConnectionManager().shutdown();
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// An empty reply hands off to HomeActivity.nereusit with the progress bar and skips
			// every view, field and json update.
			if (raspuns.length() == 0) {
				HomeActivity.nereusit(CarActivity.this, progress);
				return;
			}

			// tip decides which view changes; for plate and series only the text views are
			// updated, not NrMasina or SerieSasiu.
			if(tip.equals("nrmasina")){
				textNrMasina.setText(valoare);
			}

			if(tip.equals("seriesasiu")) 
				textSerieSasiu.setText(valoare);
			
			if(tip.equals("culoare")){
				
				// Same key-to-label, swatch and car-picture mapping as in onCreate, including the
				// red fallback for an empty value.
				String culoareRo = "";
				if(valoare.equals("Alb")) culoareRo = getString(R.string.string_alb);
				if(valoare.equals("Albastru")) culoareRo = getString(R.string.string_albastru);
				if(valoare.equals("Albastru inchis")) culoareRo = getString(R.string.string_albastru_inchis);
				if(valoare.equals("Bej")) culoareRo = getString(R.string.string_bej);
				if(valoare.equals("Galben")) culoareRo = getString(R.string.string_galben);
				if(valoare.equals("Gri inchis")) culoareRo = getString(R.string.string_gri_inchis);
				if(valoare.equals("Gri deschis")) culoareRo = getString(R.string.string_gri_deschis);
				if(valoare.equals("Negru")) culoareRo = getString(R.string.string_negru);
				if(valoare.equals("Portocaliu")) culoareRo = getString(R.string.string_portocaliu);
				if(valoare.equals("Rosu")) culoareRo = getString(R.string.string_rosu);
				if(valoare.equals("Verde")) culoareRo = getString(R.string.string_verde);
				if(valoare.equals("Violet")) culoareRo = getString(R.string.string_violet);
				textCuloare.setText(culoareRo);
				
				if(valoare.equals("")) imgCuloare.setImageResource(R.drawable.culoare_rosu);
				if(valoare.equals("Alb")) imgCuloare.setImageResource(R.drawable.culoare_alb);
				if(valoare.equals("Albastru")) imgCuloare.setImageResource(R.drawable.culoare_albastru);
				if(valoare.equals("Albastru inchis")) imgCuloare.setImageResource(R.drawable.culoare_albastru_inchis);
				if(valoare.equals("Bej")) imgCuloare.setImageResource(R.drawable.culoare_bej);
				if(valoare.equals("Galben")) imgCuloare.setImageResource(R.drawable.culoare_galben);
				if(valoare.equals("Gri inchis")) imgCuloare.setImageResource(R.drawable.culoare_gri_inchis);
				if(valoare.equals("Gri deschis")) imgCuloare.setImageResource(R.drawable.culoare_gri_deschis);
				if(valoare.equals("Negru")) imgCuloare.setImageResource(R.drawable.culoare_negru);
				if(valoare.equals("Portocaliu")) imgCuloare.setImageResource(R.drawable.culoare_portocaliu);
				if(valoare.equals("Rosu")) imgCuloare.setImageResource(R.drawable.culoare_rosu);
				if(valoare.equals("Verde")) imgCuloare.setImageResource(R.drawable.culoare_verde);
				if(valoare.equals("Violet")) imgCuloare.setImageResource(R.drawable.culoare_violet);
				
				
				if(valoare.equals("")) btnSetari.setImageResource(R.drawable.masina_mea_rosie);
				if(valoare.equals("Alb")) btnSetari.setImageResource(R.drawable.masina_mea_alba);
				if(valoare.equals("Albastru")) btnSetari.setImageResource(R.drawable.masina_mea_albastra);
				if(valoare.equals("Albastru inchis")) btnSetari.setImageResource(R.drawable.masina_mea_albastru_inchis);
				if(valoare.equals("Bej")) btnSetari.setImageResource(R.drawable.masina_mea_bej);
				if(valoare.equals("Galben")) btnSetari.setImageResource(R.drawable.masina_mea_galbena);
				if(valoare.equals("Gri inchis")) btnSetari.setImageResource(R.drawable.masina_mea_gri_inchis);
				if(valoare.equals("Gri deschis")) btnSetari.setImageResource(R.drawable.masina_mea_gri_deschis);
				if(valoare.equals("Negru")) btnSetari.setImageResource(R.drawable.masina_mea_neagra);
				if(valoare.equals("Portocaliu")) btnSetari.setImageResource(R.drawable.masina_mea_portocalie);
				if(valoare.equals("Rosu")) btnSetari.setImageResource(R.drawable.masina_mea_rosie);
				if(valoare.equals("Verde")) btnSetari.setImageResource(R.drawable.masina_mea_verde);
				if(valoare.equals("Violet")) btnSetari.setImageResource(R.drawable.masina_mea_violet);
				
				// Keeps the colour field current so onClickTest passes the new colour to
				// CategoriiActivity.
				Culoare = valoare;
				
			}
	    	try {
				// tip is also the JSON field name (nrmasina, seriesasiu, culoare), so the edit
				// lands in the matching car entry and travels back with the returned array.
				json.getJSONObject(IteratiaCorecta).put(tip, valoare);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			progress.setVisibility(View.GONE);
			
			// Confirmation toast is shown only on the success path, after the progress bar is
			// hidden.
			Context context = getApplicationContext();
			Toast toast = Toast.makeText(context, getString(R.string.info_modificare_efectuata), Toast.LENGTH_SHORT);
			toast.show();
			
		}
		
	}
	
	
	/**
	 * Does not call super, so finish here is what closes the activity, after the result intent
	 * carrying json and ecran is set.
	 */
	public void onBackPressed() {
	    Intent returnIntent = new Intent();
	    returnIntent.putExtra("result",json.toString());
	    returnIntent.putExtra("ecran",ecran);
	    setResult(RESULT_OK,returnIntent);
	    finish();
	}
	
	/**
	 * Pairs a label with a drawable resource id. toString returns the label, which both drives the
	 * list text and supplies the colour key from itemsSave.
	 */
	public static class Item{
	    public final String text;
	    public final int icon;
	    public Item(String text, Integer icon) {
	        this.text = text;
	        this.icon = icon;
	    }
	    @Override
	    public String toString() {
	        return text;
	    }
	}
	
	/////// METODA PENTRU NAVIGARE LA MODULE MASINA MEA
	public void onClickTest(View v) {
		
		// Uses the same extra keys this activity reads (dateMasina, IdMasina, lungimeMasina), plus
		// brand, model and current colour. CategoriiActivity is started without a result request,
		// so json is not refreshed from it.
		Bundle dataBack = new Bundle();
		dataBack.putString("dateMasina", json.toString());
		dataBack.putString("IdMasina", IdMasinaPass);
		dataBack.putString("MarcaModel", MarcaModel);
		dataBack.putString("Culoare", Culoare);
		dataBack.putString("lungimeMasina", String.valueOf(lungimeMasina));
		
		Intent intent = new Intent(CarActivity.this, CategoriiActivity.class);
		intent.putExtras(dataBack);
		startActivity(intent);
	
	}
		
}
