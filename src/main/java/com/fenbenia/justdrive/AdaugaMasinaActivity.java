package com.fenbenia.justdrive;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

// o masina noua in contul clientului (din SetariActivity)
public class AdaugaMasinaActivity extends Activity {

	String client, trecere, tara;
	private ProgressBar progress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pas2);

		progress = (ProgressBar) findViewById(R.id.progressBar1);
		progress.setVisibility(View.GONE);
		findViewById(R.id.spinnerMarca).setVisibility(View.GONE);

		Bundle extras = getIntent().getExtras();
		client = extras.getString("client");
		trecere = extras.getString("trecere");
		tara = extras.getString("tara");
	}

	public void onSalveaza(View v) {
		String marca = ((TextView) findViewById(R.id.textMarca)).getText().toString();
		String model = ((TextView) findViewById(R.id.textModel)).getText().toString();
		String nrmasina = ((TextView) findViewById(R.id.textNrMasina)).getText().toString();
		if (marca.equals("") || model.equals("") || nrmasina.equals("")) {
			Toast.makeText(getApplicationContext(), getString(R.string.info_toate_campurile), Toast.LENGTH_SHORT).show();
			return;
		}
		progress.setVisibility(View.VISIBLE);
		new AdaugaMasina().execute(marca, model, nrmasina);
	}

	public class AdaugaMasina extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... args) {
			JSONParser jParser = new JSONParser();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("client", client));
			params.add(new BasicNameValuePair("trecere", trecere));
			params.add(new BasicNameValuePair("tara", tara));
			params.add(new BasicNameValuePair("marca", args[0]));
			params.add(new BasicNameValuePair("model", args[1]));
			params.add(new BasicNameValuePair("nrmasina", args[2]));
			jParser.makeHttpRequest("https://www.carapp.example/appjd/java_adauga_masina.php", "POST", params);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			progress.setVisibility(View.GONE);
			// ecranul principal se reface si arata din nou masinile, cu cea noua
			Intent intent = new Intent(AdaugaMasinaActivity.this, HomeActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}

	public void goBack(View view) {
		finish();
	}
}
