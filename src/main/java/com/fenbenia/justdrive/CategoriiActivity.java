package com.fenbenia.justdrive;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// catalogul de piese: categoriile, apoi producatorii categoriei alese
public class CategoriiActivity extends Activity {
	String IdMasina, MarcaModel, Culoare;
	JSONArray jsonc;
	private ProgressBar progress;
	double lungimeMasina = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_produse);

		progress = (ProgressBar) findViewById(R.id.progressBar1);
		progress.setVisibility(View.GONE);

		Bundle extras = getIntent().getExtras();
		IdMasina = extras.getString("IdMasina");
		MarcaModel = extras.getString("MarcaModel");
		Culoare = extras.getString("Culoare");
		lungimeMasina = Double.valueOf(extras.getString("lungimeMasina"));

		HomeActivity.masinaMica((ImageView) findViewById(R.id.btnSetari), Culoare, lungimeMasina);

		((TextView) findViewById(R.id.textMarcaModel)).setText(MarcaModel);

		progress.setVisibility(View.VISIBLE);
		new GetCategorii().execute();
	}

	public class GetCategorii extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			JSONParser jParser = new JSONParser();
			List<NameValuePair> params1 = new ArrayList<NameValuePair>();
			params1.add(new BasicNameValuePair("idmasina", IdMasina));
			jsonc = jParser.makeHttpRequest("https://www.carapp.example/appjd/java_get_categorii.php", "POST", params1);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				fillCategoriiTable();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			progress.setVisibility(View.GONE);
		}
	}

	void fillCategoriiTable() throws JSONException {
		LinearLayout layout = (LinearLayout) findViewById(R.id.linear1);

		for (int j = 0; j < jsonc.length(); j++) {
			JSONObject jsonobject = jsonc.getJSONObject(j);

			TextView tvCategorie = new TextView(getApplicationContext());
			tvCategorie.setText(jsonobject.get("categorie").toString());
			tvCategorie.setTag(jsonobject.get("idcategorie").toString());
			tvCategorie.setTextSize(18);
			tvCategorie.setTextColor(getResources().getColorStateList(R.drawable.color_selector));
			tvCategorie.setPadding(27, 15, 7, 15);
			tvCategorie.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("IdMasina", IdMasina);
					bundle.putString("IdCategorie", String.valueOf(v.getTag()));
					bundle.putString("MarcaModel", MarcaModel);
					bundle.putString("Culoare", Culoare);
					bundle.putString("lungimeMasina", String.valueOf(lungimeMasina));

					Intent i = new Intent(CategoriiActivity.this, ProducatoriActivity.class);
					i.putExtras(bundle);
					startActivity(i);
				}
			});

			ImageView despartitor = new ImageView(getApplicationContext());
			despartitor.setImageResource(R.drawable.despartitor_fin);
			despartitor.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));

			layout.addView(tvCategorie);
			layout.addView(despartitor);
		}
	}

	public void goBack(View view) {
		finish();
	}
}
