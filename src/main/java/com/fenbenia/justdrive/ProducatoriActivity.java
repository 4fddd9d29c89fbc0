/*
 * Shows the producers available for one car and product category. onCreate reads the car id,
 * category id, make/model label, colour and car length from the launching intent's extras, then
 * sizes and tints the car image. It then starts GetProducatori, which posts the two ids to the
 * server on a background thread and stores the returned array in jsonv and the parser's error flag
 * in eroare. Its onPostExecute calls fillProducatoriTable on the UI thread. That method turns each
 * producer into a tappable logo row, and each logo is fetched by its own background task. Tapping
 * a logo opens ProduseActivity with the same extras plus the producer id.
 */
package com.fenbenia.justdrive;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProducatoriActivity extends Activity {
	/**
	 * Filled from the intent extras and passed on unchanged to ProduseActivity when a logo is
	 * tapped.
	 */
	String IdMasina, IdCategorie, MarcaModel, Culoare;
	JSONArray jsonv;
	/**
	 * Copied from the parser after the request and read only when jsonv is empty, to choose which
	 * message to show.
	 */
	boolean eroare = false; // lista n-a putut fi adusa de la server
	private ProgressBar progress;
	TextView textMarcaModel;
	/**
	 * Kept as a double here but passed to the next screen as a string, e.g. "500.0".
	 */
	double lungimeMasina = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_producatori);

		progress = (ProgressBar) findViewById(R.id.progressBar1);
		progress.setVisibility(View.GONE);

		Bundle extras = getIntent().getExtras();

		if (extras != null) {
			IdMasina = extras.getString("IdMasina");
			IdCategorie = extras.getString("IdCategorie");
			MarcaModel = extras.getString("MarcaModel");
			Culoare = extras.getString("Culoare");
			// Double.valueOf throws if this extra is absent or not numeric, so every caller must
			// send the length as a numeric string.
			lungimeMasina = Double.valueOf(extras.getString("lungimeMasina"));
		}

		ImageView masinaMea = (ImageView) findViewById(R.id.btnSetari);
		// These are separate ifs rather than else-ifs, but the strings are distinct, so at most
		// one matches. An empty colour uses the same red image as "Rosu", and any unlisted colour
		// keeps the image set in the layout.
		if (Culoare.equals(""))
			masinaMea.setImageResource(R.drawable.masina_mea_rosie);
		if (Culoare.equals("Alb"))
			masinaMea.setImageResource(R.drawable.masina_mea_alba);
		if (Culoare.equals("Albastru"))
			masinaMea.setImageResource(R.drawable.masina_mea_albastra);
		if (Culoare.equals("Albastru inchis"))
			masinaMea.setImageResource(R.drawable.masina_mea_albastru_inchis);
		if (Culoare.equals("Bej"))
			masinaMea.setImageResource(R.drawable.masina_mea_bej);
		if (Culoare.equals("Galben"))
			masinaMea.setImageResource(R.drawable.masina_mea_galbena);
		if (Culoare.equals("Gri inchis"))
			masinaMea.setImageResource(R.drawable.masina_mea_gri_inchis);
		if (Culoare.equals("Gri deschis"))
			masinaMea.setImageResource(R.drawable.masina_mea_gri_deschis);
		if (Culoare.equals("Negru"))
			masinaMea.setImageResource(R.drawable.masina_mea_neagra);
		if (Culoare.equals("Portocaliu"))
			masinaMea.setImageResource(R.drawable.masina_mea_portocalie);
		if (Culoare.equals("Rosu"))
			masinaMea.setImageResource(R.drawable.masina_mea_rosie);
		if (Culoare.equals("Verde"))
			masinaMea.setImageResource(R.drawable.masina_mea_verde);
		if (Culoare.equals("Violet"))
			masinaMea.setImageResource(R.drawable.masina_mea_violet);

		// The image width is 20% of the car length and the height is 76% of that width, both
		// rounded up. For length 500 this gives width 100 and height 76; for length 333 it gives
		// ceil(66.6)=67 and ceil(50.92)=51.
		double lungimeMasina20Procente = Math.ceil(lungimeMasina * 0.2);
		double inaltimeMasina20Procente = Math
				.ceil(lungimeMasina20Procente * 0.76);

		masinaMea.getLayoutParams().width = (int) (lungimeMasina20Procente);
		masinaMea.getLayoutParams().height = (int) (inaltimeMasina20Procente);

		textMarcaModel = (TextView) findViewById(R.id.textMarcaModel);
		textMarcaModel.setText(MarcaModel);

		// Shown just before the task starts and hidden in onPostExecute once the rows are built.
		progress.setVisibility(View.VISIBLE);
		new GetProducatori().execute();
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	/**
	 * The String result is never used: doInBackground always returns null and the data travels
	 * through the jsonv and eroare fields.
	 */
	public class GetProducatori extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			try {
				JSONParser jParser = new JSONParser();
				List<NameValuePair> params1 = new ArrayList<NameValuePair>();
				params1.add(new BasicNameValuePair("idmasina",
						IdMasina));
				params1.add(new BasicNameValuePair(
						"idcategorie", IdCategorie));

				// An empty array is assigned first, so if the request throws, jsonv is empty
				// rather than null and the table shows the no-results message.
				jsonv = new JSONArray(new ArrayList<JSONObject>());
				jsonv = jParser.makeHttpRequest(
						"http://www.app-api.example/appjd/java_get_producatori.php",
						"POST", params1);
				eroare = jParser.eroare;

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				fillProducatoriTable();
				// Reached only if filling succeeds; a JSONException leaves the progress bar
				// visible.
				progress.setVisibility(View.GONE);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Must run on the UI thread. It appends one row and one divider per array element. Each
	 * element needs "producator" and "idproducator" keys, since get throws JSONException on a
	 * missing key; that stops the loop but keeps the rows already added.
	 */
	void fillProducatoriTable() throws JSONException {

		LinearLayout layout = (LinearLayout) findViewById(R.id.linear1);

		for (int j = 0; j < jsonv.length(); j++) {
			JSONObject jsonobject = jsonv.getJSONObject(j);

			final String Producator = jsonobject.get("producator").toString();
			final String IdProducator = jsonobject.get("idproducator")
					.toString();

			// Converts the density scale to dots per inch: density 2.0 gives 320, which picks the
			// second band (row 126, logo 200x106).
			int densityDpi = (int) (Resources.getSystem()
					.getDisplayMetrics().density * 160f);

			int parentHeight = 155;
			int pozaWidth = 200;
			int pozaHeight = 133;

			// The bounds are strict, so exactly 200, 250, 350 or 460 dpi, and anything above 460,
			// fall to the last else branch. For example, 240 gives 100/150x80, while 250 gives
			// 155/250x133. All sizes are raw pixels.
			if (densityDpi > 200 && densityDpi < 250) {
				parentHeight = 100;
				pozaWidth = 150;
				pozaHeight = 80;
			} else if (densityDpi > 250 && densityDpi < 350) {
				parentHeight = 126;
				pozaWidth = 200;
				pozaHeight = 106;
			} else if (densityDpi > 350 && densityDpi < 460) {
				parentHeight = 155;
				pozaWidth = 250;
			} else if (densityDpi < 200) {
				parentHeight = 65;
				pozaWidth = 250;
			} else {
				pozaWidth = 250;
			}

			RelativeLayout rl = new RelativeLayout(this.getApplicationContext());
			LayoutParams llp = new LayoutParams(LayoutParams.MATCH_PARENT,
					parentHeight);
			rl.setLayoutParams(llp);
			rl.setPadding(0, 0, 0, 0);

			ImageView ivPozaProducator = new ImageView(this.getApplicationContext());
			// The producer id travels on the view itself and is read back from the tag in the
			// click listener.
			ivPozaProducator.setTag(IdProducator);

			RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(pozaWidth, pozaHeight);
			rp.addRule(RelativeLayout.CENTER_IN_PARENT);
			ivPozaProducator.setLayoutParams(rp);

			// logo-ul se descarca in fundal, nu pe firul ecranului
			new AsyncTask<String, Void, Drawable>() {
				@Override
				protected Drawable doInBackground(String... params) {
			try {
				// The name is lowercased and spaces become %20, so "Ab Cd" requests "ab%20cd.jpg".
				URL myFileUrl = new URL(
						"http://www.shop-images.example/images/logoz/"
								+ Producator.toLowerCase().replace(" ", "%20")
								+ ".jpg");

				InputStream is = (InputStream) myFileUrl.getContent();
				Drawable d = Drawable
						.createFromStream(
								is, "src");
				is.close();
				return d;
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
					return null;
				}

				@Override
				protected void onPostExecute(Drawable d) {
				ivPozaProducator.setImageDrawable(d);
				}
			}.execute();

			ivPozaProducator.setPadding(0, 5, 0, 5);
			ivPozaProducator.setClickable(true);
			ivPozaProducator.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					// Shadows the loop's IdProducator and takes the id from the tapped view's tag.
					String IdProducator = String.valueOf(v.getTag());

					Bundle bundle = new Bundle();
					bundle.putString("IdMasina", IdMasina);
					bundle.putString("Culoare", Culoare);
					bundle.putString("IdCategorie", IdCategorie);
					bundle.putString("MarcaModel", MarcaModel);
					bundle.putString("IdProducator", IdProducator);
					// Sent back as a string, the same form onCreate parses it from.
					bundle.putString("lungimeMasina", String.valueOf(lungimeMasina));

					Intent i = new Intent(ProducatoriActivity.this,
							ProduseActivity.class);
					i.putExtras(bundle);
					startActivity(i);
				}
			});
			rl.addView(ivPozaProducator);
			
			//DESPARTITOR
			ImageView despartitor = new ImageView(getApplicationContext());
			despartitor.setImageResource(R.drawable.despartitor_fin);
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			despartitor.setLayoutParams(lp);
			despartitor.setPadding(3, 0, 0, 0);
			

			// Each producer row is followed by its own divider.
			layout.addView(rl);
			layout.addView(despartitor);
		}
		
		// Shown only when there are no rows: eroare chooses between the failure string and the "no
		// products" text.
		if(jsonv.length() == 0)
			((TextView)findViewById(R.id.textNrProduse)).setText(eroare ? getString(R.string.info_operatiunea_nu_a_reusit)
					: "Nu exista niciun produs din aceasta categorie !");
	}
	
	/**
	 * Public with a single View parameter, the form a view click handler needs; it simply closes
	 * this screen.
	 */
	public void goBack(View view){
		finish();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
	    super.onWindowFocusChanged(hasFocus);
	    // getLineCount is 0 until the text is laid out; once the window has focus the layout
	    // exists, so a label that wraps onto more lines is shrunk to 18sp.
	    int lineCount = textMarcaModel.getLineCount();
	    if(lineCount > 1) {
	    	textMarcaModel.setTextSize(18);
	    }
	}
}
