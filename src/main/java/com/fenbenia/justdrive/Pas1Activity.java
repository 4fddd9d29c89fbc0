/*
 * First step of sign-up: it collects user, password, name and email, checks them on the device,
 * then asks the backend whether the user and email are still free. On creation a background task
 * looks up the device's country from a public IP-lookup service, keeping "RO" when the lookup
 * fails, and for any other country it swaps the navigation image. onPas2 checks the fields in
 * order and starts VerificaUserSiEmail. A non-empty reply from that task is forwarded with the
 * form values and country to Pas2Activity.
 */
package com.fenbenia.justdrive;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class Pas1Activity extends Activity {

	  // Email Pattern
	  public final Pattern EMAIL_ADDRESS_PATTERN = Pattern
	      .compile("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}" + "\\@"
	          + "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}" + "(" + "\\."
	          + "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25}" + ")+");

	String MesajErr;
	String Verificare;
	String User;
	String Parola;
	String Nume;
	String Email;
	String tara="RO";
	
	private ProgressBar progress;
	
	/**
	 * Reads the whole response body as text in 1024-char chunks, using the platform default
	 * charset. The reader is closed in finally even when reading throws, and exceptions reach the
	 * caller.
	 */
	private static String readUrl(String urlString) throws Exception {
	    BufferedReader reader = null;
	    try {
	        URL url = new URL(urlString);
	        reader = new BufferedReader(new InputStreamReader(url.openStream()));
	        StringBuffer buffer = new StringBuffer();
	        int read;
	        char[] chars = new char[1024];
	        while ((read = reader.read(chars)) != -1)
	            buffer.append(chars, 0, read); 
	        
	        return buffer.toString();
	    } finally {
	        if (reader != null)
	            reader.close();
	    }
	}	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pas1);				
		
		// Reapplies the system locale, so the messages loaded with getString below follow the
		// device language.
		Configuration configuration = new Configuration();
		configuration.locale = Resources.getSystem().getConfiguration().locale;
	    getResources().updateConfiguration(configuration,
	            getResources().getDisplayMetrics());
	    
	    // On API 10 and above, StrictMode thread checks are lifted for this thread, so network
	    // calls made on it are not rejected.
	    if (Build.VERSION.SDK_INT > 9) {
	    	  StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
	    	  StrictMode.setThreadPolicy(policy);
	    	}	    
	    
		this.progress = (ProgressBar)findViewById(R.id.progressBar1);	
		this.progress.setVisibility(View.GONE); 
	    
	    // tara se afla in fundal: cererea nu blocheaza ecranul
	    new AsyncTask<String, Void, String>() {
	    	@Override
	    	protected String doInBackground(String... param) {
	    try {
			String content = readUrl("http://ipinfo.io/json");
			JSONObject json = new JSONObject(content);
		    // Written on the worker thread. If the lookup fails, or the user reaches step two
		    // before it finishes, the "RO" default is what gets passed on.
		    tara = json.get("country").toString(); 
		} catch (Exception e) {
		    e.printStackTrace();
		}	    
	    		return null;
	    	}

	    	@Override
	    	protected void onPostExecute(String result) {
		if (!tara.equals("RO")) {
			ImageView nav1Del= (ImageView) findViewById(R.id.imageView1);
			nav1Del.setImageResource(R.drawable.nav1din2x); 
		}
	    	}
	    }.execute();

	}

	// validare email
	  private boolean checkEmail(String email) {
	    return EMAIL_ADDRESS_PATTERN.matcher(email).matches();
	  }	
	
	// verific daca user-ul sau mail-ul exista deja
	public void onPas2(View view) {
	// Reset on every tap, so a message from an earlier attempt does not carry over.
	Verificare = "ok";
    MesajErr = "";	
	
	TextView textUser = (TextView) findViewById(R.id.textUser);	
	User = textUser.getText().toString();	
	TextView textParola = (TextView) findViewById(R.id.textParola);	
	Parola = textParola.getText().toString();
	TextView textNume = (TextView) findViewById(R.id.textNume);	
	Nume = textNume.getText().toString();
	TextView textEmail = (TextView) findViewById(R.id.textEmail);	
	Email = textEmail.getText().toString();	
	
    // Checks run in order and the first failure shows its toast and returns, so the user sees only
    // one message at a time.
    if (User.equals("") || Parola.equals("") || Nume.equals("") || Email.equals("")) {
			Verificare = "notok";
			MesajErr =  getString(R.string.info_toate_campurile);			

			Toast.makeText(getApplicationContext(), MesajErr, Toast.LENGTH_SHORT).show();
			return;
    }
    else {
			if ( User.length() < 3)	{ // userul minim 3 caractere
					Verificare = "notok";
					MesajErr = getString(R.string.info_user_minim_3_caractere);
					
					Toast.makeText(getApplicationContext(), MesajErr, Toast.LENGTH_SHORT).show();
					return;
			}
			if (Parola.length() < 4) { // parola minim 4 caractere
					Verificare = "notok";
					MesajErr = getString(R.string.info_parola_minim_4_caractere);
					
		    	Toast.makeText(getApplicationContext(), MesajErr, Toast.LENGTH_SHORT).show();
		    	return;
			}  
			if (!checkEmail(Email)) { // verific daca adresa de mail este valida
					Verificare = "notok";
					MesajErr = getString(R.string.info_adresa_mail_nu_este_valida);
					
					Toast.makeText(getApplicationContext(), MesajErr, Toast.LENGTH_SHORT).show();	
					return;
			}
			// Always true at this point, because every failing check above has already returned.
			if (Verificare.equals("ok")) {
				// verific disponibilitatea mail-ului si a user-ului
				progress.setVisibility(View.VISIBLE);
		    	new VerificaUserSiEmail().execute();
			}
    	    return;
	}
	}
	
	// AsyncTask verific daca exista mail-ul si user-ul
	public class VerificaUserSiEmail extends AsyncTask<String, Void, String> {
		JSONArray json;
		
		@Override
		protected String doInBackground(String... param) {
			 JSONParser jParser = new JSONParser();
			 TextView textUser = (TextView) findViewById(R.id.textUser);	
			 // User and email are read from the views again here, so the values sent are whatever
			 // the fields contain when the task runs.
			 User = textUser.getText().toString();
			 TextView textEmail = (TextView) findViewById(R.id.textEmail);	
			 Email = textEmail.getText().toString();	
			 // verific pe server existenta user-ului si a mail-ului
			 List <BasicNameValuePair> params = new ArrayList <BasicNameValuePair >();
			 params.add(new BasicNameValuePair("user", User));
			 params.add(new BasicNameValuePair("email", Email));
	 
			 json = new JSONArray(new ArrayList <String>());
			 json = jParser.makeHttpRequest("http://www.app-backend.example/appjd/java_verif.php?t="+Math.random(), "POST", params);
			 // A non-empty array means both user and email are free. Its contents are forwarded to
			 // the next step as arrayMarci.
			 if(json.length() > 0){
					Verificare = "ok";
			 }
			 else {
				Verificare = "notok";
				// jParser.eroare separates a failed request from a reply saying the user or email
				// is already registered.
				MesajErr = getString(jParser.eroare ? R.string.info_operatiunea_nu_a_reusit : R.string.info_user_sau_mail_inregistrate);
			 }	
	               return null;
	      }		 
		 
		@Override
		protected void onPostExecute(String file_url) {
			progress.setVisibility(View.GONE);
		if (Verificare.equals("ok")) { 
			Bundle bundle = new Bundle();
			// Parola and Nume are the values onPas2 read before it started this task.
			bundle.putString("arrayMarci", json.toString());
			bundle.putString("user", User);
			bundle.putString("parola", Parola);
			bundle.putString("nume", Nume);			
			bundle.putString("email", Email);
			bundle.putString("tara", tara);
			Intent i = new Intent().setClass(Pas1Activity.this, Pas2Activity.class);
			i.putExtras(bundle);
			startActivity(i); 
		}
		else { Toast.makeText(getApplicationContext(), MesajErr, Toast.LENGTH_SHORT).show(); }
	} 
	}	

}
