package com.fenbenia.justdrive;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// detaliile piesei alese in ProduseActivity
public class DetaliiProdusActivity extends Activity {

	String CodProdus = "", Culoare = "";
	double lungimeMasina = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detalii_produs);

		Bundle extras = getIntent().getExtras();
		CodProdus = extras.getString("CodProdus");
		Culoare = extras.getString("Culoare");
		lungimeMasina = Double.valueOf(extras.getString("lungimeMasina"));

		HomeActivity.masinaMica((ImageView) findViewById(R.id.btnSetari), Culoare, lungimeMasina);

		try {
			JSONArray produse = new JSONArray(extras.getString("DateProduse"));
			for (int j = 0; j < produse.length(); j++) {
				JSONObject produs = produse.getJSONObject(j);
				if (!produs.get("codprodus").toString().equals(CodProdus)) continue;

				((TextView) findViewById(R.id.textProdus)).setText(produs.get("produs").toString() + " "
						+ produs.get("producator").toString() + " " + produs.get("produs_extra").toString());
				((TextView) findViewById(R.id.textCodProdus)).setText(CodProdus);
				((TextView) findViewById(R.id.textSpecificatii)).setText(Html.fromHtml(produs.get("specificatii").toString()));

				String Pret = produs.get("pret").toString();
				TextView tvPret = (TextView) findViewById(R.id.textPret);
				if (Pret.equals("0") || Pret.equals("null") || Pret.equals(""))
					tvPret.setText("SUNA");
				else
					tvPret.setText(Pret + " RON");
				tvPret.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent(Intent.ACTION_DIAL);
						intent.setData(Uri.parse("tel:0700123456"));
						startActivity(intent);
					}
				});

				new GetPoza().execute(produs.get("poza").toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public class GetPoza extends AsyncTask<String, Void, Bitmap> {

		@Override
		protected Bitmap doInBackground(String... params) {
			try {
				URL myFileUrl = new URL("http://www.shop-images.example/images/produse/"
						+ params[0].replace("/", "_").replace(" ", "%20"));
				InputStream is = (InputStream) myFileUrl.getContent();
				Bitmap bitmap = BitmapFactory.decodeStream(is);
				is.close();
				return bitmap;
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			if (bitmap != null)
				((ImageView) findViewById(R.id.imgProdus)).setImageDrawable(new BitmapDrawable(getResources(), bitmap));
		}
	}

	public void goBack(View view) {
		finish();
	}
}
