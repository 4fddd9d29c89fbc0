/*
 * Runs an account-settings screen that shows a name, a masked password, a language, a distance
 * unit and a currency, all read from the first object of a JSON array passed in the launch intent.
 * Tapping a row opens a dialog. An accepted edit starts a ModificaDateCont task, which posts the
 * stored credentials plus a field key and its new value to a server. When the server replies with
 * a non-empty JSON array, onPostExecute applies the change to the fields, writes it into every
 * object of json and rebuilds the layout. Leaving through the back arrow or the system back
 * returns json as text plus ecran with RESULT_OK, so the caller gets the edited data.
 */
package com.fenbenia.justdrive;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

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

public class SetariContActivity extends Activity {

	/**
	 * Pairs a label with a drawable resource id for the language list; ArrayAdapter shows
	 * toString, which is the label. The constructor takes an Integer and unboxes it into int, so a
	 * null icon throws NullPointerException.
	 */
	private static class Item {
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
	
	/**
	 * Defaults stay in place when the intent has no extras, or when reading the JSON stops before
	 * the matching key.
	 */
	String Nume = "", Limba = "", UMdisplay = "km";
	private ProgressBar progress;
	/**
	 * UM holds the key sent to the server ("km" or "mile"), while UMdisplay holds the localized
	 * text shown for it. When ClientService is "1", the language row is hidden.
	 */
	String UM = "km", ClientService = "0";
	String Currency = "EUR";
	/**
	 * These are the credentials sent with every update request; trecere is replaced after a
	 * successful password change, so later requests use the new one.
	 */
	String client, trecere;
	SharedPreferences pref;
	SharedPreferences.Editor editor;
	String ecran;
	/**
	 * arr is the first object of json and is used only for the initial display values; json is
	 * edited in place and handed back to the caller.
	 */
	JSONObject arr;
	JSONArray jsonMasina;
	JSONArray json;
	
	private TextView textNume, textParola, textLimba, textUM, textCurrency;
	private RelativeLayout rlNume, rlParola, rlLimba, rlUM, rlCurrency;
	
	/**
	 * Passed to showDialog by the row listeners and switched on in onCreateDialog.
	 */
	static final int NUME_DIALOG_ID = 1;
    static final int PAROLA_DIALOG_ID = 2;
    static final int LIMBA_DIALOG_ID = 3;
    static final int UM_DIALOG_ID = 4;
    static final int CURRENCY_DIALOG_ID = 5;
	
	/**
	 * Pairs a short code with a display name; toString gives the code, which is what gets sent to
	 * the server.
	 */
	private static class ItemSave {
		public final String scurt;
		public final String lung;

		public ItemSave(String scurt, String lung) {
			this.scurt = scurt;
			this.lung = lung;
		}

		@Override
		public String toString() {
			return scurt;
		}
		
		/**
		 * Ignores its argument and always returns the display name.
		 */
		public String getValoare(String limba) {
			return lung;
		}
	}
	
	/**
	 * The order must match flagItems in the language dialog, because the tapped index picks the
	 * entry here; the fixed indices 0 to 6 in the label mapping depend on it too.
	 */
	ItemSave[] itemsSave = new ItemSave[] {
			new ItemSave("en", "English"), 
			new ItemSave("ro", "Romana"),
			new ItemSave("fr", "Français"), 
			new ItemSave("es", "Español"),
			new ItemSave("de", "Deutsch"), 
			new ItemSave("ru", "русский"),
			new ItemSave("zh", "简体中文")};
	
	/**
	 * Code and display name are identical, so the currency list shows the same string it sends.
	 */
	ItemSave[] valute = new ItemSave[] {
			new ItemSave("EUR", "EUR"), 
			new ItemSave("USD", "USD"),
			new ItemSave("RON", "RON"), 
			new ItemSave("GBP", "GBP"),
			new ItemSave("AUD", "AUD"), 
			new ItemSave("CAD", "CAD"),
			new ItemSave("CHF", "CHF"), 
			new ItemSave("DKK", "DKK"),
			new ItemSave("JPY", "JPY"), 
			new ItemSave("NOK", "NOK"),
			new ItemSave("SEK", "SEK")};

	/**
	 * Index of the chosen unit (0 km, 1 mile); the single-choice listener sets it and the OK
	 * button reads it.
	 */
	int selectat = 0;
	/**
	 * Used only to size the back button; stays 0.0 when the intent has no extras.
	 */
	double lungimeMasina = 0.0;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);
        
    	setContentView(R.layout.activity_setari_cont);
    	
    	progress = (ProgressBar)findViewById(R.id.progressBar1);
        progress.setVisibility(View.GONE);
        
        // getBundle and extras are the same intent extras.
        Bundle getBundle = this.getIntent().getExtras();
        if (getBundle!= null) {
	        Bundle extras = getIntent().getExtras();
	        try {
	        	ecran = getBundle.getString("ecran");
	        	lungimeMasina = Double.valueOf(getBundle.getString("lungimeMasina"));
	        	
	        	// The extra holds a JSON array as text; only index 0 is shown, but every object is
	        	// updated after a successful edit.
	        	json = new JSONArray(extras.getString("dateMasina"));
		        arr = json.getJSONObject(0);
		        Nume = arr.get("nume").toString();
		        Limba = arr.get("limba").toString();
		        UM = arr.get("um").toString();
		        
		        // A unit other than "km" or "mile" leaves UMdisplay at its default text.
		        if (UM.equals("km"))
		        	UMdisplay = getString(R.string.string_km);
		        else if (UM.equals("mile"))
		        	UMdisplay = getString(R.string.string_mile);
		        
		        Currency = arr.get("moneda").toString();
		        
		        client = arr.get("user").toString();
		        trecere = arr.get("parola").toString();
		        ClientService  = arr.get("client_service").toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
        }
                
        // Sizes the back button from lungimeMasina; for example 1000 gives ceil(200)=200, then
        // ceil(152)=152, so width = (int)(152/0.6/1.8) = 140 px and height = (int)(152/1.8) = 84
        // px.
        double a = Math.ceil(0.2 * lungimeMasina);
        a = Math.ceil(0.76 * a);
        
        ImageView ivBackButton = (ImageView)findViewById(R.id.btn_back);
	 	ivBackButton.getLayoutParams().width = (int) (a / 0.6 / 1.8);	 	
	 	ivBackButton.getLayoutParams().height = (int) (a / 1.8);
	 	
	 	// Returns the same result as onBackPressed, so changes reach the caller either way.
	 	ivBackButton.setOnClickListener(new View.OnClickListener() { 
			public void onClick(View v) {
				Intent output = new Intent();
			    output.putExtra("result", json.toString() );
			    output.putExtra("ecran", ecran);
			    setResult(RESULT_OK, output);
			    finish();
			}
	 	});
        
        textNume = (TextView)findViewById(R.id.textNume);
        textNume.setText(Nume);
        
        rlNume = (RelativeLayout)findViewById(R.id.rlNume);
        rlNume.setOnClickListener(new RelativeLayout.OnClickListener() {
        	@Override
            public void onClick(View v) {
        		showDialog(NUME_DIALOG_ID);
        	}
        });
        
        textParola = (TextView)findViewById(R.id.textParola);
        // The row shows a fixed mask and never the stored password.
        textParola.setText("*******");
        
        rlParola = (RelativeLayout)findViewById(R.id.rlParola);
        rlParola.setOnClickListener(new RelativeLayout.OnClickListener() {
        	@Override
            public void onClick(View v) {
        		showDialog(PAROLA_DIALOG_ID);
        	}
        });
        
        textLimba = (TextView)findViewById(R.id.textLimba);
        // Maps the stored code to its display name through the fixed itemsSave indices; an unknown
        // code leaves the label blank.
        if (Limba.equals("en"))
        	textLimba.setText(itemsSave[0].getValoare("en"));
        else if (Limba.equals("ro"))
        	textLimba.setText(itemsSave[1].getValoare("ro"));
        else if (Limba.equals("fr"))
        	textLimba.setText(itemsSave[2].getValoare("fr"));
        else if (Limba.equals("es"))
        	textLimba.setText(itemsSave[3].getValoare("es"));
        else if (Limba.equals("de"))
        	textLimba.setText(itemsSave[4].getValoare("de"));
        else if (Limba.equals("ru"))
        	textLimba.setText(itemsSave[5].getValoare("ru"));
        else if (Limba.equals("zh"))
        	textLimba.setText(itemsSave[6].getValoare("zh"));
        else
        	textLimba.setText("");
        
        rlLimba = (RelativeLayout)findViewById(R.id.rlLimba);
        rlLimba.setOnClickListener(new RelativeLayout.OnClickListener() {
        	@Override
    		public void onClick(View v) {
        		showDialog(LIMBA_DIALOG_ID);
        	}
        });
                
        // With ClientService "1", both the language row and ImageView04 are hidden, so the
        // language cannot be changed here.
        if (ClientService.equals("1")) {
        	rlLimba.setVisibility(View.GONE);
        	ImageView ivSetari04 = (ImageView)findViewById (R.id.ImageView04);
        	ivSetari04.setVisibility(View.GONE);
        }
        
        textUM = (TextView)findViewById(R.id.textUM);
        textUM.setText(UMdisplay);
        
        rlUM = (RelativeLayout)findViewById(R.id.rlUM);
        rlUM.setOnClickListener(new RelativeLayout.OnClickListener() {
        	@Override
            public void onClick(View v) {
        		showDialog(UM_DIALOG_ID);
        	}
        });
        
        textCurrency = (TextView)findViewById(R.id.textCurrency);
        textCurrency.setText(Currency);
        
        rlCurrency = (RelativeLayout)findViewById(R.id.rlCurrency);
        rlCurrency.setOnClickListener(new RelativeLayout.OnClickListener() {
        	@Override
            public void onClick(View v) {
        		showDialog(CURRENCY_DIALOG_ID);
        	}
        });
   
 	}
    
    /**
     * Each case builds and shows its own dialog and then returns null, so showDialog keeps nothing
     * and builds a fresh dialog with current values on every tap.
     */
    protected Dialog onCreateDialog(int id) {
        AlertDialog.Builder alert;
    	
        switch (id) {
        	case NUME_DIALOG_ID:
        		// Limited to 50 characters and prefilled with the current name.
        		final EditText input2 = new EditText(this);
        		input2.setFilters(new InputFilter[] {new InputFilter.LengthFilter(50)});
        		input2.setText(Nume);
    	        alert = new AlertDialog.Builder(this);
    	        alert.setTitle(R.string.string_edit_nume);
    	        alert.setMessage(R.string.string_nume);
    	        alert.setView(input2);	        	        

    	        alert.setPositiveButton(getString(R.string.string_ok), new DialogInterface.OnClickListener() {
    	        public void onClick(DialogInterface dialog, int whichButton) {
    	        	Editable value = input2.getText();
    	            String value2 = input2.getText().toString();
    	            // A name under 3 characters only shows a toast; the dialog still closes and
    	            // nothing is sent.
    	            if (input2.length() < 3)
    	        		Toast.makeText(getApplicationContext(), getString(R.string.info_nume_minim_3_caractere), Toast.LENGTH_SHORT).show();
    	        	else {
    	        		progress.setVisibility(View.VISIBLE);
    	        		// The third argument is used only for language edits, so "0" here is a
    	        		// filler index.
    	        		new ModificaDateCont().execute("nume", value.toString(), "0");
    	        		// Hides the soft keyboard, which can stay up after the dialog closes.
    	        		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    	        	    imm.hideSoftInputFromWindow(input2.getWindowToken(), 0);
    	        	}
    	        }});

    	        alert.setNegativeButton(getString(R.string.string_anulare), new DialogInterface.OnClickListener() {
    	        public void onClick(DialogInterface dialog, int whichButton) {}
    	        }).show();
        		break;
        	case PAROLA_DIALOG_ID:
        		final EditText input3 = new EditText(this);
        		// Limited to 20 characters and prefilled with the current password; at least 4 are
        		// required before anything is sent.
        		input3.setFilters(new InputFilter[] {new InputFilter.LengthFilter(20)});
        		input3.setText(trecere);
    	        alert = new AlertDialog.Builder(this);
    	        alert.setTitle(R.string.string_modifica_parola);
    	        alert.setMessage(R.string.string_parola);
    	        alert.setView(input3);

    	        alert.setPositiveButton(getString(R.string.string_ok), new DialogInterface.OnClickListener() {
    	        public void onClick(DialogInterface dialog, int whichButton) {
    	        	Editable value = input3.getText();
    	            if (input3.getText().toString().length() < 4)
    	        		Toast.makeText(getApplicationContext(), getString(R.string.info_parola_minim_4_caractere), Toast.LENGTH_SHORT).show();
    	        	else {
    	        		progress.setVisibility(View.VISIBLE);
    	        		new ModificaDateCont().execute("parola", value.toString(), "0");
    	        		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    	        	    imm.hideSoftInputFromWindow(input3.getWindowToken(), 0);
    	        	}
    	        }});

    	        alert.setNegativeButton(getString(R.string.string_anulare), new DialogInterface.OnClickListener() {
    	        public void onClick(DialogInterface dialog, int whichButton) {}
    	        }).show();
        		break;    		
        	case LIMBA_DIALOG_ID:
        		// The leading space puts a gap between text and flag. The order must match
        		// itemsSave, since the tapped index is used there.
        		final Item[] flagItems = {
        				new Item(" English", R.drawable.en),
        				new Item(" Romana", R.drawable.ro),
        				new Item(" Français", R.drawable.fr),
        				new Item(" Español", R.drawable.es),
        				new Item(" Deutsch", R.drawable.de),
        				new Item(" русский", R.drawable.ru),
        				new Item(" 简体中文", R.drawable.zh)};
        		ArrayAdapter<Item> adapterX = new ArrayAdapter<Item>(this, android.R.layout.select_dialog_item, android.R.id.text1, flagItems) {

    				public View getView(int position, View convertView, ViewGroup parent) {
    					View view = super.getView(position, convertView, parent);
    					TextView textView = (TextView) view.findViewById(android.R.id.text1);
    					// Flag icon to the left of the language name, 5dp apart
    					textView.setCompoundDrawablesWithIntrinsicBounds(flagItems[position].icon, 0, 0, 0);
    					// Converts 5dp to pixels with rounding; density 2.0 gives (int)(10.5) = 10
    					// px, and 1.5 gives 8 px.
    					int dp5 = (int) (5 * getResources().getDisplayMetrics().density + 0.5f);
    					textView.setCompoundDrawablePadding(dp5);
    					return view;
    				}

    			};
            	
    	        alert = new AlertDialog.Builder(this);
    	        alert.setTitle(getString(R.string.string_limba) + ":");
    	        // Tapping a row closes the list and sends that row's code. The index is passed as
    	        // text so onPostExecute can look up the display name.
    	        alert.setAdapter(adapterX, new DialogInterface.OnClickListener() {
    				public void onClick(DialogInterface dialog, int item) {
                		progress.setVisibility(View.VISIBLE);
                		new ModificaDateCont().execute("limba", itemsSave[item].toString(), String.valueOf(item));
    				}
    			}).show();
        		break;        		
        	case UM_DIALOG_ID:
        		// items holds the shown labels; varianteRO holds the keys sent to the server at
        		// the same indices.
        		final CharSequence[] items = {" " + getString(R.string.string_km) + " ", " " + getString(R.string.string_mile) + " "};
        		final CharSequence[] varianteRO = {"km", "mile"};
        		List<String> list = new ArrayList<String>();
        		
        		// Preselects the current unit; an unknown unit keeps whatever selectat held
        		// before.
        		if (UM.equals("km"))
        			selectat = 0;
        		else if (UM.equals("mile"))
        			selectat = 1;
        		
        	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
        	    builder.setTitle(getString(R.string.string_unitati_de_masura) + ":");
        	    builder.setSingleChoiceItems(items, selectat, new DialogInterface.OnClickListener() {
        	        public void onClick(DialogInterface dialog, int item) {
        	           // Only records the choice; the request is sent when OK is pressed.
        	           selectat = item; }
        	    });
        	    builder.setPositiveButton(getString(R.string.string_ok), new DialogInterface.OnClickListener() {
        	        public void onClick(DialogInterface dialog, int id) {
        	        	progress.setVisibility(View.VISIBLE);
        	        	// For example, choosing the second row sets selectat to 1 and sends "um"
        	        	// with "mile".
        	        	new ModificaDateCont().execute("um", String.valueOf(varianteRO[selectat]), "0"); }
        	    }).setNegativeButton(getString(R.string.string_anulare), new DialogInterface.OnClickListener() {
        	        public void onClick(DialogInterface dialog, int id) {
        	    }});
        	    AlertDialog alert1 = builder.create();
        	    alert1.show();
        		break;        		
        	case CURRENCY_DIALOG_ID:
        		// The getView override returns the default row, so each row shows the currency
        		// code from toString.
        		ArrayAdapter<ItemSave> adapter2 = new ArrayAdapter<ItemSave>(this, android.R.layout.select_dialog_item, android.R.id.text1, valute) {

    			public View getView(int position, View convertView, ViewGroup parent) {
    				View view = super.getView(position, convertView, parent);
    				TextView textView = (TextView) view.findViewById(android.R.id.text1);					
    				return view;
    			}

    		};
        	
	        	AlertDialog.Builder d = new AlertDialog.Builder(this);
	            d.setTitle(getString(R.string.string_currency) + ":");
	            d.setAdapter(adapter2, new DialogInterface.OnClickListener() {
	    			public void onClick(DialogInterface dialog, int item) {
	            		progress.setVisibility(View.VISIBLE);
	            		// Sends the tapped currency code, such as "USD" for index 1.
	            		new ModificaDateCont().execute("moneda", valute[item].toString(), String.valueOf(item));
	    			}
	    		}).show();
	            break;
        }
        
        // The dialog is already shown above; null tells the framework there is nothing to manage.
        return null;
    }
 	
	/**
	 * Joins pairs into URL-encoded query text with UTF-8; for example (tip, um) and (valoare, km)
	 * give "tip=um&valoare=km". An empty list gives an empty string.
	 */
	private String getQuery(List<NameValuePair> params) throws UnsupportedEncodingException
	{
	    StringBuilder result = new StringBuilder();
	    boolean first = true;

	    for (NameValuePair pair : params) {
	        if (first)
	            first = false;
	        else
	            result.append("&");

	        result.append(URLEncoder.encode(pair.getName(), "UTF-8"));
	        result.append("=");
	        result.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
	    }

	    return result.toString();
	}
	
	/**
	 * Only forwards to the superclass.
	 */
	@Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
	
	/**
	 * Takes three string params: a field key, the new value and an index. The key is both the
	 * server's "tip" and the JSON key written into every object of json.
	 */
	public class ModificaDateCont extends AsyncTask<String, Void, String> {
		String tip, valoare, pozitie;
		JSONArray raspuns = new JSONArray(); // masinile intoarse de server, goale daca modificarea nu s-a facut
		@Override
		protected String doInBackground(String... params) {
			// The key must be one of the literals onPostExecute tests ("nume", "parola", "limba",
			// "um", "moneda") for a field and label to be updated; any key is still written into
			// json.
			tip = params[0];
			valoare = params[1];
			pozitie = params[2];
			
			// A new client is made for each task, and its connection manager is shut down after
			// the request whether or not it succeeded.
			HttpClient httpclient = new DefaultHttpClient();
			Log.d("GCM", "sending to server");
	        HttpPost httppost = new HttpPost("https://www.cont-server.example/appjd/java_edit_cont.php");
	        try {
	            // The capacity of 1 is only a hint; the list grows to hold the four pairs.
	            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
	            // Sends the current credentials, so for a password change the old password
	            // authenticates while valoare carries the new one.
	            nameValuePairs.add(new BasicNameValuePair("client", client));
	            nameValuePairs.add(new BasicNameValuePair("trecere", trecere));
	            nameValuePairs.add(new BasicNameValuePair("tip", tip));
	            nameValuePairs.add(new BasicNameValuePair("valoare", valoare));
	            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

	            //Execute HTTP Post Request
	            HttpResponse response = httpclient.execute(httppost);
	            // The body must parse as a JSON array. A network error, a non-array body or any
	            // other exception is caught and leaves raspuns empty.
	            raspuns = new JSONArray(EntityUtils.toString(response.getEntity()));
	            
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	        httpclient.getConnectionManager().shutdown();
	    	
	        // The result is passed through the raspuns field rather than the return value, and it
	        // is read on the UI thread in onPostExecute.
	        return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			// An empty reply counts as failure: it is handed to HomeActivity.nereusit together
			// with the progress bar, and no field, json object or view is changed.
			if (raspuns.length() == 0) {
				HomeActivity.nereusit(SetariContActivity.this, progress);
				return;
			}
        	// Sets the default locale and updates the resource configuration, so the layout
        	// rebuilt below loads its strings in the chosen language.
        	if (tip.equals("limba")) {
        		Configuration c = new Configuration(getResources().getConfiguration());
        		if (valoare.equals("ro")) {
        			Locale locale = new Locale("ro"); 
        			Locale.setDefault(locale);
            		Configuration config = new Configuration();;
            		config.locale = locale;
            		getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        		} else if (valoare.equals("en")) {
        			Locale locale = new Locale("en"); 
        			Locale.setDefault(locale);
            		Configuration config = new Configuration();;
            		config.locale = locale;
            		getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        		} else if (valoare.equals("ru")) {
        			Locale locale = new Locale("ru"); 
        			Locale.setDefault(locale);
            		Configuration config = new Configuration();;
            		config.locale = locale;
            		getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        		} else if (valoare.equals("fr")) {
        			Locale locale = new Locale("fr"); 
        			Locale.setDefault(locale);
            		Configuration config = new Configuration();;
            		config.locale = locale;
            		getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        		} else if (valoare.equals("es")) {
        			Locale locale = new Locale("es"); 
        			Locale.setDefault(locale);
            		Configuration config = new Configuration();;
            		config.locale = locale;
            		getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        		} else if (valoare.equals("de")) {
        			Locale locale = new Locale("de"); 
        			Locale.setDefault(locale);
            		Configuration config = new Configuration();;
            		config.locale = locale;
            		getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        		} else if (valoare.equals("zh")) {
        			Locale locale = new Locale("zh"); 
        			Locale.setDefault(locale);
            		Configuration config = new Configuration();;
            		config.locale = locale;
            		getResources().updateConfiguration(config, getResources().getDisplayMetrics());        		
        		} else {
            		Configuration config = new Configuration();;
            		config.locale = Resources.getSystem().getConfiguration().locale;
            		getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        		}
            }
        	
        	// Stores the new password in the "RCPref" preferences under "trecere" after passing it
        	// through HomeActivity.cifru(valoare, true). It also updates trecere so the next
        	// request authenticates with it.
        	if (tip.equals("parola")) {
	    		pref = getApplicationContext().getSharedPreferences("RCPref", MODE_PRIVATE);
	        	editor = pref.edit();
	        	editor.putString("trecere", HomeActivity.cifru(valoare, true));
	            editor.commit();
	            trecere = valoare;
        	}
        	
        	// Writes the change into every object; for example tip "um" with valoare "mile" sets
        	// "um":"mile" in each. A failure on one object is logged and the loop goes on.
        	for (int i=0; i<json.length(); i++) {
        		try {
        			JSONObject jObj = json.getJSONObject(i);	
        			jObj.put(tip, valoare);				
	    		} catch (JSONException e) {
    				e.printStackTrace();
    			}
        	}
			
        	progress.setVisibility(View.GONE);
            Toast.makeText(getApplicationContext(), getString(R.string.info_modificare_efectuata), Toast.LENGTH_SHORT).show();
            
		    // Re-inflates the layout so labels come from the updated resources. This discards the
		    // old views, so every view reference and listener below must be bound again.
		    setContentView(R.layout.activity_setari_cont);
	    	
	    	progress = (ProgressBar)findViewById(R.id.progressBar1);
	        progress.setVisibility(View.GONE);
	          
	        // Same back-button sizing as in onCreate, recomputed for the new views.
	        double a = Math.ceil(0.2 * lungimeMasina);
	        a = Math.ceil(0.76 * a);
	        
	        ImageView ivBackButton = (ImageView)findViewById(R.id.btn_back);
		 	ivBackButton.getLayoutParams().width = (int) (a / 0.6 / 1.8);	 	
		 	ivBackButton.getLayoutParams().height = (int) (a / 1.8);
		 	
		 	ivBackButton.setOnClickListener(new View.OnClickListener() { 
				public void onClick(View v) {
	    		   Intent output = new Intent();
	    		   output.putExtra("result", json.toString() );
	    		   output.putExtra("ecran", ecran);
	    		   setResult(RESULT_OK, output);
	    		   finish();
				}
		 	});  
	        
	        textNume = (TextView)findViewById(R.id.textNume);
	        textNume.setText(Nume);
	        
	        rlNume = (RelativeLayout)findViewById(R.id.rlNume);
	        rlNume.setOnClickListener(new RelativeLayout.OnClickListener() {
	        	@Override
	            public void onClick(View v) {
	        		showDialog(NUME_DIALOG_ID);
	        	}
	        });
	        
	        textParola = (TextView)findViewById(R.id.textParola);
	        textParola.setText("*******");
	        
	        rlParola = (RelativeLayout)findViewById(R.id.rlParola);
	        rlParola.setOnClickListener(new RelativeLayout.OnClickListener() {
	        	@Override
	            public void onClick(View v) {
	        		showDialog(PAROLA_DIALOG_ID);
	        	}
	        });
	        
	        textLimba = (TextView)findViewById(R.id.textLimba);
	        if (Limba.equals("en"))
	        	textLimba.setText(itemsSave[0].getValoare("en"));
	        else if (Limba.equals("ro"))
	        	textLimba.setText(itemsSave[1].getValoare("ro"));
	        else if (Limba.equals("fr"))
	        	textLimba.setText(itemsSave[2].getValoare("fr"));
	        else if (Limba.equals("es"))
	        	textLimba.setText(itemsSave[3].getValoare("es"));
	        else if (Limba.equals("de"))
	        	textLimba.setText(itemsSave[4].getValoare("de"));
	        else if (Limba.equals("ru"))
	        	textLimba.setText(itemsSave[5].getValoare("ru"));
	        else if (Limba.equals("zh"))
	        	textLimba.setText(itemsSave[6].getValoare("zh"));
	        else
	        	textLimba.setText("");
	        
	        rlLimba = (RelativeLayout)findViewById(R.id.rlLimba);
	        rlLimba.setOnClickListener(new RelativeLayout.OnClickListener() {
	        	@Override
	    		public void onClick(View v) {
	        		showDialog(LIMBA_DIALOG_ID);
	        	}
	        });
	                
	        // The same rule as in onCreate, reapplied because the fresh layout shows the language
	        // row again.
	        if (ClientService.equals("1")) {
	        	rlLimba.setVisibility(View.GONE);
	        	ImageView ivSetari04 = (ImageView)findViewById (R.id.ImageView04);
	        	ivSetari04.setVisibility(View.GONE);
	        }
	        
	        // Recomputed because a language change alters the localized unit text.
	        if (UM.equals("km"))
	        	UMdisplay = getString(R.string.string_km);
	        else if (UM.equals("mile"))
	        	UMdisplay = getString(R.string.string_mile);
	        
	        textUM = (TextView)findViewById(R.id.textUM);
	        textUM.setText(UMdisplay);
	        
	        rlUM = (RelativeLayout)findViewById(R.id.rlUM);
	        rlUM.setOnClickListener(new RelativeLayout.OnClickListener() {
	        	@Override
	            public void onClick(View v) {
	        		showDialog(UM_DIALOG_ID);
	        	}
	        });
	        
	        textCurrency = (TextView)findViewById(R.id.textCurrency);
	        textCurrency.setText(Currency);
	        
	        rlCurrency = (RelativeLayout)findViewById(R.id.rlCurrency);
	        rlCurrency.setOnClickListener(new RelativeLayout.OnClickListener() {
	        	@Override
	            public void onClick(View v) {
	        		showDialog(CURRENCY_DIALOG_ID);
	        	}
	        });
	        
				        
	        // The rows above were filled from the old values; these blocks then overwrite only the
	        // row for the edited field.
	        if (tip.equals("nume")) {
	        	textNume.setText(valoare);
	            Nume = valoare;
	        }
	        
	        if (tip.equals("limba")) {
	        	// pozitie indexes itemsSave; for example "2" shows "Français" and sets Limba to
	        	// "fr".
	        	textLimba.setText(itemsSave[Integer.parseInt(pozitie)].getValoare(valoare));
	            Limba = itemsSave[Integer.parseInt(pozitie)].toString();
	        }
	        
	        // A value other than "km" or "mile" leaves UM unchanged, but the label is still
	        // refreshed.
	        if (tip.equals("um")) {
	        	if (valoare.equals("km")) {
	        		UM = "km";
	        		UMdisplay = getString(R.string.string_km);
	        	} else if (valoare.equals("mile")) {
	        		UM = "mile";
	        		UMdisplay = getString(R.string.string_mile);
	        	}
	            textUM.setText(UMdisplay);
	        }
	        if (tip.equals("moneda")) {
	        	textCurrency.setText(valoare);
	            Currency = valoare;
	        }
		}
	}
	
	/**
	 * Matches the back arrow, so the system back also returns the edited json and ecran with
	 * RESULT_OK.
	 */
	@Override
	public void onBackPressed() {
		Intent output = new Intent();
		output.putExtra("result", json.toString() );
		output.putExtra("ecran", ecran);
		setResult(RESULT_OK, output);
		finish();
	}
	
}
