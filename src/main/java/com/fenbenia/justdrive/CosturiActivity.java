/*
 * Shows the costs of one car, picked from the car list passed in the launching intent, and lets
 * the user add, edit and delete cost records held by a remote backend. Two panels share the
 * screen. One is a summary of totals and averages (GetMediiCosturi, then PopuleazaCosturi). The
 * other is a detail panel shown either as flat rows (GetDetaliiCosturi, then PopuleazaDetalii) or
 * as a list grouped by cost type (GetDetaliiCosturiSorted, then PopuleazaExpandableList). The
 * string fields PanelActiv and PanelSwitch record which panel and which detail layout are showing,
 * and the tab, switch, back and calendar handlers read and update them. Each backend call runs in
 * an AsyncTask whose doInBackground stores its result in fields, while onPostExecute rebuilds
 * views on the UI thread; the three write tasks reload on success and pass failures to nereusit.
 */
package com.fenbenia.justdrive;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields below are shared by click handlers, dialogs and AsyncTask callbacks. The
 * doInBackground methods read client, trecere, IdMasinaPass, dela, panala and IdCost off the UI
 * thread, and they assign jsonc, jsond and jsonds there.
 */
public class CosturiActivity extends Activity {
	
	/**
	 * Summary labels, looked up each time PopuleazaCosturi runs rather than in onCreate.
	 */
	private TextView textCosturiTotale;
	private TextView textCosturiTotaleBenzina;
	private TextView textMedieCosturiTotaleZi;
	private TextView textMedieCosturiTotaleLuna;
	private TextView textMediaBenzinaLunara;
	/**
	 * Tab labels. The handlers that switch panels color the active tab #A31E22 and the other
	 * #BBBBBB.
	 */
	private TextView textDetalii;
	private TextView textCosturi;
		
	/**
	 * Id of the cost type chosen in the spinner. The PopulareTipCost selection listener sets it,
	 * and it is reset to "" each time the add dialog opens, so "" there means no type picked.
	 * AdaugaCost reads it when the task runs, and the edit dialog passes it to ModificaCost as the
	 * new type.
	 */
	String IdCost = "";
	String Perioada = "1";
	
	/**
	 * "Costuri" while the summary panel shows, "Detalii" while a detail list shows. The back
	 * button, the switch button and the reload after an add or edit all branch on it.
	 */
	String PanelActiv = "Costuri";
	/**
	 * Meaningful only while PanelActiv is "Detalii". "Expand" means the flat row list is showing,
	 * and the switch button would open the grouped list. "Collapse" means the grouped list is
	 * showing.
	 */
	String	PanelSwitch = "Expand";
	
	TextView textPerioada;
	TextView textStaticPerioada;
	
	private ProgressBar progress;
	
	ImageView btnSwitch;
	ImageView btnPlus;
	ImageView btnCalendar;
	
	LinearLayout ll_medii;
	LinearLayout ll_detalii;
	RelativeLayout rlbara;
	ExpandableListView listView;
	
	/**
	 * Car records from the intent's "dateMasina" extra. onCreate scans this array for the record
	 * whose idmasina equals the "IdMasina" extra.
	 */
	JSONArray json;
	JSONObject arrd, arrd2, arr;
	JSONArray jsond = new JSONArray();  // Pentru fiecare inregistrare ce se preia din tabela
	JSONArray jsonds = new JSONArray();  // Pentru fiecare inregistrare ce se preia din tabela
		
		/**
		 * Login values sent with every backend request. onCreate copies them, together with
		 * NrMasina, IdMasina and moneda, from each car record in turn, so after the scan they hold
		 * the values of the last record read.
		 */
		String client, trecere;
		String NrMasina;
		String IdMasina;
		String IdMasinaPass;
		String Culoare;
		String moneda;
		/**
		 * Groups for the expandable list, keyed by their 0-based position. PopuleazaExpandableList
		 * clears and refills this SparseArray, and the adapter it creates holds the same instance.
		 */
		SparseArray<Group> groups = new SparseArray<Group>();
		JSONArray jsonc;
		/**
		 * One object per grouped child, holding pozGrup, pozChild, dataChild and valChild.
		 * getChildView searches this array by position to fill a child row.
		 */
		JSONArray jsonArray = new JSONArray();
		JSONObject arrc, arra;
		/**
		 * Chosen period bounds as dd.mm.yyyy, written by showCalendarDialog and sent by the three
		 * loading tasks. Both stay "" until a period is chosen.
		 */
		String dela = "", panala = "";
		private int startYear;
	    private int startMonth;
	    private int startDay;
	    private int endYear;
	    private int endMonth;
	    private int endDay;
	    /**
	     * Assigned only here in the shown code, so the spinner listener's check on it passes every
	     * time.
	     */
	    String FlagBug = "1";
	    
	    Spinner spinnerTipCost;
	    
	    /**
	     * Set to 0 when a write request starts, and to 1 by the loading tasks' callbacks and by
	     * nereusit. Nothing in this class waits on it.
	     */
	    int taskTerminat = 0;
	    
	    JSONObject arrt;
	    
	    /**
	     * Sum of each group's values as text, indexed like groups. It is sized to the record
	     * count, which is at least the group count.
	     */
	    String[] Iduri;
	    String[] IduriChild;
	    
	    /**
	     * Country code sent with the cost-type request. It stays "RO" unless the matching car
	     * record supplies "tara".
	     */
	    String tara = "RO";
	    
	// folosita pentru calculul dimensiunilor imaginii cu masina
       double lungimeMasina = 0;
       

		/**
		 * Reads the car data, sets up the car image and the panel buttons, hides the views that
		 * appear later and starts the first summary load. The switch and calendar buttons get
		 * their listeners inside the loop, and only when a record matches IdMasinaPass.
		 */
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_costuri);
			
			progress = (ProgressBar) findViewById(R.id.progressBar1);
			progress.setVisibility(View.GONE);		
			
			ll_medii = (LinearLayout) findViewById(R.id.ll_medii);
			ll_detalii = (LinearLayout) findViewById(R.id.ll_detalii);
										
			// obtinerea datelor
			Bundle extras = getIntent().getExtras();
		     if (extras != null) {
		    	 Bundle extras1 = getIntent().getExtras();
	         	try {
	         		// The three extras are read in one try block, so a malformed "dateMasina"
	         		// array also skips reading the id and the length.
	         		json = new JSONArray(extras1.getString("dateMasina"));
	         		IdMasinaPass = extras.getString("IdMasina");
	         		lungimeMasina = Double.valueOf(extras.getString("lungimeMasina"));
	         	} 
	     			
	         	catch (JSONException e) {
	         		e.printStackTrace();
	         	}
	   
	         	// Every record overwrites NrMasina, IdMasina, client, trecere and moneda. Only the
	         	// record whose idmasina equals the passed id also sets tara, Culoare, the image,
	         	// the plate text and the button listeners.
	         	for (int i = 0; i < json.length(); i++) {
	        
	              	try {
	              		arr = json.getJSONObject(i);
	              		NrMasina = arr.get("nrmasina").toString();      
	              		IdMasina = arr.get("idmasina").toString();    
	              		client = arr.get("user").toString();
	              		trecere = arr.get("parola").toString();
	              		moneda = arr.get("moneda").toString();
	              	} 
	     			
	              	catch (JSONException e) {
	              		e.printStackTrace();
	              	}
	     		
	              	 if (IdMasina.equals(IdMasinaPass)) {
	              		 try {
	              			 tara = arr.get("tara").toString();
	              			 Culoare = arr.get("culoare").toString();
	              		 }
	              		 catch (JSONException e) {
			              		e.printStackTrace();
			              	}
	              		 
	              		ImageView imgMasina = (ImageView) findViewById(R.id.btnSetari);
		              		// The color checks are independent ifs, so at most one of them
		              		// matches. Both "" and "Rosu" give the red image, and any other value
		              		// leaves the image from the layout.
		              		if (Culoare.equals("")) {
		              			imgMasina.setImageResource(R.drawable.masina_mea_rosie);
		              		}
		              		
		              		if (Culoare.equals("Alb")) {
		              			imgMasina.setImageResource(R.drawable.masina_mea_alba);
		              		}
		              		
		              		if (Culoare.equals("Albastru")) {
		              			imgMasina.setImageResource(R.drawable.masina_mea_albastra);
		              		}

		              		if (Culoare.equals("Albastru inchis")) {
		              			imgMasina.setImageResource(R.drawable.masina_mea_albastru_inchis);
		              		}
		              		
		              		if (Culoare.equals("Bej")) {
		              			imgMasina.setImageResource(R.drawable.masina_mea_bej);
		              		}
		              		
		              		if (Culoare.equals("Galben")) {
		              			imgMasina.setImageResource(R.drawable.masina_mea_galbena);
		              		}
		              		
		              		if (Culoare.equals("Gri inchis")) {
		              			imgMasina.setImageResource(R.drawable.masina_mea_gri_inchis);
		              		}
		              		
		              		if (Culoare.equals("Gri deschis")) {
		              			imgMasina.setImageResource(R.drawable.masina_mea_gri_deschis);
		              		}
		              		
		              		if (Culoare.equals("Negru")) {
		              			imgMasina.setImageResource(R.drawable.masina_mea_neagra);
		              		}
		              		
		              		if (Culoare.equals("Portocaliu")) {
		              			imgMasina.setImageResource(R.drawable.masina_mea_portocalie);
		              		}
		              		
		              		if (Culoare.equals("Rosu")) {
		              			imgMasina.setImageResource(R.drawable.masina_mea_rosie);
		              		}
		              		
		              		if (Culoare.equals("Verde")) {
		              			imgMasina.setImageResource(R.drawable.masina_mea_verde);
		              		}
		              		
		              		if (Culoare.equals("Violet")) {
		              			imgMasina.setImageResource(R.drawable.masina_mea_violet);
		              		}
	              		
	                  	 	//masina
	                  	 	double latime = Math.ceil(lungimeMasina*0.2);
	                  	 	// The image size follows the car length: width is 20 percent of it
	                  	 	// rounded up, and height is 76 percent of the width rounded up. For
	                  	 	// example, a length of 720 gives width 144 and height ceil(109.44) =
	                  	 	// 110 pixels.
	                  	 	double inaltime = Math.ceil(0.76*latime);
	                  	 	
	                  	 	imgMasina.getLayoutParams().width = (int) latime;
	             			imgMasina.getLayoutParams().height = (int) inaltime;                   	 		
	              		 
	            			TextView numarMasina = (TextView) findViewById(R.id.NrMasina);     		
	    					numarMasina.setText(NrMasina);
                  	 
	                  	 btnSwitch = (ImageView) findViewById(R.id.btnSwitch);
	                  	 btnSwitch.setVisibility(View.GONE);
		             	// Acts only while the details panel is active, toggling between its two
		             	// layouts. Each direction reloads its own data instead of reusing the last
		             	// response, and the icon is swapped between the expand and collapse images
		             	// in step with PanelSwitch.
		             	btnSwitch.setOnClickListener(new OnClickListener() {
		             					
		           			@Override
		           			public void onClick(View v) {
		           				
		           					
		           				if (PanelActiv.equals("Detalii")) {
		           				
		           					// Flat rows to grouped list: the sorted request fills jsonds,
		           					// and its callback builds the groups.
		           					if (PanelSwitch.equals("Expand")) {
		                				ll_detalii.setVisibility(View.GONE);
		           						listView.setVisibility(View.VISIBLE);		
		           						((ImageView) v).setImageResource(R.drawable.expand);   		
		                				progress.setVisibility(View.VISIBLE);			
		           						new GetDetaliiCosturiSorted().execute();	
		           						PanelSwitch = "Collapse";
		                			}
		           				
		                			else {
		                				// Grouped list back to flat rows. The old rows are removed
		                				// first because PopuleazaDetalii only appends views.
		                				if (PanelSwitch.equals("Collapse")) {
		                					ll_medii.setVisibility(View.GONE);	
		               						listView.setVisibility(View.GONE);		
		                        			ll_detalii.setVisibility(View.VISIBLE);
		                        			btnSwitch.setVisibility(View.VISIBLE);
		                        			ll_detalii.removeAllViews();
		                					((ImageView) v).setImageResource(R.drawable.collapse);    
		                					progress.setVisibility(View.VISIBLE);			
		                					new GetDetaliiCosturi().execute();
		                					textDetalii.setTextColor(Color.parseColor("#A31E22"));
		                					textCosturi.setTextColor(Color.parseColor("#BBBBBB"));
		                					PanelSwitch = "Expand";
		                				}
		                			}				
		           				}
		           			}
		           		});
		             	 
		           		// Choosing a period here reloads the summary for that range through
		           		// showCalendarDialog.
		           		btnCalendar = (ImageView) findViewById(R.id.btnCalendar);
		           		btnCalendar.setOnClickListener(new OnClickListener() {
		           					
		           			@Override
		           			public void onClick(View v) {
		           					
		           				showCalendarDialog();

		           			}
		           		});
	                  	 
	              	 }
	     		}
		     }
			
			//ONCLICK pentru buton +
			btnPlus = (ImageView) findViewById(R.id.btnPlus);
			// The add dialog opens from either panel. After a successful save, AdaugaCost reloads
			// the panel named by PanelActiv.
			btnPlus.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					showCustomDialog(); 
					
				}
			});
			
			rlbara = (RelativeLayout)findViewById(R.id.rlbara);
			// The bar showing the chosen period stays hidden until showCalendarDialog fills it.
			rlbara.setVisibility(View.GONE);
			
			listView = (ExpandableListView) findViewById(R.id.expandableListView1);
            listView.setVisibility(View.GONE);
            
            textDetalii = (TextView)findViewById(R.id.textDetalii);
            textCosturi = (TextView)findViewById(R.id.textCosturi);
			
			// Switches to the flat detail list only when details are not already active. Tapping
			// it while they are active still sets PanelSwitch back to "Expand".
			textDetalii.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					
					if (!PanelActiv.equals("Detalii")) {
						ll_medii.setVisibility(View.GONE);	
   						listView.setVisibility(View.GONE);		
            			ll_detalii.setVisibility(View.VISIBLE);
            			btnSwitch.setVisibility(View.VISIBLE);
            			btnSwitch.setImageResource(R.drawable.collapse); 
            			ll_detalii.removeAllViews();
    					progress.setVisibility(View.VISIBLE);			
    					new GetDetaliiCosturi().execute();	
    					textDetalii.setTextColor(Color.parseColor("#A31E22"));
    					textCosturi.setTextColor(Color.parseColor("#BBBBBB"));
					}
					
					PanelActiv = "Detalii";
					PanelSwitch = "Expand";
				}
			});
			
			// Mirror of the details tab: shows the summary, hides the detail views and the switch
			// button, and reloads the averages for the current period.
			textCosturi.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					
					if (!PanelActiv.equals("Costuri")) {						
						ll_detalii.setVisibility(View.GONE);
						ll_medii.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);  
						btnSwitch.setVisibility(View.GONE);
						ll_detalii.removeAllViews();         			
						progress.setVisibility(View.VISIBLE);			        			
						
						new GetMediiCosturi().execute();
	        			textDetalii.setTextColor(Color.parseColor("#BBBBBB"));
	        			textCosturi.setTextColor(Color.parseColor("#A31E22"));
						
					}
					
					PanelActiv = "Costuri";
					PanelSwitch = "Expand";
				}
			});
			
					
			
				// First summary load; dela and panala are still empty here.
				progress.setVisibility(View.VISIBLE);
				taskTerminat = 0;	
					           			
				new GetMediiCosturi().execute();	
		}
		
		/**
		 * Fills the summary labels from jsonc, which GetMediiCosturi sets just before calling
		 * this. The labels are written inside the loop, so the last object in jsonc wins, and an
		 * empty jsonc leaves the layout texts untouched. The "0" starting values survive only
		 * where a JSONException cuts the first record short.
		 */
		void PopuleazaCosturi() {  
			
			textCosturiTotale = (TextView)findViewById(R.id.textCosturiTotale);
			textMedieCosturiTotaleLuna = (TextView)findViewById(R.id.textMedieCosturiTotaleLuna);
			textMedieCosturiTotaleZi = (TextView)findViewById(R.id.textMedieCosturiTotaleZi);
			
			textCosturiTotaleBenzina = (TextView)findViewById(R.id.textCosturiTotaleBenzina);
			textMediaBenzinaLunara = (TextView)findViewById(R.id.textMediaBenzinaLunara);
			
			
			String CosturiTotale = "0" ;
			String MediaTotalaLunara  = "0";
			String MediaTotalaZi  = "0";
			
			String CosturiTotaleBenzina  = "0";
			String MediaBenzinaLunara  = "0";
			
			 for(int i=0; i < jsonc.length(); i++)
			 {         	
				   try
				   {
					   arrc = jsonc.getJSONObject(i);
					   
					   CosturiTotale = arrc.get("CosturiTotale").toString() + " " + moneda;
					   MediaTotalaLunara = arrc.get("MediaTotalaLunara").toString() + " " + moneda;	
					   
					   // The daily average is the monthly average divided by 30, rounded to two
					   // decimals by scaling by 100. A monthly "100" gives 3.333…, round(333.33) =
					   // 333, and 333 / 100 gives "3.33" plus the currency. The cast requires the
					   // server to send MediaTotalaLunara as a JSON string.
					   double Media = Double.valueOf((String) arrc.get("MediaTotalaLunara")) / 30;
					   double MediaEast = Math.round(Media * 100);
					   Media = (MediaEast / 100);
					   MediaTotalaZi = Media + " " + moneda;
					   
					   CosturiTotaleBenzina = arrc.get("CosturiTotaleBenzina").toString() + " " + moneda;
					   MediaBenzinaLunara = arrc.get("MediaBenzinaLunara").toString() + " " + moneda;	
						   
											   
				   }
				   catch (JSONException e) {
					   e.printStackTrace();
				   }
				   
				   textCosturiTotale.setText(CosturiTotale);
				   textMedieCosturiTotaleLuna.setText(MediaTotalaLunara);
				   textMedieCosturiTotaleZi.setText(MediaTotalaZi);
				   
				   textCosturiTotaleBenzina.setText(CosturiTotaleBenzina);
				   textMediaBenzinaLunara.setText(MediaBenzinaLunara);
			  
			 }
		}
			 
		/**
		 * Appends one clickable row and one divider to ll_detalii for each record in jsond, then a
		 * blank spacer. It never clears the container, so the callers in this class remove the old
		 * views before the task that calls it runs.
		 */
		void PopuleazaDetalii () { // populeaza deTaliile

				
				String Cost  = "";
				String Data  = "";
				String Valoare  = "";
				String Perioada = "";
				int id = 0;	
				RelativeLayout l;
				TextView o;
				
				for(int i=0; i < jsond.length(); i++) {         
					
					   try {
						  arrd = jsond.getJSONObject(i);
						  
						  id = Integer.parseInt(arrd.get("id").toString()); 
						   
						  // Stored type names are replaced by localized labels. replace works on
						  // substrings in sequence, so a label that itself contained a later key
						  // would be rewritten again. PopuleazaExpandableList and PopulareTipCost
						  // use the same chain.
						  Cost = arrd.get("Cost").toString()
							   	 		    .replace("Combustibil",getString(R.string.string_tip_benzina))
				          				 	.replace("Spalatorie",getString(R.string.string_tip_spalatorie))
				          				 	.replace("Reparatie",getString(R.string.string_tip_reparatie))
				          				 	.replace("Piese auto",getString(R.string.string_tip_piese_auto))
				          				 	.replace("Amenda",getString(R.string.string_tip_amenda))
				          				 	.replace("Taxa",getString(R.string.string_tip_taxa))
				          				 	.replace("Altele",getString(R.string.string_tip_altele));  
						  Data = arrd.get("Data").toString(); 			   
						  Valoare = arrd.get("Valoare").toString();   
						  Perioada = arrd.get("Perioada").toString();  
					   }	   
					   
					   catch (JSONException e) {
						   e.printStackTrace();
					}
					   // Anonymous listeners can capture only final locals, so each row gets its
					   // own copies of this record's values.
					   final String IdFinal = String.valueOf(id);
					   final String DataFinal = Data;
					   final String CostFinal = Cost;
					   final String ValoareFinal = Valoare;
					   final String PerioadaFinal = Perioada;
				   
					   l = new RelativeLayout(getApplicationContext());
					   RelativeLayout.LayoutParams _layoutParams = new RelativeLayout.LayoutParams(
							   RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				        l.setLayoutParams(_layoutParams);
				        l.setBackgroundResource(R.drawable.bara_click_selector_full_colt);
				        l.setClickable(true);
				        // View ids are offsets of the record id. For id 7, the row is 1007, the
				        // divider 2007, the type text 3007, the value text 4007 and the date text
				        // 5007; the RelativeLayout rules below refer to these ids.
				        int idrelativelayout = id + 1000;
				        l.setId(idrelativelayout);
				        l.setPadding(0, 7, 0, 7);
				        
				        
				        // A tap opens the edit dialog prefilled with this record. The type is
				        // passed as its displayed label, which PopulareTipCost later matches
				        // against the spinner items by text.
				        l.setOnClickListener(new OnClickListener() {
				        	
				   			@Override
				   			public void onClick(View v) {
				   				
				   				showCustomDialogEdit(IdFinal, DataFinal, CostFinal, ValoareFinal, PerioadaFinal); 
				   			}
				   		});
				        
				        final String costText = Cost;
				        // A long press asks for confirmation, then deletes by record id through
				        // StergeCost, which reloads this list on success.
				        l.setOnLongClickListener(new OnLongClickListener() {
							
							@Override
							public boolean onLongClick(View v) {
								
								// metoda ce afiseaza o fereastra de alerta
								
								String positive = getString(R.string.string_da);
								String negative = getString(R.string.string_nu);
									 
								AlertDialog.Builder builder = new AlertDialog.Builder(
									CosturiActivity.this);
									builder.setTitle(getString(R.string.string_confirma_stergerea));
									builder.setMessage(getString(R.string.string_esti_sigur_ca_vrei_sa_stergi_inregistrarea));
									builder.setIcon(R.drawable.red_delete_button);
											
								builder.setPositiveButton(positive, 
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {

												progress.setVisibility(View.VISIBLE);
												taskTerminat = 0;	
												
												new StergeCost().execute(IdFinal, costText); // sterge costul
												
												
											} 
										});
									    
								builder.setNegativeButton(negative, 
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog,
													int which) {
												dialog.cancel();
												return;
											}
									    });
										builder.show();
								return true;
							}
						});
				       	   					          				 	
				        //Textul pentru tipul de cost
				        o = new TextView(getApplicationContext());
				        o.setText(Cost);
				        RelativeLayout.LayoutParams _layoutParams1 = new RelativeLayout.LayoutParams(
				                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				        _layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				        int idtextValoare = id + 4000;
				        // Keeping the type text left of the value text bounds a long label so it
				        // ends before the amount.
				        _layoutParams1.addRule(RelativeLayout.LEFT_OF, idtextValoare);
				        o.setLayoutParams(_layoutParams1);
				        // Duplicating the parent state lets the text follow the row's pressed
				        // state, so the color selector changes together with the row background.
				        o.setDuplicateParentStateEnabled(true);
				        o.setTextColor(this.getResources().getColorStateList(R.drawable.color_selector));
				        o.setTextSize(18);
				        int idtextCost = id + 3000;
				        o.setId(idtextCost);
				        l.addView(o);
				        
				        //Textul pentru data:
				        o = new TextView(getApplicationContext());
				        o.setText(Data);
				        o.setTextColor(Color.parseColor("#aaaaaa"));
				        _layoutParams1 = new RelativeLayout.LayoutParams(
				                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				        _layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				        // The date sits under the type text, located by that text's id.
				        _layoutParams1.addRule(RelativeLayout.BELOW, idtextCost);
				        o.setLayoutParams(_layoutParams1);
				        o.setDuplicateParentStateEnabled(true);
				        o.setTextColor(Color.parseColor("#aaaaaa"));
				        o.setTextSize(14);
				        int idtextData = id + 5000;
				        o.setId(idtextData);
				        l.addView(o);
				        
				        //Pretul
				        o = new TextView(getApplicationContext());
				        o.setText(Valoare +  " " + moneda);
				        _layoutParams1 = new RelativeLayout.LayoutParams(
				                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				        _layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				        _layoutParams1.addRule(RelativeLayout.CENTER_VERTICAL);
				        o.setLayoutParams(_layoutParams1);
				        o.setDuplicateParentStateEnabled(true);
				        o.setTextColor(this.getResources().getColorStateList(R.drawable.color_selector));
				        o.setTextSize(18);
				        o.setId(idtextValoare);
				        o.setPadding(0, 3, 7, 0);
				        l.addView(o);
				        ll_detalii.addView(l);
				        
				        //Imaginea despartitoare
				        ImageView despartitor = new ImageView(getApplicationContext());
				        despartitor.setImageResource(R.drawable.despartitor);
				        despartitor.setLayoutParams(new ViewGroup.LayoutParams(
				          ViewGroup.LayoutParams.FILL_PARENT,
				          ViewGroup.LayoutParams.WRAP_CONTENT));
				        int idImageView = id + 2000;
				        despartitor.setId(idImageView);
				        despartitor.setScaleType(ImageView.ScaleType.FIT_XY);
				        ll_detalii.addView(despartitor);
				
				}	
				
		        // adaug un spatiu gol la finalul listei
				TextView j = new TextView(getApplicationContext());
			    // When the spacer is added to the LinearLayout, its RelativeLayout rule is
			    // dropped; its height comes from the size-28 text.
			    j.setText(" ");
			    RelativeLayout.LayoutParams _layoutParams5 = new RelativeLayout.LayoutParams(
			    		RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			    _layoutParams5.addRule(RelativeLayout.CENTER_VERTICAL);
			    j.setLayoutParams(_layoutParams5);
			    j.setTextSize(28);
			    int idTextSpatiu = 9988;
			    j.setId(idTextSpatiu);
			    j.setPadding(0, 3, 7, 0);
			    ll_detalii.addView(j); 
		}	
		
		/**
		 * Opens the add dialog. The spinner starts with an empty adapter that PopulareTipCost
		 * replaces when the types arrive, and the period fields stay hidden until a type needing a
		 * period is picked. spinnerTipCost, textPerioada and textStaticPerioada are fields, so the
		 * task and its listener act on the views of whichever dialog opened last.
		 */
		protected void showCustomDialog() {  // dialog pentru adaugare costuri
			
			final Dialog dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog_adauga_cost);
			
			ArrayAdapter<String> arrayAdapter = 
			        new ArrayAdapter<String>(getApplicationContext(), R.layout.item_spinner, R.id.tvCust, new String[0]);
				
	    	spinnerTipCost = (Spinner)dialog.findViewById(R.id.spinnerTipCost);
	    	spinnerTipCost.setAdapter(arrayAdapter);
	    	
	    	TextView tv = (TextView) dialog.findViewById(R.id.TextStaticValoare);
	    	tv.setText(getString(R.string.string_valoare) + " "+ "(" + moneda + ")");	  
	    	
	    	textPerioada = (TextView)dialog.findViewById(R.id.textPerioada);
	    	textStaticPerioada = (TextView)dialog.findViewById(R.id.textStaticPerioada);
	    	
	    	progress.setVisibility(View.VISIBLE);	
	    	IdCost = ""; // tipul se alege din nou la fiecare cost adaugat
	    	// The second argument is matched against item labels for preselection; the edit dialog
	    	// passes a real label here.
	    	new PopulareTipCost().execute(tara,"0");
	    	
	    	textPerioada.setVisibility(View.GONE);
	    	textStaticPerioada.setVisibility(View.GONE);
	    	
			Button button = (Button) dialog.findViewById(R.id.dialogButtonOK);
			button.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
				
					EditText valoare = (EditText)dialog.findViewById(R.id.textValoare);
					
					String paramPerioada;
					String paramValoare = valoare.getText().toString();

					DatePicker data = (DatePicker)dialog.findViewById(R.id.datePicker1);
					int day  = data.getDayOfMonth();
					int month= data.getMonth() + 1;
					int year = data.getYear();
				    // The date text is dd/MM/yyyy with zero padding. DatePicker months start at 0,
				    // so day 5 with getMonth() 2 in year Y gives "05/03/Y". The edit dialog parses
				    // this same layout back by fixed offsets.
				    String Text_data = (String.valueOf(day).length()<2 ? "0":"") + day + "/" + (String.valueOf(month).length()<2 ? "0":"") + month + "/" + year;   
										
				   // These six type ids are the ones for which the spinner listener shows the
				   // period field. Only they carry a user-entered period, so this list and the
				   // listener's list must change together.
				   if (IdCost.equals("2") || IdCost.equals("3") || IdCost.equals("4") || IdCost.equals("5") || IdCost.equals("10") || IdCost.equals("11")) {
					   
					   paramPerioada = textPerioada.getText().toString();
					   
					   if (paramValoare.equals("") || IdCost.equals("") || paramPerioada.equals("")) { //test dacă toate campurile sunt completate
									
								String info = getString(R.string.info_toate_campurile);
								Toast.makeText(getApplicationContext(),info,Toast.LENGTH_SHORT).show();
								
							}
							else	
							{
								// se porneste bara de progres
								progress.setVisibility(View.VISIBLE);
								taskTerminat = 0;	
								
								// Value, date and period travel as arguments, while the type is
								// read from IdCost when the task runs. The dialog closes
								// immediately, and the outcome arrives later as a toast and a
								// reload.
								new AdaugaCost().execute(paramValoare, Text_data, paramPerioada);
								
								// ascunde tastatura
								InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
						        imm.hideSoftInputFromWindow(valoare.getWindowToken(), 0);

							    dialog.dismiss();
							}
								 
				   }
				   else {
					   
					   // Types without a period always send "1".
					   paramPerioada = "1";
					   
					   	if (paramValoare.equals("") ||  IdCost.equals("")) { //test dacă toate campurile sunt completate
										
						   String info = getString(R.string.info_toate_campurile);
						   Toast.makeText(getApplicationContext(),info,Toast.LENGTH_SHORT).show();
									
						}
						else	
						{
							// se porneste bara de progres
							progress.setVisibility(View.VISIBLE);
							taskTerminat = 0;	
										
							new AdaugaCost().execute(paramValoare, Text_data, paramPerioada);
								
							// ascunde tastatura
							InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(valoare.getWindowToken(), 0);

							dialog.dismiss();
									
						}			   
				   }
					
					
				}
			});
				
		dialog.show();
			
					
	}
	
	/**
	 * Opens the edit dialog prefilled from a row. Value and date are set directly, the period goes
	 * into its hidden field, and the type arrives as its label (costId) for PopulareTipCost to
	 * preselect. Id is the record id sent back as "id". The new type id comes from IdCost, which
	 * the spinner listener sets when the preselected or newly picked item is selected.
	 */
	protected void showCustomDialogEdit(String Id, String data, String costId, String valoare, String perioadaBara) {   // dialog pentru edit  costuri  					

		final Dialog dialogE = new Dialog(this);
		dialogE.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogE.setContentView(R.layout.dialog_modifica_cost);
		
		final String idCost = Id;
		
		ArrayAdapter<String> arrayAdapter = 
		        new ArrayAdapter<String>(getApplicationContext(), R.layout.item_spinner, R.id.tvCust, new String[0]);
			
    	spinnerTipCost = (Spinner)dialogE.findViewById(R.id.spinnerTipCost);
    	spinnerTipCost.setAdapter(arrayAdapter);
    	
    	TextView tv = (TextView) dialogE.findViewById(R.id.TextStaticValoare);
    	tv.setText(getString(R.string.string_valoare) + " "+ "(" + moneda + ")");
    	
    	textPerioada = (TextView)dialogE.findViewById(R.id.textPerioada);
    	textStaticPerioada = (TextView)dialogE.findViewById(R.id.textStaticPerioada);
    	
    	// The record's period is stored now. The spinner listener later shows it for period types,
    	// or overwrites it with "1" and hides it for the others.
    	textPerioada.setText(perioadaBara);
    	
    	
	    textPerioada.setVisibility(View.GONE);
	    textStaticPerioada.setVisibility(View.GONE);
	    
    	progress.setVisibility(View.VISIBLE);	
    	new PopulareTipCost().execute(tara,costId);
   	
    	
    	EditText valoarebara = (EditText)dialogE.findViewById(R.id.textValoare);
    	valoarebara.setText(valoare);
    	
    	DatePicker dp = (DatePicker)dialogE.findViewById(R.id.datePicker1);    	   	
    	   	
    	// Expects data as dd/MM/yyyy. For "05/03/Y", the offsets give day 5, month 3 minus 1 = 2
    	// for the DatePicker, and the year from characters 6 to 9. Any other layout makes
    	// substring or parseInt throw.
    	int an = Integer.parseInt(data.substring(6, 10));    	
    	int luna = Integer.parseInt(data.substring(3, 5)) - 1;   	
    	int zi = Integer.parseInt(data.substring(0, 2));   
    	
    	dp.updateDate(an, luna, zi);
		
		
		Button button = (Button) dialogE.findViewById(R.id.dialogButtonOK);
		button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
								
				// ia id-ul de tip cost selectat din spinner
				Spinner spinner = (Spinner) dialogE.findViewById(R.id.spinnerTipCost);
				int position=spinner.getSelectedItemPosition();
				
				EditText valoare = (EditText)dialogE.findViewById(R.id.textValoare);
				
				
				String paramValoare = valoare.getText().toString();
				String paramPerioada = textPerioada.getText().toString();

				DatePicker data = (DatePicker)dialogE.findViewById(R.id.datePicker1);
				int day  = data.getDayOfMonth();
				int month= data.getMonth() + 1;
				int year = data.getYear();
			    String Text_data = (String.valueOf(day).length()<2 ? "0":"") + day + "/" + (String.valueOf(month).length()<2 ? "0":"") + month + "/" + year;   
								
								
			   // The period is checked first, then value and type. A spinner position below 1
			   // counts as no type, matching the listener that ignores position 0.
			   if (paramPerioada.equals("")) { //test dacă toate campurile sunt completate
								
			    String info = getString(R.string.info_toate_campurile);
			    Toast.makeText(getApplicationContext(),info,Toast.LENGTH_SHORT).show();
								
			   } 
			   else {			   
						
						if (paramValoare.equals("") || (position < 1))	{
		
							
							String info = getString(R.string.info_toate_campurile);
							Toast.makeText(getApplicationContext(),info,Toast.LENGTH_SHORT).show();
							
						}
						else	
						{
							
							progress.setVisibility(View.VISIBLE);
							taskTerminat = 0;	
							
							// The argument order is value, date, type id, record id, period, which
							// is the order ModificaCost reads them.
							new ModificaCost().execute(paramValoare, Text_data, IdCost, idCost, paramPerioada);
							
							// ascunde tastatura
							InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					        imm.hideSoftInputFromWindow(valoare.getWindowToken(), 0);

						    dialogE.dismiss();
						}
			   }
		    
			}
		});
			
	dialogE.show();
		
	}
	
	/**
	 * Groups jsonds by localized type. A new group starts whenever a record's type differs from
	 * the previous group's, and an inner pass over all records collects every record of that type
	 * along with its sum. This relies on records of one type being adjacent, which the "sorted"
	 * request asks for. For example, types A, A, B with values 10, 5 and 20 give group 0 "A" with
	 * two children summing to "15.0", and group 1 "B" with "20.0".
	 */
	public void PopuleazaExpandableList() 
	  {
		  progress.setVisibility(View.VISIBLE);
		  
		  // groups and jsonArray are rebuilt from scratch so positions from an earlier response
		  // don't remain. groups is the same SparseArray the new adapter receives.
		  groups.clear();
		  jsonArray = new JSONArray();
		  
		  Group group = new Group(""); 
		  
		  Iduri = new String[jsonds.length()];
		  
		  String tipAnterior = "";
		  
		  int poztip = 0; // reprezintă pozitia grupului din lista propriu-zisa
		  for (int i=0; i < jsonds.length(); i++) {
			  
			String strTip = "";
			  		    	
		    try
		    {
		    	arrd = jsonds.getJSONObject(i);
		    	strTip = arrd.get("Cost").toString()
		    							 .replace("Combustibil",getString(R.string.string_tip_benzina))
		    						     .replace("Spalatorie",getString(R.string.string_tip_spalatorie))
		    						     .replace("Reparatie",getString(R.string.string_tip_reparatie))
		    						     .replace("Piese auto",getString(R.string.string_tip_piese_auto))
		    						     .replace("Amenda",getString(R.string.string_tip_amenda))
		    						     .replace("Taxa",getString(R.string.string_tip_taxa))
		    						     .replace("Altele",getString(R.string.string_tip_altele));  	
		    	arrd.get("Valoare").toString();	    	
		    }
		    
		    catch (JSONException e) {
		    	e.printStackTrace();
		    }
		    	
		    // A type reappearing after a different one would start a second group holding the same
		    // children again.
		    if (!tipAnterior.equals(strTip)) {  // este tip diferit, creez un nou grup
		    	
				group = new Group(strTip); 
				double SumaValoriGrup = 0;
				int k = 0;
		    	 
		    	for (int j=0; j < jsonds.length(); j++)	{
		    		
		    		String tipChild = "";
		    		String ValoareChild = "";
		    		String DataChild = "";
					    
				    try
				    {
				    	arrd2 = jsonds.getJSONObject(j);
				    	tipChild = arrd2.get("Cost").toString()
				    							  .replace("Combustibil",getString(R.string.string_tip_benzina))
									 			  .replace("Spalatorie",getString(R.string.string_tip_spalatorie))
									 			  .replace("Reparatie",getString(R.string.string_tip_reparatie))
									 			  .replace("Piese auto",getString(R.string.string_tip_piese_auto))
									 			  .replace("Amenda",getString(R.string.string_tip_amenda))
									 			  .replace("Taxa",getString(R.string.string_tip_taxa))
									 			  .replace("Altele",getString(R.string.string_tip_altele));
				    	
				    	ValoareChild = arrd2.get("Valoare").toString();
				    	
				    	DataChild = arrd2.get("Data").toString();
				    }
				    
				    catch (JSONException e) {
				    	e.printStackTrace();
				    }
		
					
			    	if (tipChild.equals(strTip)) {
			    		 
				   	 	// The child string is stored in the group, but getChildView fills rows
				   	 	// from jsonArray, which holds the same date and value together with their
				   	 	// positions.
				   	 	group.children.add(DataChild + ": " + ValoareChild);
				   	 	
				   	 	JSONObject sirone = new JSONObject();
			        
				   	 	try {
				   	 		sirone.put("pozGrup", poztip);
				   	 		sirone.put("pozChild", k);
				   	 		sirone.put("dataChild", DataChild);
				   	 		sirone.put("valChild", ValoareChild);
				   	 	} 
				   	 	
				   	 	catch (JSONException e1) {
				   	 		e1.printStackTrace();
				   	 	}
				   	 	
				   	 	jsonArray.put(sirone);
				   	 	k = k + 1;
				   	 	// Values must parse as doubles, and String.valueOf on the double sum shows
				   	 	// "15.0" rather than "15".
				   	 	SumaValoriGrup = SumaValoriGrup + Double.parseDouble(ValoareChild);
				   	 	 
				    }
		    	}	 
	    	 	
			    Iduri[poztip] = String.valueOf(SumaValoriGrup);
		    	 
			    groups.append(poztip, group);
			    poztip++;
			    tipAnterior = strTip;
		    }
		  }

		  
		progress.setVisibility(View.GONE);   
		
	    // This local hides the field; both come from the same view id. A new adapter is set on
	    // every rebuild.
	    final ExpandableListView listView = (ExpandableListView) findViewById(R.id.expandableListView1);
	    listView.setAdapter(new MyExpandableListAdapter(this, groups));
	    listView.setGroupIndicator(null);             
	    listView.setChildIndicator(null);
	    listView.setChildDivider(getResources().getDrawable(R.color.transparent));           
	    listView.setDivider(getResources().getDrawable(R.color.transparent));
	    listView.setDividerHeight(0);
	    
	    // Long presses are handled only on group rows. After confirmation, every group is
	    // collapsed and no request is sent. Child rows return false, so the press is not consumed.
	    listView.setOnItemLongClickListener(new OnItemLongClickListener(){
	    	
		    public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int pos, long id) { 
		    
	    	if (ExpandableListView.getPackedPositionType(id) == ExpandableListView.PACKED_POSITION_TYPE_GROUP) { 

	            final String Text = String.valueOf(pos);
	                   

	            String positive = getString(R.string.string_da);
				String negative = getString(R.string.string_nu);
					 
				AlertDialog.Builder builder = new AlertDialog.Builder(
					CosturiActivity.this);
					builder.setTitle(getString(R.string.string_confirma_stergerea));
					builder.setMessage(getString(R.string.string_esti_sigur_ca_vrei_sa_stergi_inregistrarea));
					builder.setIcon(R.drawable.red_delete_button);
							
				builder.setPositiveButton(positive, 
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								
								progress.setVisibility(View.VISIBLE);
								int count = listView.getCount();
						        for (int i=0; i<count; i++)
						        {
						        	  listView.collapseGroup(i);
						        }
								return;
							} 
						});
						builder.setNegativeButton(negative, 
								new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
								int which) {
									dialog.cancel();
									return;
								}
						});
						builder.show();
						
						
						return true;
					}
					
					return false;
	         }
	    }
	    );
	    
	}
	  
	/**
	 * Adapter over groups. Child rows take their text from jsonArray, and group sums come from
	 * Iduri; PopuleazaExpandableList fills both before setting the adapter. All ids are 0, and
	 * hasStableIds is false.
	 */
	@SuppressLint("ValidFragment") private class MyExpandableListAdapter extends BaseExpandableListAdapter
	  {
	    private final SparseArray<Group> groups;
	    public LayoutInflater inflater;
	    public Activity activity;
	     
	    public MyExpandableListAdapter(Activity act, SparseArray<Group> groups1) {
	      activity = act;
	      this.groups = groups1;
	      inflater = act.getLayoutInflater();

	    }

	    @Override
	    public Object getChild(int groupPosition, int childPosition) {
	      return groups.get(groupPosition).children.get(childPosition);
	    }

	    @Override
	    public long getChildId(int groupPosition, int childPosition) {
	      return 0;
	    }

	    @Override
	    public View getChildView(final int groupPosition, final int childPosition, 
	        boolean isLastChild, View convertView, ViewGroup parent) {
	    	 
	      final String children = (String) getChild(groupPosition, childPosition);
	      TextView text = null;
	      if (convertView == null) {
	        convertView = inflater.inflate(R.layout.row_cost, null);
	      }      
      
	      // Background and padding depend on position. A lone child gets the bottom-rounded shape
	      // and 15 bottom padding; among several children, the first and middle ones get the
	      // middle shape and the last gets the bottom shape. Recycled views are reset here on
	      // every bind.
	      if ((childPosition== 0) && getChildrenCount(groupPosition) == 1) {
	    	                    	  
                  convertView.setBackgroundResource(R.drawable.selector_rounded_corner_bottom);
                  convertView.setPadding(30, 0, 25, 15);    		  			                    		   		                    
          }
	    		    	  
	      else if (childPosition == 0) {
		                    	  
		    convertView.setBackgroundResource(R.drawable.selector_rounded_corner_middle);
                  convertView.setPadding(30, 0, 25, 0);		
	      }
                    
	      else if (childPosition == getChildrenCount(groupPosition) - 1) {
                    	  
		      convertView.setBackgroundResource(R.drawable.selector_rounded_corner_bottom	);
                  convertView.setPadding(30, 0, 25, 15);			
	      }
                    
	      else {
                    	  
		      convertView.setBackgroundResource(R.drawable.selector_rounded_corner_middle);		  
                      convertView.setPadding(30, 0, 25, 0);			  			                    		  			                    		
	      }
	        
	      // Linear search of jsonArray for the entry with these group and child positions, walking
	      // the whole array on each bind. If nothing matches, the texts keep whatever the recycled
	      // view showed.
	      for (int i=0; i < jsonArray.length(); i++) {
	    	  
	    	  	String Data = "";
	    	  	int poztip = 0;
	    	  	int pozchild = 0;
	    	  	String Valoare = "";
	    	  
				try {        
	        		arra = jsonArray.getJSONObject(i);  
	        		poztip = Integer.parseInt(arra.get("pozGrup").toString());
	        		pozchild = Integer.parseInt(arra.get("pozChild").toString());
	        		Data = arra.get("dataChild").toString();    
	        		Valoare = arra.get("valChild").toString();
				}
				
				catch (JSONException e) {
					e.printStackTrace();
				}
			
				if (groupPosition == poztip && childPosition == pozchild) {

		            text = (TextView) convertView.findViewById(R.id.textChild);
		            text.setText(Data);	            
		            text.setTextColor(getResources().getColor(R.color.alb));


		            TextView text2;
		            text2 = (TextView) convertView.findViewById(R.id.textValoare);	      		            
	            	text2.setText(Valoare +  " " + moneda + "  ");
		            text2.setTextColor(getResources().getColor(R.color.alb));
	          
	        }
			
		 }
	      
			
	      // The empty listener makes the child consume taps; isChildSelectable already returns
	      // false.
	      convertView.setOnClickListener(new OnClickListener() {
				  
				@Override
				public void onClick(View v) {	
				
				}
			}); 	    
				      
		      return convertView;
	    }

	    @Override
	    public int getChildrenCount(int groupPosition) {
	      return groups.get(groupPosition).children.size();
	    }

	    @Override
	    public Object getGroup(int groupPosition) {
	      return groups.get(groupPosition);
	    }

	    @Override
	    public int getGroupCount() {
	      return groups.size();
	    }

	    @Override
	    public void onGroupCollapsed(int groupPosition) {
	      super.onGroupCollapsed(groupPosition);
	    }

	    @Override
	    public void onGroupExpanded(int groupPosition) {
	      super.onGroupExpanded(groupPosition);
	    }

	    @Override
	    public long getGroupId(int groupPosition) {
	      return 0;
	    } 
	    	    
	    
	    @Override
	    public View getGroupView (final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
	      
	      if (convertView == null) {
	        convertView = inflater.inflate(R.layout.group_istoric, parent, false);
	      }
	      Group group = (Group) getGroup(groupPosition);
	      
	      TextView twTipCost = null;
	      twTipCost = (TextView) convertView.findViewById(R.id.textDataOperatiune);
	      twTipCost.setText(group.string);
	      
	      
	      ImageView imgView = (ImageView) convertView.findViewById(R.id.imageView1);	     	   
	      imgView.setVisibility(View.GONE);
	      
	      TextView twSuOps = (TextView) convertView.findViewById(R.id.textKm);	      	           
	      // The right-hand text is the group's sum from Iduri at the same position, plus the
	      // currency.
	      twSuOps.setText(Iduri[groupPosition] + " " + moneda + "  ");
	      twSuOps.setGravity(Gravity.RIGHT  | Gravity.CENTER_VERTICAL);
	   
	      ImageView sageata = (ImageView) convertView.findViewById(R.id.rightcheck);
	      sageata.setImageResource(R.drawable.sageata_jos);
	      
	      TableRow twTableRow = (TableRow) convertView.findViewById(R.id.tableRow);
		      
	      // Colors and arrow are set from isExpanded on every bind, because convertView may come
	      // from a group in the other state.
	      if (isExpanded) // The group is expanded
	        
	      {
	    	  twTableRow.setBackgroundResource(R.drawable.bara_selector_istoric);
			  twTipCost.setTextColor(getResources().getColor(R.color.alb));
		      twSuOps.setTextColor(getResources().getColor(R.color.alb));	  	   
			  sageata.setImageResource(R.drawable.sageata_sus_alba);


	      }
	      
	      else				// The group is collapsed.
	        
	      {
	    	  twTableRow.setBackgroundResource(R.drawable.bara_selector2);
			  twTipCost.setTextColor(getResources().getColor(R.color.gri_inchis));
		      twSuOps.setTextColor(getResources().getColor(R.color.gri_inchis));	  	   
			  sageata.setImageResource(R.drawable.sageata_jos);
			    
	      }
	      
	      return convertView;
	  }

	    @Override
	    public boolean hasStableIds() {
	      return false;
	    }

	    @Override
	    public boolean isChildSelectable(int groupPosition, int childPosition) {
	      return false;
	    }
	  }
	
    /**
     * One cost type's label and the "date: value" strings of its records.
     */
    public class Group {
    	
      public String string;
      public final List<String> children = new ArrayList<String>();

      public Group(String string) {
        this.string = string;
      }

    }
    
	 // preia toate tipurile de costuri existente, pentru populare date in spinner
	public class PopulareTipCost extends AsyncTask<String, Void, String> {
        
        /**
         * Loads the cost types for a country into spinnerTipCost. The arguments are the country
         * and the label to preselect, and the response is kept in jsont for onPostExecute.
         */
        JSONArray jsont;
		String paramTara, paramCost;
		
		@SuppressLint("NewApi") @Override
        protected String doInBackground(String... args) {
			
				paramTara = args[0];
				paramCost = args[1];
	        	  
	        	JSONParser jParser = new JSONParser();       
         
			    List<NameValuePair> nvp1 = new ArrayList<NameValuePair>();
			      
		      	nvp1.add(new BasicNameValuePair("tara",paramTara));
		      	
		    	jsont = new JSONArray(new ArrayList<JSONObject>());
		   	    // Math.random() is appended as a query value so each request URL differs.
		   	    jsont = jParser.makeHttpRequest("http://www.backend.example/appjd/java_get_tip_costuri.php?t=" + Math.random(), "POST", nvp1);

	        return null;
	    }
	        
	        
        @Override
        protected void onPostExecute(String result) {  
        	        
        	progress.setVisibility(View.GONE);
        	
       	 	// Parallel arrays: items_IdCost[i] is the id for label items_Cost[i], so a spinner
       	 	// position maps directly to a type id.
       	 	final String[] items_IdCost = new String[jsont.length()];   
        	final String[] items_Cost = new String[jsont.length()];    
    		 
    		 for(int i=0; i < jsont.length(); i++) { // populare spinner cu tip costuri
    								    	
		    	try
		    	{
		    		arrt = jsont.getJSONObject(i);	    		
		    		
		    		items_IdCost[i] = arrt.getString("IdCost");	    		
		    		items_Cost[i] = arrt.getString("Cost")
						    			.replace("Combustibil",getString(R.string.string_tip_benzina))
				 					    .replace("Spalatorie",getString(R.string.string_tip_spalatorie))
				 					    .replace("Reparatie",getString(R.string.string_tip_reparatie))
				 					    .replace("Piese auto",getString(R.string.string_tip_piese_auto))
				 					    .replace("Amenda",getString(R.string.string_tip_amenda))
				 					    .replace("Taxa",getString(R.string.string_tip_taxa))
				 					    .replace("Altele",getString(R.string.string_tip_altele));			    		  	    		
		    	}
          
		    	catch (JSONException e) {
		    		e.printStackTrace();
	    		}   
    		 }
			 
    		 // generare ArrayAdapter pentru spinnerul cu tipurile de costuri
    		 ArrayAdapter<String> arrayAdapter = 
    			        new ArrayAdapter<String>(CosturiActivity.this, R.layout.item_spinner, R.id.tvCust, items_Cost);
    				
    		spinnerTipCost.setAdapter(arrayAdapter);  
    		spinnerTipCost.setOnItemSelectedListener(new OnItemSelectedListener(){
    			
    			public void onItemSelected(AdapterView<?> parent, View view,
    	                int pos, long id) {	
    				
    				// Obtine IdCost-ul pe baza datelor din jsont: 
    				if (FlagBug.equals("1")) {
    					
	    				// Position 0 is ignored. For any other position, IdCost takes the item's
	    				// id, and the period field is either shown for the six period types or set
	    				// to "1" and hidden for the rest, matching the list in the add dialog.
	    				if (!Integer.valueOf(pos).equals(0)) {
	    					
	    					spinnerTipCost.setBackgroundResource(R.drawable.gradient_spinner_clear);	
	    					
	    					IdCost = items_IdCost[pos];
	    					
	    					if (IdCost.equals("2") || IdCost.equals("3") || IdCost.equals("4") || IdCost.equals("5") || IdCost.equals("10") || IdCost.equals("11")) {
	    						
	    						textPerioada.setVisibility(View.VISIBLE);
		    			    	textStaticPerioada.setVisibility(View.VISIBLE);

	    					} 
	    					
	    					else {
	    						
	    						textPerioada.setText("1");
	    						
	    						textPerioada.setVisibility(View.GONE);
		    			    	textStaticPerioada.setVisibility(View.GONE);
	    					}
	    				}
    				}
    			}
    			
    			public void onNothingSelected(AdapterView <?> parent) {
    				
    			}
    		});   				
    				    
	    	// getPosition finds the index of the item equal to paramCost. Selecting it goes
	    	// through the listener above, which then sets IdCost and the period field for the edit
	    	// dialog.
	    	if (!paramCost.equals("")) {
    			spinnerTipCost.setSelection(arrayAdapter.getPosition(paramCost)); 
    		} 
    		    	
        }

	}  
	
	// Metodă folosită pentru a genera detalii costuri - sorted
	public class GetDetaliiCosturiSorted extends AsyncTask<String, Void, String> {
        
        
        /**
         * Same detail request as GetDetaliiCosturi plus a "sorted" flag. The result goes to
         * jsonds, kept apart from the flat list's jsond. Exceptions are swallowed, and the
         * callback still runs.
         */
        protected String doInBackground(String... args) {
        	  
           	try{

	        	JSONParser jParser = new JSONParser();       
	         
				    
				List<NameValuePair> nvp1 = new ArrayList<NameValuePair>();
				      
			      	nvp1.add(new BasicNameValuePair("idmasina",IdMasinaPass));
			      	nvp1.add(new BasicNameValuePair("client",client));
			    	nvp1.add(new BasicNameValuePair("trecere",trecere));
			    	nvp1.add(new BasicNameValuePair("dela",dela));
			    	nvp1.add(new BasicNameValuePair("panala",panala));
			    	nvp1.add(new BasicNameValuePair("sorted","sorted"));
			    	
			    	jsonds = new JSONArray(new ArrayList<JSONObject>());
			      	jsonds = jParser.makeHttpRequest("https://www.backend.example/appjd/java_get_detalii_costuri.php", "POST", nvp1);
 
	    	} 
            catch (Exception e){	
	    		
	    	}	
        	 
            return null;
        }
        
        
        @Override
        protected void onPostExecute(String result) {
		    
		    
		    // Builds the grouped list; it also toggles the progress bar itself.
		    PopuleazaExpandableList ();
      	  
		    progress.setVisibility(View.GONE);
            taskTerminat = 1;

        }
    }
	
	// cererea n-a ajuns la server sau serverul a refuzat-o: costurile raman cum erau
	boolean nereusit(boolean salvat) {
		// Returns false when the write succeeded. Otherwise it passes the activity and the
		// progress bar to HomeActivity.nereusit, marks the task done, and returns true so the
		// caller stops before reloading and before the success toast.
		if (salvat) return false;
		HomeActivity.nereusit(this, progress);
		taskTerminat = 1;
		return true;
	}
	
	// Metodă folosită pentru a șterge un cost
	public class StergeCost extends AsyncTask<String, Void, String> {
		
		String paramId, paramCost;
		boolean salvat = false; // serverul a primit si a raspuns la cerere
        
        @SuppressLint("NewApi") @Override
        protected String doInBackground(String... args) {
       		 
        	paramId = args[0];
        	paramCost = args[1];
        	
           	try{
					
	        	JSONParser jParser = new JSONParser();       
	         
				    
				List<NameValuePair> nvp1 = new ArrayList<NameValuePair>();
				      
			      	nvp1.add(new BasicNameValuePair("client",client));
			    	nvp1.add(new BasicNameValuePair("trecere",trecere));
			      	nvp1.add(new BasicNameValuePair("idmasina",IdMasinaPass));
			      	nvp1.add(new BasicNameValuePair("id",paramId));

			      			
			    	jsond = new JSONArray(new ArrayList<JSONObject>());
			      	jsond = jParser.makeHttpRequest("https://www.backend.example/appjd/java_sterge_cost.php", "POST", nvp1);		
			      	// Success here is the parser's error flag being false, not an HTTP status. The
			      	// parsed body lands in jsond, which the reload started in onPostExecute
			      	// replaces.
			      	salvat = !jParser.eroare;
		        
        		}
        		 
        		catch (Exception e) {
	        		
        			e.printStackTrace();
        		}
        		
        		return null;
        }
        
        @Override
        protected void onPostExecute(String result) {
	    	if (nereusit(salvat)) return;
                
        	// Old rows are cleared because PopuleazaDetalii only appends. A deletion is always
        	// followed by a flat-list reload.
        	ll_detalii.removeAllViews();
        		              
            new GetDetaliiCosturi().execute();	
            
            progress.setVisibility(View.GONE);
               
            String info = getString(R.string.info_inregistrarea_a_fost_stearsa);
     	    Toast.makeText(getApplicationContext(),info,Toast.LENGTH_SHORT).show();  
     	    
  	    	taskTerminat = 1;

        } //finale onPostExecute()
    } //finala clasei StergeCost
	
	// Metodă folosită pentru a modifica un cost
	public class ModificaCost extends AsyncTask<String, Void, String> {
        /**
         * Filled from the arguments in the edit dialog's order: value, date, type id, record id,
         * period.
         */
        String paramValoare, paramData, paramIdCost, paramId, paramPerioada;
        boolean salvat = false; // serverul a primit si a raspuns la cerere
        
        @SuppressLint("NewApi") @Override
        protected String doInBackground(String... args) {
       		 
       		paramValoare = args[0]; 
       		paramData = args[1];   
       		paramIdCost = args[2];      
       		paramId = args[3];      
       		paramPerioada = args[4];
				
       		// Posts the form with HttpClient directly rather than through JSONParser, so success
       		// is judged by the status code alone.
       		HttpClient httpclient = new DefaultHttpClient();
            Log.d("Update privacy", "sending to server");
            HttpPost httppost = new HttpPost("https://www.backend.example/appjd/java_edit_cost.php");
            try 
            {
                  List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
                        
                  nameValuePairs.add(new BasicNameValuePair("client", client));
                  nameValuePairs.add(new BasicNameValuePair("trecere", trecere));
		          nameValuePairs.add(new BasicNameValuePair("idmasina", IdMasinaPass));                    
                  nameValuePairs.add(new BasicNameValuePair("valoare", paramValoare));      
                  nameValuePairs.add(new BasicNameValuePair("data", paramData));
                  nameValuePairs.add(new BasicNameValuePair("idcost", paramIdCost));
                  nameValuePairs.add(new BasicNameValuePair("id", paramId));
                  nameValuePairs.add(new BasicNameValuePair("perioada", paramPerioada));
                 
                              
                  // The form body is URL-encoded as UTF-8, so non-ASCII input is sent intact.
                  httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
                  HttpResponse response;                    
                  response = httpclient.execute(httppost);
                  // Only status 200 counts as saved. An IOException skips this line and leaves
                  // salvat false.
                  salvat = response.getStatusLine().getStatusCode() == 200;
                  // Reading the body to its end releases the connection before the manager is shut
                  // down.
                  EntityUtils.consume(response.getEntity());
                  Log.d("Edit", "sent to server");
                                                    
            } 
            catch (IOException e) 
            {
                  e.printStackTrace();
            }                                                                   
            // Runs after both success and failure, closing the client's connections for each
            // request.
            httpclient.getConnectionManager().shutdown();
        		
        	return null;
        }
        
	    @Override
	    protected void onPostExecute(String result) {
	    	if (nereusit(salvat)) return;
            
	    	ll_detalii.removeAllViews();
  		              
	    	// Reloads the panel named by PanelActiv, so the user sees the edited record in place.
	    	if (PanelActiv.equals("Detalii")) {
	    		new GetDetaliiCosturi().execute();
	    		
	    	}
	    	
	    	else {
	    		new GetMediiCosturi().execute();
	    	}
	    	
	    	progress.setVisibility(View.GONE);
               
		    String info = getString(R.string.info_modificare_efectuata);
  	    	Toast.makeText(getApplicationContext(),info,Toast.LENGTH_SHORT).show();  
  	    	
  	    	taskTerminat = 1;

	    } //finale onPostExecute()
    } //finala clasei ModificaCost
	
	// Metoda folosită pentru a obtine detaliile costurilor pe perioada selectata
	public class GetDetaliiCosturi extends AsyncTask<String, Void, String> {
        
        
        /**
         * Fills jsond with the detail rows for the car and the chosen period. Exceptions are
         * swallowed, so PopuleazaDetalii then draws from whatever jsond holds.
         */
        protected String doInBackground(String... args) {
        	  
           	try{

	        	JSONParser jParser = new JSONParser();       
	         
				    
				List<NameValuePair> nvp1 = new ArrayList<NameValuePair>();
				      
			      	nvp1.add(new BasicNameValuePair("idmasina",IdMasinaPass));
			      	nvp1.add(new BasicNameValuePair("client",client));
			    	nvp1.add(new BasicNameValuePair("trecere",trecere));
			    	nvp1.add(new BasicNameValuePair("dela",dela));
			    	nvp1.add(new BasicNameValuePair("panala",panala));
			    	
			    	// jsond is first replaced by an empty array, so an exception thrown by the
			    	// request leaves no rows rather than the previous data.
			    	jsond = new JSONArray(new ArrayList<JSONObject>());
			      	jsond = jParser.makeHttpRequest("https://www.backend.example/appjd/java_get_detalii_costuri.php", "POST", nvp1);
 
	    	} 
            catch (Exception e){	
	    		
	    	}	
        	 
            return null;
        }
        
        
        @Override
        protected void onPostExecute(String result) {
		    
		    PopuleazaDetalii();
      
		    progress.setVisibility(View.GONE);
            taskTerminat = 1;

        }
    }
        
	// Metoda folosită pentru a obtine valorile medii ale costurilor pe perioada selectata
	public class GetMediiCosturi extends AsyncTask<String, Void, String> {
        
        
        /**
         * Loads the totals and averages for the car and period into jsonc, for PopuleazaCosturi to
         * display.
         */
        protected String doInBackground(String... args) {
        	  
           	try{

	        	JSONParser jParser = new JSONParser();       
	         
				    
				List<NameValuePair> nvp1 = new ArrayList<NameValuePair>();
				      
			      	nvp1.add(new BasicNameValuePair("idmasina",IdMasinaPass));
			      	nvp1.add(new BasicNameValuePair("client",client));
			    	nvp1.add(new BasicNameValuePair("trecere",trecere));
			    	nvp1.add(new BasicNameValuePair("dela",dela));
			    	nvp1.add(new BasicNameValuePair("panala",panala));
			    	nvp1.add(new BasicNameValuePair("dela",dela));
			    	nvp1.add(new BasicNameValuePair("panala",panala));
			    	jsonc = new JSONArray(new ArrayList<JSONObject>());
			      	jsonc = jParser.makeHttpRequest("https://www.backend.example/appjd/java_get_costuri.php", "POST", nvp1);
 
	    	} 
            catch (Exception e){	
	    		
	    	}	
        	 
            return null;
        }
        
        
        @Override
        protected void onPostExecute(String result) {
		    
		    // Runs on the UI thread after the request, so the labels are written there.
		    PopuleazaCosturi();
      	 
		    progress.setVisibility(View.GONE);
		    
            taskTerminat = 1;
    		
        }
    }
    
	// Metoda folosită pentru a adăuga un cost
	public class AdaugaCost extends AsyncTask<String, Void, String> {
        /**
         * The type id is not an argument. The request reads IdCost in the background, using
         * whatever value the field holds when the task runs.
         */
        String paramValoare, paramData, paramPerioada;
        boolean salvat = false; // serverul a primit si a raspuns la cerere
        
        @SuppressLint("NewApi") @Override
        protected String doInBackground(String... args) {
       		 
       		paramValoare = args[0]; 
       		paramData = args[1];   
       		paramPerioada = args[2];      
				
       		HttpClient httpclient = new DefaultHttpClient();
            Log.d("Edit istoric", "sending to server");
            HttpPost httppost = new HttpPost("https://www.backend.example/appjd/java_insert_cost.php");
            try 
            {
                  List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
                        
                  nameValuePairs.add(new BasicNameValuePair("client", client));
                  nameValuePairs.add(new BasicNameValuePair("trecere", trecere));
		          nameValuePairs.add(new BasicNameValuePair("idmasina", IdMasinaPass));
		                         
                  nameValuePairs.add(new BasicNameValuePair("valoare", paramValoare));      
                  nameValuePairs.add(new BasicNameValuePair("data", paramData));
                  nameValuePairs.add(new BasicNameValuePair("idcost", IdCost));
                  nameValuePairs.add(new BasicNameValuePair("perioada", paramPerioada));
                              
                  httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
                  HttpResponse response;                    
                  response = httpclient.execute(httppost);
                  salvat = response.getStatusLine().getStatusCode() == 200;
                  EntityUtils.consume(response.getEntity());
                  Log.d("Edit", "sent to server");
                                                    
            } 
            catch (IOException e) 
            {
                  e.printStackTrace();
            }                                                                   
            httpclient.getConnectionManager().shutdown();
        		
        	return null;
        }
        
	    @Override
	    protected void onPostExecute(String result) {
	    	// On failure, nereusit handles the UI. On success, the active panel is reloaded and
	    	// the history toast is shown.
	    	if (nereusit(salvat)) return;
            
	    	ll_detalii.removeAllViews();
  		              
	    	if (PanelActiv.equals("Detalii")) {
	    		new GetDetaliiCosturi().execute();
	    		   		
	    	}
	    	
	    	else {
	    		new GetMediiCosturi().execute();	
	    	}
	    	
	    	
	    	progress.setVisibility(View.GONE);
	    	        
		    String info = getString(R.string.info_istoricul_a_fost_actualizat);
  	    	Toast.makeText(getApplicationContext(),info,Toast.LENGTH_SHORT).show();         	
			    	        

	    } //finale onPostExecute()
    } //finala clasei AdaugaCost
	
	
	/**
	 * From the details panel, back returns to the summary and reloads it for the current period
	 * instead of leaving. From the summary, it closes the activity.
	 */
	@Override
    public void onBackPressed() {// daca se apasă butonul back
		
        	// daca este deschis panoul de detalii, revine la panoul de costuri
    		if (PanelActiv.equals("Detalii")) {  		
    			
    			ll_detalii.setVisibility(View.GONE);
       			ll_medii.setVisibility(View.VISIBLE);
       			listView.setVisibility(View.GONE);
       			btnSwitch.setVisibility(View.GONE);
       			ll_detalii.removeAllViews();
       			progress.setVisibility(View.VISIBLE);		
       			new GetMediiCosturi().execute();	
       			textDetalii.setTextColor(Color.parseColor("#BBBBBB"));
       			textCosturi.setTextColor(Color.parseColor("#A31E22"));
    			PanelActiv = "Costuri";
    			PanelSwitch = "Expand";	    	       			
    		}
    		
    		// altfel, inchide activitatea
    		else {
    			
    			finish();
    		}
    }    
	
	/**
	 * Public with a single View parameter, the form an android:onClick layout attribute calls. It
	 * closes without the panel check onBackPressed makes.
	 */
	public void goBack(View view){  // daca se apasă butonul Back
		
    	finish();
	}
	
	/**
	 * Lets the user pick start and end dates, stores them in dela and panala as dd.mm.yyyy, shows
	 * them in the period bar, and reloads the summary for that range. The details panel is closed;
	 * reopening it loads details for the new range.
	 */
	public void showCalendarDialog() {
	    
		  // Inflate the dialog layout
		  final View dialogView = getLayoutInflater().inflate(R.layout.dialog_doua_date, null);
	
		  // Get references to the DatePickers
		  final DatePicker dpStartDate = (DatePicker) dialogView.findViewById(R.id.dpStartDate);
		  final DatePicker dpEndDate = (DatePicker) dialogView.findViewById(R.id.dpEndDate);
		  
		  AlertDialog.Builder builder = new AlertDialog.Builder(CosturiActivity.this);
		  builder.setView(dialogView);
		  builder.setTitle(getString(R.string.string_selecteaza_perioada));
	
		  builder.setPositiveButton(getString(R.string.string_ok), new DialogInterface.OnClickListener() {
		    
		   @SuppressLint("ShowToast") @Override  
		   public void onClick(DialogInterface dialog, int which) {
		    
		     // Get the selected start and end dates
		     startYear = dpStartDate.getYear();
		     // DatePicker months start at 0, hence the +1 before formatting.
		     startMonth = dpStartDate.getMonth() + 1;
		     startDay = dpStartDate.getDayOfMonth();
		     
	    	 endYear = dpEndDate.getYear();
		     endMonth = dpEndDate.getMonth() + 1;
	    	 endDay = dpEndDate.getDayOfMonth();
	    	 
	    	 String zero = "";
	    	 if (String.valueOf(startDay).length() < 2) {
	    		 zero = "0";
	    	 }
	    	 String zero1 = "";
	    	 if (String.valueOf(startMonth).length() < 2) {
	    		 zero1 = "0";
	    	 }
	    	 
	    	 // Each part under two digits gets a leading "0": day 7 with month 1 gives "07.01."
	    	 // followed by the year. Dots are used here, unlike the slashes in cost dates.
	    	 dela = zero + startDay + "." + zero1 + startMonth + "." + startYear;	 		    
		     
	    	 // format: dd.mm.aaaa
	    	 String zero2 = "";
	    	 if (String.valueOf(endDay).length() < 2) {
	    		 zero2 = "0";
	    	 }
	    	 String zero3 = "";
	    	 if (String.valueOf(endMonth).length() < 2) {
	    		 zero3 = "0";
	    	 }
	    	 
	    	 panala = zero2 + endDay + "." + zero3 + endMonth + "." + endYear;
		     
		     rlbara.setVisibility(View.VISIBLE);
		     // Looked up in the activity layout; this is a different view from the textPerioada
		     // field that the cost dialogs use.
		     TextView sursa = (TextView)findViewById(R.id.textPerioada);
		     sursa.setText(dela + " - " + panala);
		     
		     ll_detalii.setVisibility(View.GONE);
			 ll_medii.setVisibility(View.VISIBLE);
			 listView.setVisibility(View.GONE);
			 btnSwitch.setVisibility(View.GONE);
			 ll_detalii.removeAllViews();
			 progress.setVisibility(View.VISIBLE);		
			 // The same switch to the summary as the costs tab, done even when the summary is
			 // already showing, so the averages always reload for the new range.
			 new GetMediiCosturi().execute();		
			 textDetalii.setTextColor(Color.parseColor("#BBBBBB"));
			 textCosturi.setTextColor(Color.parseColor("#A31E22"));
			 PanelActiv = "Costuri";
			 PanelSwitch = "Expand";	
			 dialog.dismiss();

		   }
		  });
	
		  AlertDialog dialog = builder.create();
		  dialog.show();
	}
	
}
