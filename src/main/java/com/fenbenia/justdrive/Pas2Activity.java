package com.fenbenia.justdrive;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

// al doilea pas al inregistrarii: prima masina a contului
public class Pas2Activity extends Activity {

	String User, Parola, Nume, Email, tara;
	JSONArray json;
	private ProgressBar progress;
	private Spinner spinnerMarca;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pas2);

		progress = (ProgressBar) findViewById(R.id.progressBar1);
		progress.setVisibility(View.GONE);
		findViewById(R.id.textMarca).setVisibility(View.GONE);

		Bundle extras = getIntent().getExtras();
		User = extras.getString("user");
		Parola = extras.getString("parola");
		Nume = extras.getString("nume");
		Email = extras.getString("email");
		tara = extras.getString("tara");

		List<String> marci = new ArrayList<String>();
		try {
			JSONArray arrayMarci = new JSONArray(extras.getString("arrayMarci"));
			for (int i = 0; i < arrayMarci.length(); i++) marci.add(arrayMarci.getJSONObject(i).get("marca").toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		spinnerMarca = (Spinner) findViewById(R.id.spinnerMarca);
		spinnerMarca.setAdapter(new ArrayAdapter<String>(this, R.layout.item_spinner, R.id.tvCust, marci));
	}

	public void onSalveaza(View v) {
		String marca = spinnerMarca.getSelectedItem() == null ? "" : spinnerMarca.getSelectedItem().toString();
		String model = ((TextView) findViewById(R.id.textModel)).getText().toString();
		String nrmasina = ((TextView) findViewById(R.id.textNrMasina)).getText().toString();
		if (marca.equals("") || model.equals("") || nrmasina.equals("")) {
			Toast.makeText(getApplicationContext(), getString(R.string.info_toate_campurile), Toast.LENGTH_SHORT).show();
			return;
		}
		progress.setVisibility(View.VISIBLE);
		new Inregistrare().execute(marca, model, nrmasina);
	}

	public class Inregistrare extends AsyncTask<String, Void, String> {

		JSONParser jParser = new JSONParser();

		@Override
		protected String doInBackground(String... args) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("user", User));
			params.add(new BasicNameValuePair("parola", Parola));
			params.add(new BasicNameValuePair("nume", Nume));
			params.add(new BasicNameValuePair("email", Email));
			params.add(new BasicNameValuePair("tara", tara));
			params.add(new BasicNameValuePair("marca", args[0]));
			params.add(new BasicNameValuePair("model", args[1]));
			params.add(new BasicNameValuePair("nrmasina", args[2]));
			json = jParser.makeHttpRequest("https://www.carapp.example/appjd/java_inregistrare.php", "POST", params);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			progress.setVisibility(View.GONE);
			if (json.length() == 0) {
				Toast.makeText(getApplicationContext(), getString(jParser.eroare ? R.string.info_operatiunea_nu_a_reusit
						: R.string.info_user_sau_mail_inregistrate), Toast.LENGTH_SHORT).show();
				return;
			}
			SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("RCPref", MODE_PRIVATE).edit();
			editor.putString("client", User);
			editor.putString("trecere", HomeActivity.cifru(Parola, true));
			editor.commit();
			Intent intent = new Intent(Pas2Activity.this, HomeActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}

	public void goBack(View view) {
		finish();
	}
}
