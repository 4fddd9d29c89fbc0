/*
 * Shows the reviews stored on the backend and lets the user post a new one, with a happy, normal
 * or sad rating, for the car whose id arrives in the launching intent. onCreate starts GetPareri,
 * which fills the shared json array on a worker thread and then renders it through
 * fillPareriTable. onCreate also scans the car list from the extras and uses the matching row for
 * the car picture's colour and size and for the name and model. It also binds the rating faces and
 * the submit button. PosteazaParere posts the review and, on a non-empty reply, appends a local
 * entry to json and re-renders it, so the list updates without a second fetch.
 */
package com.fenbenia.justdrive;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PareriActivity extends Activity {
	
	/**
	 * Holds the id of the last row fillPareriTable read. Rows are read from the end down to index
	 * 0, so this is the id of the entry at index 0, and PosteazaParere gives its locally added
	 * entry Id+1.
	 */
	int Id = 0;
	
	EditText textNotite;
	
	/**
	 * Car id from the intent; onCreate compares each car row's idmasina with it to choose which
	 * row sets up the screen.
	 */
	String IdMasinaPass;
	/**
	 * Car length taken from the extras; it drives the pixel size of the car picture and, through
	 * that, of the service logo.
	 */
	double lungimeMasina=0;
	
	JSONArray jsonMasina;
	JSONObject arr;
	/**
	 * Review rows: GetPareri replaces it on the worker thread, fillPareriTable reads it, and
	 * PosteazaParere appends to it after a successful post.
	 */
	JSONArray json;

	String trecere;
	
	String ecran;
	
	String numeClient="";
	String marcaModel="";
	
	ImageView happy;
	ImageView normal;
	ImageView sad;
	
	/**
	 * Chosen rating: 0 means none, 1 happy, 2 normal, 3 sad. Submitting is refused while it is 0,
	 * and it goes back to 0 after a successful post.
	 */
	int 	CalificativSelectat=0;

	private ProgressBar progress;	
	
	String IdMasina;
	String client;
	String Culoare;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pareri);
		
		this.progress = (ProgressBar)findViewById(R.id.progressBar1);	
		this.progress.setVisibility(View.GONE);
		// The bar stays visible until GetPareri's onPostExecute hides it.
		progress.setVisibility(View.VISIBLE);		
		
		// onPostExecute runs on the UI thread after onCreate returns, so the views bound below are
		// ready when fillPareriTable needs them.
		new GetPareri().execute(); 
		
        textNotite = (EditText) findViewById(R.id.textNotite);
        textNotite.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {	
                // Stopping the parent from intercepting lets the multi-line field scroll its own
                // text instead of the surrounding scroll container.
                if (v.getId() == R.id.textNotite) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    // the parent may scroll again once the finger is lifted
                    if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                    	 v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                // Returning false leaves the event to the EditText, so typing, focus and cursor
                // placement work as usual.
                return false;
            }
        });
		
		Bundle b = getIntent().getExtras();
		if (b != null ) {
			Bundle bundle = this.getIntent().getExtras();
        	try {
				jsonMasina = new JSONArray(bundle.getString("dateMasina"));
				IdMasinaPass = b.getString("IdMasina");
				ecran = b.getString("ecran");
				// The length arrives as a string and is parsed with Double.valueOf.
				lungimeMasina = Double.valueOf(b.getString("lungimeMasina")).doubleValue();
			} catch (JSONException e) {
				e.printStackTrace();
			} 
		
		// citesc datele masinii
		for(int n = 0; n < jsonMasina.length(); n++)
		{
		try {
			// Every row overwrites IdMasina, client, numeClient and trecere, so after the loop
			// these fields hold the values of the last row read.
			arr = jsonMasina.getJSONObject(n);
			IdMasina = arr.get("idmasina").toString();
			client = arr.get("user").toString();
			numeClient = arr.get("prenume").toString()+" "+arr.get("nume").toString();
			trecere = arr.get("parola").toString();
			} 
        	catch (JSONException e) 
        		{
        		e.printStackTrace();
        		}			
		// Only the row whose id matches sets up the picture, the link and the listeners. With no
		// match, none of the click handlers below is attached.
		if (IdMasina.equals(IdMasinaPass))
		{
			  try {
				Culoare = arr.get("culoare").toString();
				marcaModel = arr.get("marca").toString()+" "+arr.get("model").toString();
			} catch (JSONException e2) {
				e2.printStackTrace();
			}
			  
			  ImageView imageMasina = (ImageView) findViewById(R.id.btnSetari);
			   double scalare=0.2;
				 // An empty colour falls back to the red picture. A colour not listed here leaves
				 // the image set in the layout.
				 if (Culoare.equals("")) {
					imageMasina.setImageResource(R.drawable.masina_mea_rosie);  
			  	}
			   if (Culoare.equals("Alb")) {
					imageMasina.setImageResource(R.drawable.masina_mea_alba);  
			   }
			   if (Culoare.equals("Albastru")) {
					imageMasina.setImageResource(R.drawable.masina_mea_albastra);  
			   }
			   if (Culoare.equals("Albastru inchis")) {
			  		imageMasina.setImageResource(R.drawable.masina_mea_albastru_inchis); 
			   }
			   if (Culoare.equals("Bej")) {
					imageMasina.setImageResource(R.drawable.masina_mea_bej);  
			   }
			   if (Culoare.equals("Galben")) {
					imageMasina.setImageResource(R.drawable.masina_mea_galbena);  
			   }
			   if (Culoare.equals("Gri inchis")) {
					imageMasina.setImageResource(R.drawable.masina_mea_gri_inchis);  
			   }
			   if (Culoare.equals("Gri deschis")) {
					imageMasina.setImageResource(R.drawable.masina_mea_gri_deschis);  
			   }
			   if (Culoare.equals("Negru")) {
					imageMasina.setImageResource(R.drawable.masina_mea_neagra);  
			   }
			   if (Culoare.equals("Portocaliu")) {
					imageMasina.setImageResource(R.drawable.masina_mea_portocalie);  
			   }
			   if (Culoare.equals("Rosu")) {
					imageMasina.setImageResource(R.drawable.masina_mea_rosie);  
			   }
			   if (Culoare.equals("Verde")) {
					imageMasina.setImageResource(R.drawable.masina_mea_verde);  
			   }
			   if (Culoare.equals("Violet")) {
			  		imageMasina.setImageResource(R.drawable.masina_mea_violet); 
			   }
			   // The width is 20% of the length, rounded up, and the height is 0.76 of the width.
			   // For example, length 4500 gives width ceil(900) = 900 and height ceil(684) = 684
			   // pixels.
			   double lat = Math.ceil(lungimeMasina*scalare);
			   double inaltime = Math.ceil(lat*0.76);
			   imageMasina.getLayoutParams().width = (int)lat;
			   imageMasina.getLayoutParams().height = (int)inaltime;
			   
			   TextView textLink = (TextView) findViewById(R.id.textProgramareLink);
			   textLink.setText(Html.fromHtml("Fa o programare la <a style='color:#333333' href='http://www.garaj-partener.example'>Garaj Partener</a>")); 
			   textLink.setMovementMethod(LinkMovementMethod.getInstance());
			   
			  
			   // valorile pentru logo service
			    ImageView imageService = (ImageView) findViewById(R.id.btn_pareri_service);
				// Both sizes come from the car height. For height 684, lat2 = 684/1.8 = 380 and
				// inaltime2 = 684/0.6/1.8 ≈ 633.3, so the logo becomes 633 wide and 380 high.
				double lat2 = inaltime/1.8;
				double inaltime2 = inaltime/0.6/1.8;
			    imageService.getLayoutParams().width = (int)inaltime2;
				imageService.getLayoutParams().height = (int)lat2;	
				  imageService.setOnClickListener(new OnClickListener() {
					  @Override
				      public void onClick(View handleView) {
						  // Tapping the service logo closes this screen and returns to the
						  // previous activity.
						  finish();
					  }
					});	 				
				  
					 Button but = (Button) findViewById(R.id.btnAdauga);
					    // Capture button clicks 
					    but.setOnClickListener(new OnClickListener() { 
					    @Override
					    public void onClick(View arg0) { 
					    textNotite = (EditText) findViewById(R.id.textNotite);
					    String TextInput = textNotite.getText().toString();
					    boolean eroare =false;
					    
					    // Both checks always run, so both toasts can appear. The post starts only
					    // when a rating is chosen and the text is non-empty.
					    if (CalificativSelectat==0) { Toast.makeText(getApplicationContext(), "Selecteaza un calificativ !", Toast.LENGTH_SHORT).show();eroare=true; }
					    if (TextInput.equals("")) { Toast.makeText(getApplicationContext(), "Completati parerea dvs. !", Toast.LENGTH_SHORT).show(); eroare=true;}
					    if (eroare == false) { new PosteazaParere().execute(TextInput); }
					    
					    } 
					    });  		  
				  
				   
				  	// selectia calificativului
			  
			    happy = (ImageView) findViewById(R.id.happy);
                normal = (ImageView) findViewById(R.id.normal);
                sad = (ImageView) findViewById(R.id.sad);
                // Each face turns its own image to the _on version and resets the other two, so
                // only one face looks selected at a time.
                happy.setOnClickListener(new OnClickListener() {
                	@Override
                	public void onClick(View v) {
                		happy.setImageResource(R.drawable.happy_on);
                		normal.setImageResource(R.drawable.normal);
                		sad.setImageResource(R.drawable.sad);
                		CalificativSelectat=1;
                	}
                });
                normal.setOnClickListener(new OnClickListener() {
                	@Override
                	public void onClick(View v) {
                		normal.setImageResource(R.drawable.normal_on);
                		sad.setImageResource(R.drawable.sad);
                		happy.setImageResource(R.drawable.happy);
                		CalificativSelectat=2;
                	}
                });                              
                sad.setOnClickListener(new OnClickListener() {
                	@Override
                	public void onClick(View v) {
                		sad.setImageResource(R.drawable.sad_on);
                		normal.setImageResource(R.drawable.normal);
                		happy.setImageResource(R.drawable.happy);
                		CalificativSelectat=3;
                	}
                });
			  
		}
		}
		}
	}
	
	/**
	 * Rebuilds the whole list from json. Each review becomes a RelativeLayout, with the text on
	 * the left and a 70x70 rating icon on the right, followed by a thin separator image.
	 */
	public void fillPareriTable() { 
		    LinearLayout linear = (LinearLayout) findViewById(R.id.linearDinamic);
		    // Clearing the container first lets this run again after a post without duplicating
		    // rows.
		    linear.removeAllViews();
		    
			String textNume="";
			String textMasina="";
			String textPareri="";
			
			String textCalificativ="";
     
			// adaug items la tabela, de la ultimul la primul
			int invers=0;
			for (int i=json.length()-1; i >= invers; i--){
				JSONObject jsonElement = null;		    	
		    	try {
					// The text values are declared outside the loop, so when a key is missing the
					// exception stops the reads and the row shows the earlier entry's values for
					// the remaining fields.
					jsonElement = json.getJSONObject(i);
					Id = Integer.valueOf(jsonElement.get("id").toString());
					textNume = jsonElement.get("nume").toString();
					textMasina = jsonElement.get("masina").toString();
					// Turns the backslash-escaped quotes and apostrophes in the stored review back
					// into plain characters before they are shown.
					textPareri = jsonElement.get("parere").toString().replace("\\\"", "\"").replace("\\'", "'");
					textCalificativ = jsonElement.get("calificativ").toString();
					jsonElement.get("data").toString();

				} 
		    	catch (JSONException e) 
		    		{
		    		e.printStackTrace();
		    		}			
				
				RelativeLayout relativeUser = new RelativeLayout(getApplicationContext());
				LayoutParams relL = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				relativeUser.setLayoutParams(relL);
				relativeUser.setPadding(0, 0, 0, 0);			
				
				TextView textUser = new TextView(getApplicationContext());
				// Name and car appear in grey on the first line, and the review text in black
				// below them.
				textUser.setText(Html.fromHtml("<font color=#888888>"+textNume+" - "+textMasina+"</font><br>"+
			  	"<font color=#000000>"+textPareri+"</font>"));
				RelativeLayout.LayoutParams parallCenter = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			  	// 99 is the id given to the rating icon further down, so the text ends left of the
			  	// icon. Each row has its own RelativeLayout, so the repeated id only matters
			  	// within one row.
			  	parallCenter.addRule(RelativeLayout.LEFT_OF, 99);
			  	parallCenter.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			  	parallCenter.addRule(RelativeLayout.ALIGN_PARENT_LEFT);   	
			  	textUser.setLayoutParams(parallCenter);				
				textUser.setTextSize(14);
				textUser.setPadding(0, 10, 15, 10);	
				
				relativeUser.addView(textUser);				
				
				ImageView happyPareri = new ImageView(getApplicationContext());
				RelativeLayout.LayoutParams parallRight = new RelativeLayout.LayoutParams(70,70);
				parallRight.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				parallRight.addRule(RelativeLayout.CENTER_VERTICAL);
				happyPareri.setLayoutParams(parallRight);
				// verific happy/sad/normal		
	      		if (textCalificativ.equals("1")) {
	      			happyPareri.setBackgroundResource(R.drawable.happy);
      			} else if (textCalificativ.equals("2")) {
      				happyPareri.setBackgroundResource(R.drawable.normal);      				
      			} else if (textCalificativ.equals("3")) {
      				happyPareri.setBackgroundResource(R.drawable.sad);      				
      			}
	      			happyPareri.setPadding(0, 5, 0, 5);
	      			happyPareri.setClickable(true);
	      			happyPareri.setId(99);
	      		relativeUser.addView(happyPareri);
				

				ImageView separatorView = new ImageView(getApplicationContext());
				separatorView.setImageResource(R.drawable.despartitor_fin);
				separatorView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				separatorView.setPadding(3, 0, 0, 0);
				separatorView.setScaleType(ScaleType.FIT_XY);
				
				linear.addView(relativeUser);
				linear.addView(separatorView);
			}
	}
	
	/**
	 * Has the public (View) signature that a layout onClick attribute needs, and simply closes the
	 * activity.
	 */
	public void goBack(View v) {
		this.finish();
		}	
	
	// AsyncTask trimite parerea
	public class PosteazaParere extends AsyncTask<String, Void, String> {		
		String ParereUser;
		/**
		 * It starts empty, so any failure in doInBackground leaves its length at 0, which
		 * onPostExecute treats as a failed post.
		 */
		JSONArray raspuns = new JSONArray(); // masinile intoarse de server, goale daca parerea nu s-a salvat

		@Override
		protected String doInBackground(String... param) {
			// The only argument is the review text handed over by the submit button.
			ParereUser = param[0];


        			HttpClient httpclient = new DefaultHttpClient();

            		  Log.d("GCM", "sending to server");
                      HttpPost httppost = new HttpPost("https://www.app-backend.example/appjd/java_edit_masina.php");
                      try {
						List <BasicNameValuePair>nameValuePairs = new ArrayList <BasicNameValuePair>(1);
						nameValuePairs.add(new BasicNameValuePair("client", client)); 
						nameValuePairs.add(new BasicNameValuePair("trecere", trecere)); 
						nameValuePairs.add(new BasicNameValuePair("idmasina", IdMasinaPass));
						nameValuePairs.add(new BasicNameValuePair("tip", "pareri"));
						nameValuePairs.add(new BasicNameValuePair("valoare", "valoare"));
						nameValuePairs.add(new BasicNameValuePair("parere", ParereUser));
						// The rating is sent as the string "1", "2" or "3".
						nameValuePairs.add(new BasicNameValuePair("calificativ", String.valueOf(CalificativSelectat)));
	
                		  httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
                          HttpResponse response = httpclient.execute(httppost);
                          // The reply must be a JSON array. Anything else throws, is caught below
                          // and leaves raspuns empty.
                          raspuns = new JSONArray(EntityUtils.toString(response.getEntity()));
                          Log.d("Edit", "sent to server");
                      	} catch (Exception e) {
                      		e.printStackTrace();
                      	}
                      // Runs after success and after a caught failure, releasing the client's
                      // connections either way.
                      httpclient.getConnectionManager().shutdown();
					
			return null;

        	}
		@Override
		protected void onPostExecute(String file_url) {
			// On failure the bar is handed to HomeActivity.nereusit and the method returns,
			// keeping the typed text and the chosen rating.
			if (raspuns.length() == 0) {
				HomeActivity.nereusit(PareriActivity.this, progress);
				return;
			}
			try {
				JSONObject detalii = new JSONObject();
				// The entry is appended at the end of json. Since fillPareriTable renders from the
				// last entry down, the new review appears at the top.
				detalii.put("id", Id+1);
				detalii.put("nume", numeClient);
				detalii.put("masina", marcaModel);
				detalii.put("parere", ParereUser);
				detalii.put("calificativ", CalificativSelectat);
				detalii.put("data", "astazi");
				json.put(detalii);
			} catch (JSONException e) {
				e.printStackTrace();
			}		
			// resetez valorile
			normal.setImageResource(R.drawable.normal);
    		sad.setImageResource(R.drawable.sad);
    		happy.setImageResource(R.drawable.happy);
			textNotite.setText("");	
			CalificativSelectat=0;
			// Re-rendering from the updated json shows the new review without another request to
			// the server.
			fillPareriTable();
			progress.setVisibility(View.GONE);
			Toast.makeText(getApplicationContext(), "Parerea ta a fost adaugata !", Toast.LENGTH_SHORT).show();
		}
	}
	
	// AsyncTask Get Pareri
	public class GetPareri extends AsyncTask<String, Void, String> {		
		 @Override
		 protected String doInBackground(String... args) {
		 JSONParser jParser = new JSONParser();
		 List <BasicNameValuePair> params = new ArrayList <BasicNameValuePair >();
		 // This request sends fixed literal client and trecere values instead of the car owner's.
		 params.add(new BasicNameValuePair("client", "xxx"));
		 params.add(new BasicNameValuePair("trecere", "yyy"));		 
		 json = new JSONArray(new ArrayList <String>());
		 // The random query parameter gives each request a different URL, so the list is not
		 // served from an earlier cached reply.
		 json = jParser.makeHttpRequest("http://www.app-backend.example/appjd/java_get_pareri.php?t="+Math.random(), "POST", params);
			      	return null;
		 }		 
		 
		 @Override
		 protected void onPostExecute(String file_url) {
				fillPareriTable();
				progress.setVisibility(View.GONE);
			 }
		}	

}
