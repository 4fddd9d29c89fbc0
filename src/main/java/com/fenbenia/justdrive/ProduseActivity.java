/*
 * Lists the products for one car, category and producer. onCreate reads the extras, including
 * IdProducator, sizes and tints the car image, and starts GetProduse. That task posts the three
 * ids and stores the returned array in jsonp, then onPostExecute calls fillProduseTable on the UI
 * thread. Each row is a RelativeLayout with the image top-left, the price below it, the name to
 * its right and an HTML specification view under the name. Tapping the image or the name opens
 * DetaliiProdusActivity with the whole jsonp array and the tapped product code; tapping the price
 * opens the phone dialer.
 */
package com.fenbenia.justdrive;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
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

public class ProduseActivity extends Activity {

	private ProgressBar progress;

	/**
	 * These default to "" so that the colour checks and request parameters have a value when the
	 * intent carries no extras.
	 */
	String IdMasina = "", MarcaModel = "", Culoare = "", IdCategorie = "",
			IdProducator = "";
	/**
	 * Holds every product row, and is forwarded whole as "DateProduse" when any product is tapped.
	 */
	JSONArray jsonp;
	TextView textMarcaModel;
	double lungimeMasina = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_produse);

		progress = (ProgressBar) findViewById(R.id.progressBar1);
		progress.setVisibility(View.GONE);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			IdMasina = extras.getString("IdMasina");
			IdCategorie = extras.getString("IdCategorie");
			IdProducator = extras.getString("IdProducator");
			MarcaModel = extras.getString("MarcaModel");
			Culoare = extras.getString("Culoare");
			// Throws if the length extra is absent or not numeric, just as in the producer screen.
			lungimeMasina = Double.valueOf(extras.getString("lungimeMasina"));
		}

		ImageView masinaMea = (ImageView) findViewById(R.id.btnSetari);
		// At most one of these distinct strings matches. An empty colour shows the red image, and
		// an unlisted colour keeps the layout's default image.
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

		// For length 500 the width is ceil(100)=100 and the height is ceil(76)=76; the height
		// stays 76% of the width.
		double lungimeMasina20Procente = Math.ceil(lungimeMasina * 0.2);
		double inaltimeMasina20Procente = Math
				.ceil(lungimeMasina20Procente * 0.76);

		masinaMea.getLayoutParams().width = (int) (lungimeMasina20Procente);
		masinaMea.getLayoutParams().height = (int) (inaltimeMasina20Procente);

		textMarcaModel = (TextView) findViewById(R.id.textMarcaModel);
		textMarcaModel.setText(MarcaModel);

		progress.setVisibility(View.VISIBLE);

		new GetProduse().execute();
	}

	/**
	 * The result is always null; the data reaches fillProduseTable through the jsonp field.
	 */
	public class GetProduse extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {

			JSONParser jParser = new JSONParser();
			List<NameValuePair> params1 = new ArrayList<NameValuePair>();
			params1.add(new BasicNameValuePair("idmasina",
					IdMasina));
			params1.add(new BasicNameValuePair("idcategorie",
					IdCategorie));
			params1.add(new BasicNameValuePair("idproducator",
					IdProducator));

			// Starts as an empty array and is then replaced by the parser's result.
			jsonp = new JSONArray(new ArrayList<JSONObject>());
			// Appending a random t value makes every request URL different (e.g. "?t=0.48..."), so
			// a cached response for the same URL cannot be reused.
			jsonp = jParser
					.makeHttpRequest(
							"http://www.app-api.example/appjd/java_get_produse.php?t="
									+ Math.random(), "POST", params1);

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				fillProduseTable();
				// The bar is hidden only after all rows are built; a JSONException leaves it
				// visible.
				progress.setVisibility(View.GONE);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Each element must have the produs, produs_extra, producator, poza, pret, codprodus and
	 * specificatii keys. A missing key throws from get and ends the loop, keeping the rows already
	 * added.
	 */
	void fillProduseTable() throws JSONException {

		LinearLayout layout = (LinearLayout) findViewById(R.id.linear1);

		for (int j = 0; j < jsonp.length(); j++) {
			JSONObject jsonobject = jsonp.getJSONObject(j);

			final String Produs = jsonobject.get("produs").toString();
			final String ProdusExtra = jsonobject.get("produs_extra")
					.toString();
			final String Producator = jsonobject.get("producator").toString();
			final String Poza = jsonobject.get("poza").toString();
			final String Pret = jsonobject.get("pret").toString();
			final String CodProdus = jsonobject.get("codprodus").toString();
			final String Specificatii = jsonobject.get("specificatii")
					.toString();

			Context context = this.getApplicationContext();
			RelativeLayout rl = new RelativeLayout(context);
			LayoutParams llp = new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			rl.setLayoutParams(llp);
			rl.setPadding(0, 0, 0, 0);

			// Only two density bands shrink the image: 240 dpi gives 75x75 and 320 gives 150x150.
			// Every other value, including exactly 200, 250 and 350, keeps 250x250 pixels.
			int densityDpi = (int) (Resources.getSystem()
					.getDisplayMetrics().density * 160f);
			int pozaWidth = 250;
			int pozaHeight = 250;

			Log.e("densityDpi", ": " + densityDpi);
			if (densityDpi > 200 && densityDpi < 250) {
				pozaWidth = 75;
				pozaHeight = 75;
			} else if (densityDpi > 250 && densityDpi < 350) {
				pozaWidth = 150;
				pozaHeight = 150;
			}

			Context contextPoza = this.getApplicationContext();
			ImageView ivPozaProdus = new ImageView(contextPoza);

			RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(
					pozaWidth, pozaHeight);
			rp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			rp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			ivPozaProdus.setLayoutParams(rp);
			// The ids 99 and 100 repeat in every row. RelativeLayout rules only look among
			// siblings in the same row, so BELOW/RIGHT_OF still find that row's image and name.
			ivPozaProdus.setId((99));
			ivPozaProdus.setTag(CodProdus);

			// poza se descarca in fundal, nu pe firul ecranului
			new AsyncTask<String, Void, Bitmap>() {
				@Override
				protected Bitmap doInBackground(String... params) {
			try {
				URL myFileUrl = new URL(
						"http://www.shop-images.example/images/produse/"
								+ Poza.replace("/", "_").replace(" ", "%20"));

				InputStream is = (InputStream) myFileUrl.getContent();

				BitmapFactory.Options BFO = new BitmapFactory.Options();
				// Decodes at a quarter of each dimension, a sixteenth of the pixels: an 800x600
				// image becomes 200x150.
				BFO.inSampleSize = 4;
				Bitmap bitmap = BitmapFactory.decodeStream(is, null, BFO);
				is.close();
				return bitmap;
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
					return null;
				}

				@Override
				protected void onPostExecute(Bitmap bitmap) {
				Resources ress = getResources();
				// Using the activity's resources gives the drawable the screen's density for
				// scaling.
				BitmapDrawable d = new BitmapDrawable(ress, bitmap);
				ivPozaProdus.setImageDrawable(d);
				}
			}.execute();

			ivPozaProdus.setPadding(0, 3, 0, 0);
			ivPozaProdus.setClickable(true);
			ivPozaProdus.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					String CodProdus = String.valueOf(v.getTag());

					Bundle bundle = new Bundle();
					bundle.putString("IdMasina", IdMasina);
					bundle.putString("Culoare", Culoare);
					bundle.putString("IdCategorie", IdCategorie);
					// The whole array is serialised so the details screen gets every product;
					// CodProdus tells it which one was tapped.
					bundle.putString("DateProduse", jsonp.toString());
					bundle.putString("CodProdus", CodProdus);
					bundle.putString("lungimeMasina",
							String.valueOf(lungimeMasina));

					Intent i = new Intent(ProduseActivity.this,
							DetaliiProdusActivity.class);
					i.putExtras(bundle);
					startActivity(i);
				}
			});
			rl.addView(ivPozaProdus);

			Context contextPret = this.getApplicationContext();
			TextView tvPret = new TextView(contextPret);

			// A price of "0", empty, or the text "null" (what a JSON null becomes through
			// toString) shows "SUNA"; any other value such as "120" shows "120 RON".
			if (Pret.equals("0") || Pret.equals("null") || Pret.equals(""))
				tvPret.setText("SUNA");
			else
				tvPret.setText(Pret + " RON");

			RelativeLayout.LayoutParams rpPret = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// Places the price under this row's image (id 99).
			rpPret.addRule(RelativeLayout.BELOW, 99);
			tvPret.setLayoutParams(rpPret);
			tvPret.setTextSize(12);
			tvPret.setTextColor(Color.RED);
			tvPret.setTypeface(null, Typeface.BOLD);
			tvPret.setPadding(0, 0, 0, 0);
			// ACTION_DIAL only opens the dialer with the number filled in; it does not place the
			// call.
			tvPret.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_DIAL);
					intent.setData(Uri.parse("tel:0700123456"));
					startActivity(intent);
				}
			});
			rl.addView(tvPret);

			Context contextNume = this.getApplicationContext();
			TextView tvNumeProdus = new TextView(contextNume);
			// Name, producer and extra text go on the first line and the product code on the
			// second.
			tvNumeProdus.setText(Produs + " " + Producator + " " + ProdusExtra
					+ "\n" + CodProdus);

			RelativeLayout.LayoutParams rpNume = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// Puts the name to the right of the image, aligned to the top, with a 7px gap.
			rpNume.addRule(RelativeLayout.RIGHT_OF, 99);
			rpNume.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			rpNume.setMargins(7, 0, 0, 0);
			tvNumeProdus.setLayoutParams(rpNume);
			tvNumeProdus.setTextSize(12);
			tvNumeProdus.setTextColor(Color.DKGRAY);
			tvNumeProdus.setTypeface(null, Typeface.BOLD);
			// Gives the description view an anchor to sit below.
			tvNumeProdus.setId(100);
			tvNumeProdus.setTag(CodProdus);
			// Repeats the image's click behaviour, so tapping the name also opens the details for
			// the code in its tag.
			tvNumeProdus.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					String CodProdus = String.valueOf(v.getTag());

					Bundle bundle = new Bundle();
					bundle.putString("IdMasina", IdMasina);
					bundle.putString("Culoare", Culoare);
					bundle.putString("IdCategorie", IdCategorie);
					bundle.putString("DateProduse", jsonp.toString());
					bundle.putString("CodProdus", CodProdus);
					bundle.putString("lungimeMasina",
							String.valueOf(lungimeMasina));

					Intent i = new Intent(ProduseActivity.this,
							DetaliiProdusActivity.class);
					i.putExtras(bundle);
					startActivity(i);
				}
			});

			rl.addView(tvNumeProdus);

			Context contextDescriere = this.getApplicationContext();
			final WebView wvDescriere = new WebView(contextDescriere);

			RelativeLayout.LayoutParams rpDescriere = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			rpDescriere.addRule(RelativeLayout.RIGHT_OF, 99);
			rpDescriere.addRule(RelativeLayout.BELOW, 100);
			wvDescriere.setLayoutParams(rpDescriere);
			// The specification HTML is wrapped in an 11px span and loaded directly, with a null
			// encoding argument.
			wvDescriere.loadData("<span style='font-size:11px'>"
					+ Specificatii.replace("004976", "FF0000") + "</span>",
					"text/html", null);
			// A fully transparent background lets the row's background show behind the text.
			wvDescriere.setBackgroundColor(0x00000000);

			rl.addView(wvDescriere);
			
			//DESPARTITOR
			ImageView despartitor = new ImageView(getApplicationContext());
			despartitor.setImageResource(R.drawable.despartitor_fin);
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			despartitor.setLayoutParams(lp);
			despartitor.setPadding(3, 0, 0, 0);

			// Each product row is followed by its own divider.
			layout.addView(rl);
			layout.addView(despartitor);
		}
	}

	public void goBack(View view) {
		finish();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// getLineCount is only meaningful after layout, which has happened by the time the window
		// gains focus; a wrapped label is reduced to 18sp.
		int lineCount = textMarcaModel.getLineCount();
		if (lineCount > 1) {
			textMarcaModel.setTextSize(18);
		}
	}
}
