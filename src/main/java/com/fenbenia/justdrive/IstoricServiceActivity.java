/*
 * Shows one car's service history as an expandable list and lets the user add or delete entries
 * through a server. onCreate reads the car records passed in the intent, takes the request fields
 * from them and styles the car image for the selected id, then starts GetIstoricService. That task
 * posts to the server and stores the returned array in json. On the UI thread it groups the
 * records by date and service into groups, fills the Iduri arrays and calls createList to attach
 * MyExpandableListAdapter. Adding goes through showCustomDialog and InregistrareInIstoric,
 * deleting through a long click and DeleteIstoricService; each starts a new GetIstoricService once
 * the server answers with status 200.
 */
package com.fenbenia.justdrive;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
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

public class IstoricServiceActivity extends Activity {
	private ProgressBar progress;
	
	/**
	 * Keyed by group position from 0 upward and filled by GetIstoricService.onPostExecute. The
	 * same instance is handed to the adapter, so the adapter sees every change made here without
	 * being rebuilt.
	 */
	SparseArray<Group> groups = new SparseArray<Group>();
	
	/**
	 * Holds the history records from the last fetch. It is assigned in GetIstoricService's
	 * background step, read in its onPostExecute, and appended to by InregistrareInIstoric.
	 */
	JSONArray json;
	JSONArray jsonMasina;
	JSONObject arr;
	JSONObject arr2;
	/**
	 * client, trecere and um are overwritten for every record in dateMasina, so they end up
	 * holding the values of the last record. All three requests send client and trecere.
	 */
	String client;
	String trecere;	
	String Culoare;
	String MarcaModel="";
	String IdMasina="";
	/**
	 * Id of the selected car, taken from the intent. It is what every request sends as idmasina;
	 * IdMasina only holds the id of the record currently being scanned.
	 */
	String IdMasinaPass="";
	String TitluOperatiuni="";
	ImageView btnPlus;
	double lungimeMasina=0;
	
	String um;
	/**
	 * Iduri and IduriDate are indexed by group position and hold each group's service name and
	 * date. getGroupView reads Iduri to label the row and to build its tag.
	 */
	String[] Iduri;
	String[] IduriDate;
	/**
	 * Sized at twice the record count. GetIstoricService writes one slot per group plus one per
	 * matching child row.
	 */
	String[] IduriOperatiuni;
	String[] IduriDateOperatiuni;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.activity_istoric_service);
		progress = (ProgressBar) findViewById(R.id.progressBar1);
		// The bar stays hidden until the first fetch starts at the end of onCreate.
		progress.setVisibility(View.GONE);
		
		btnPlus = (ImageView) findViewById(R.id.btnPlus);
		btnPlus.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showCustomDialog();
				
			}
		});
		
		 Bundle extras = getIntent().getExtras(); 
	        if (extras != null) {
	        	try {
					// If this parse throws, the remaining extras are not read and lungimeMasina
					// keeps its default of 0.
					jsonMasina = new JSONArray(extras.getString("dateMasina"));
					IdMasinaPass = extras.getString("IdMasina");
					MarcaModel = extras.getString("MarcaModel");
					lungimeMasina = Double.valueOf(extras.getString("lungimeMasina"));
					
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
	        	// Compares each record's idmasina with IdMasinaPass; only the matching record sets
	        	// the color image and size.
	        	for (int i = 0; i < jsonMasina.length(); i++) {
	        		try {
	        			arr = jsonMasina.getJSONObject(i);
	        			IdMasina = arr.get("idmasina").toString();
	        			client = arr.get("user").toString();
	        			trecere = arr.get("parola").toString();
	        			um = arr.get("um").toString();
	        		} catch (JSONException e) {
	        			e.printStackTrace();
	        		}
	
	        		if (IdMasina.equals(IdMasinaPass)){
	        			try {
	        				Culoare = arr.get("culoare").toString();
	        			} catch (JSONException e) {
	        				e.printStackTrace();
	        			}
	        			ImageView imageBtn = (ImageView) findViewById(R.id.btnSetari);

	        			// These checks are independent ifs. An empty color gets the same image as
	        			// "Rosu", and a value matching none of them leaves the layout's own image
	        			// in place.
	        			if (Culoare.equals("")) imageBtn.setImageResource(R.drawable.masina_mea_rosie);
	        			if (Culoare.equals("Alb")) imageBtn.setImageResource(R.drawable.masina_mea_alba);
	        			if (Culoare.equals("Albastru")) imageBtn.setImageResource(R.drawable.masina_mea_albastra);
	        			if (Culoare.equals("Albastru inchis")) imageBtn.setImageResource(R.drawable.masina_mea_albastru_inchis);
	        			if (Culoare.equals("Bej")) imageBtn.setImageResource(R.drawable.masina_mea_bej);
	        			if (Culoare.equals("Galben")) imageBtn.setImageResource(R.drawable.masina_mea_galbena);
	        			if (Culoare.equals("Gri inchis")) imageBtn.setImageResource(R.drawable.masina_mea_gri_inchis);
	        			if (Culoare.equals("Gri deschis")) imageBtn.setImageResource(R.drawable.masina_mea_gri_deschis);
	        			if (Culoare.equals("Negru")) imageBtn.setImageResource(R.drawable.masina_mea_neagra);
	        			if (Culoare.equals("Portocaliu")) imageBtn.setImageResource(R.drawable.masina_mea_portocalie);
	        			if (Culoare.equals("Rosu")) imageBtn.setImageResource(R.drawable.masina_mea_rosie);
	        			if (Culoare.equals("Verde")) imageBtn.setImageResource(R.drawable.masina_mea_verde);
	        			if (Culoare.equals("Violet")) imageBtn.setImageResource(R.drawable.masina_mea_violet);
	        			//ajustez dimensiunile
	        			double Latime_selector = Math.ceil(lungimeMasina*0.2);
	        			// The width is 20% of lungimeMasina and the height is 76% of that width,
	        			// each rounded up. For example, 1080 gives a width of ceil(216) = 216 and
	        			// a height of ceil(164.16) = 165.
	        			double inaltimeImage = Math.ceil(Latime_selector*0.76);
	        			imageBtn.getLayoutParams().width = ((int) Latime_selector);
	        			imageBtn.getLayoutParams().height = ((int) inaltimeImage);
	        		}
	        	}
	        }  
	        //generare Expandable List
	        
	        progress.setVisibility(View.VISIBLE);
	        // Runs even when there were no extras, with whatever request fields are set at that
	        // point.
	        new GetIstoricService().execute();


	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.istoric, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only istoric_service opens the add dialog, but every item is reported as handled.
		switch (item.getItemId()) {
		case R.id.istoric_service:
			showCustomDialog();
			break;
		}
		return true;
	}
	
	/**
	 * Builds a full-screen, untitled dialog for a new history entry. Its OK button validates the
	 * fields and hands them to InregistrareInIstoric.
	 */
	protected void showCustomDialog() {
		final Dialog dialog = new Dialog(IstoricServiceActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_istoric_service);
		
		WindowManager.LayoutParams Parametrii = new WindowManager.LayoutParams();
		Window window = dialog.getWindow();
		// Copies the window's current attributes first, so only width and height change when they
		// are set back.
		Parametrii.copyFrom(window.getAttributes());
		Parametrii.width = WindowManager.LayoutParams.MATCH_PARENT;
		Parametrii.height = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(Parametrii);
		
		Button bOK = (Button) dialog.findViewById(R.id.dialogButtonOK);
		bOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String paramOperatiune;
				String paramKm;
				String paramDataOperatiune="";
				String paramService;
				
				EditText Operatiune = (EditText) dialog.findViewById(R.id.textOperatiuneNoua);
				paramOperatiune = Operatiune.getText().toString();
				
				EditText Km = (EditText) dialog.findViewById(R.id.textKmNoi);
				paramKm = Km.getText().toString();
				
				EditText Service = (EditText) dialog.findViewById(R.id.NumeService);
				paramService = Service.getText().toString();
				
				DatePicker simpleDatePicker = (DatePicker) dialog.findViewById(R.id.datePicker1);
				int day = simpleDatePicker.getDayOfMonth();
				int month = simpleDatePicker.getMonth()+1;
				int year = simpleDatePicker.getYear();
				
				// Pads day and month to two digits. For example, day 5 and month index 2 become
				// "05" and "03", which gives "05/03/" followed by the year.
				String zi = String.valueOf(day).length() >= 2 ? "" : "0";
				zi += day;
				String luna = String.valueOf(month).length() >= 2 ? "" : "0";
				luna += month;
				String dataString = zi+"/"+luna+"/"+year;
				
				paramDataOperatiune = dataString;
				
				// Operation, km and service name must all be non-empty. Otherwise a toast is shown
				// and the dialog stays open. The date always has a value from the picker.
				if (paramOperatiune.equals("") || paramKm.equals("") || paramService.equals("")) {
					String info_operatiune_anterioara = getString(R.string.info_toate_campurile);
					Toast toast1 = Toast.makeText(getApplicationContext(), info_operatiune_anterioara, Toast.LENGTH_SHORT);
					toast1.show();
				} else {
					TextView textVerif = (TextView) findViewById(R.id.textVerifIstoric);
					// Clears the empty-history message that GetIstoricService may have set.
					textVerif.setText("");
					
					progress.setVisibility(View.VISIBLE);
					
					// The argument order must match the params indexes read in
					// InregistrareInIstoric.doInBackground: operation, km, date, service.
					new InregistrareInIstoric().execute(paramOperatiune,paramKm,paramDataOperatiune,paramService);
					dialog.dismiss();	
				}	
			}
		});
		dialog.show();	
	}
	
	/**
	 * Attaches a new adapter over groups each time it is called, styles the list without dividers
	 * or indicators, and adds long-click deletion on group headers.
	 */
	public void createList() {



		final ExpandableListView listView = (ExpandableListView) findViewById(R.id.expandableListView1);
		listView.setAdapter(new MyExpandableListAdapter(this, groups));
		listView.setGroupIndicator(null);
		listView.setChildIndicator(null);
		listView.setChildDivider(getResources().getDrawable(R.color.transparent));
		listView.setDivider(getResources().getDrawable(R.color.transparent));
		listView.setDividerHeight(0); 
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Only group header rows open the delete prompt. Any other row returns false, so
				// its long click is not consumed.
				if (ExpandableListView.getPackedPositionType(id) == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
					String ChildName = String.valueOf(position);
					// The tag is set in getGroupView as date + "###" + service name. Splitting on
					// "###" gives the date at index 0 and the service at index 1, the two keys the
					// delete request sends.
					String tag = view.getTag().toString();
					
					String []parti = tag.split("###");
					final String paramData = parti[0];
					final String paramService = parti[1];
					
					AlertDialog.Builder builder = new AlertDialog.Builder(IstoricServiceActivity.this);
					String intreb_clear = getString(R.string.string_confirma_stergerea);
					builder.setTitle(intreb_clear);
					String intreb_clear3 = getString(R.string.string_esti_sigur_ca_vrei_sa_stergi_inregistrarea);
					builder.setMessage(intreb_clear3);

					builder.setIcon(R.drawable.red_delete_button);
					String string_da = getString(R.string.string_da);
					builder.setPositiveButton(string_da, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							progress.setVisibility(View.VISIBLE);
							
        					// Collapses the groups before the delete runs, so no group stays
        					// expanded while groups is cleared and reloaded.
        					int groupCount = listView.getCount();
            				for(int i=0;i<groupCount;i++) listView.collapseGroup(i);
            				new DeleteIstoricService().execute(paramData,paramService);
						}
					});
					String string_nu = getString(R.string.string_nu);
					builder.setNegativeButton(string_nu, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
					builder.show();
					return true;
				} else {
					return false;
				}


			}
		});
	}
	
	/**
	 * Sends one new entry to the server and, on status 200, adds it locally and reloads the list.
	 * The params fields are kept so onPostExecute can build the local record.
	 */
	public class InregistrareInIstoric extends AsyncTask<String, Void, String> {
		
		String paramOperatiune;
		String paramKm;
		String paramDataOperatiune;
		String paramService;
		/**
		 * Stays false when the request throws an IOException or returns any status other than 200.
		 */
		boolean salvat = false; // serverul a primit si a raspuns la cerere

		@Override
		protected String doInBackground(String... params) {
			paramOperatiune = params[0];
			paramKm = params[1];
			paramDataOperatiune = params[2];
			paramService = params[3];
			
			HttpClient httpClient = new DefaultHttpClient();
			String page = "https://www.service-history.example/appjd/java_edit_istoric_service.php";
			Log.d("Edit istoric", "sending to server");
			HttpPost postRequest = new HttpPost(page);
			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
				nameValuePairs.add(new BasicNameValuePair("client", client));
				nameValuePairs.add(new BasicNameValuePair("trecere", trecere));
				nameValuePairs.add(new BasicNameValuePair("idmasina", IdMasinaPass));
				nameValuePairs.add(new BasicNameValuePair("operatiune", paramOperatiune));
				nameValuePairs.add(new BasicNameValuePair("km", paramKm));		
				nameValuePairs.add(new BasicNameValuePair("nume_service", paramService));
				nameValuePairs.add(new BasicNameValuePair("dataoperatiune", paramDataOperatiune));
				// Form fields are URL-encoded as UTF-8, so non-ASCII operation or service names
				// reach the server intact.
				postRequest.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
				HttpResponse response = httpClient.execute(postRequest); 
				salvat = response.getStatusLine().getStatusCode() == 200;
				// Consumes the response body before the connection manager is shut down below.
				EntityUtils.consume(response.getEntity());
				Log.d("Edit","sent to server");
			} catch (IOException e) {
				e.printStackTrace();
			}
			httpClient.getConnectionManager().shutdown();
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if (!salvat) {
				// On failure, HomeActivity.nereusit gets the activity and the progress bar, and
				// the list is left as it was.
				HomeActivity.nereusit(IstoricServiceActivity.this, progress);
				return;
			}
		
			JSONObject arr = new JSONObject();

			try {
				arr.put("nume_service", paramService);
				arr.put("operatiune", paramOperatiune);
				arr.put("dataoperatiune", paramDataOperatiune);
				arr.put("km", paramKm);
				// ordine is always "1" for the locally added record.
				arr.put("ordine", "1");
				
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
				// The record is added to the current array, but the GetIstoricService started next
				// assigns a fresh array to json in its background step.
				json.put(arr);
			
			new GetIstoricService().execute();
			progress.setVisibility(View.GONE);
			String info_operatiune_anterioara = getString(R.string.info_istoricul_a_fost_actualizat);
			
			Toast toast1 = Toast.makeText(getApplicationContext(), info_operatiune_anterioara, Toast.LENGTH_SHORT);
			toast1.show();
		}
	}
	
	/**
	 * Asks the server to delete the entries of one date and service pair. On status 200 it empties
	 * the displayed list and fetches the history again.
	 */
	public class DeleteIstoricService extends AsyncTask<String, Void, String> {
		
		String paramData;
		String paramService;
		boolean salvat = false; // serverul a primit si a raspuns la cerere
		@Override
		protected String doInBackground(String... params) {
			paramData = params[0];
			paramService = params[1];
			HttpClient httpClient = new DefaultHttpClient();
			String page = "https://www.service-history.example/appjd/java_del_istoric_service.php";
			Log.d("Delete istoric", "sending to server");
			HttpPost postRequest = new HttpPost(page);
			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
				nameValuePairs.add(new BasicNameValuePair("client", client));
				nameValuePairs.add(new BasicNameValuePair("trecere", trecere));
				nameValuePairs.add(new BasicNameValuePair("idmasina", IdMasinaPass));
				nameValuePairs.add(new BasicNameValuePair("dataoperatiune", paramData));
				nameValuePairs.add(new BasicNameValuePair("nume_service", paramService));
				postRequest.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
				HttpResponse response = httpClient.execute(postRequest); 
				salvat = response.getStatusLine().getStatusCode() == 200;
				EntityUtils.consume(response.getEntity());

				Log.d("Edit","sent to server");
			} catch (IOException e) {
				e.printStackTrace();		 }
			httpClient.getConnectionManager().shutdown();
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			if (!salvat) {
				HomeActivity.nereusit(IstoricServiceActivity.this, progress);
				return;
			}

			// Clearing matters here because the reload can return fewer groups. A later append
			// only overwrites keys it reaches, so without clearing, stale groups with higher keys
			// would stay.
			groups.clear();
			// lista afisata afla ca vizitele s-au golit pana le aduce GetIstoricService din nou
			((BaseExpandableListAdapter) ((ExpandableListView) findViewById(R.id.expandableListView1)).getExpandableListAdapter()).notifyDataSetChanged();
			
			// Runs asynchronously, so the progress bar is hidden and the toast shown before the
			// reload finishes.
			new GetIstoricService().execute();
			
			progress.setVisibility(View.GONE);
			String info_operatiune_anterioara = getString(R.string.info_istoricul_a_fost_actualizat);
			
			Toast toast1 = Toast.makeText(getApplicationContext(), info_operatiune_anterioara, Toast.LENGTH_SHORT);
			toast1.show();
		}	

		
	}

	/**
	 * Fetches the whole history for the car, then builds one group per date and service pair on
	 * the UI thread and rebuilds the list.
	 */
	public class GetIstoricService extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			JSONParser jParser = new JSONParser();
			List<NameValuePair> postparams = new ArrayList<NameValuePair>();

			postparams.add(new BasicNameValuePair("client", client));
			postparams.add(new BasicNameValuePair("trecere", trecere));	
			postparams.add(new BasicNameValuePair("idmasina", IdMasinaPass));
			json = new JSONArray(new ArrayList<JSONObject>());
			// A random query value is appended so each request URL differs.
			// JSONParser.makeHttpRequest's result replaces the empty array set just above.
			json = jParser.makeHttpRequest("https://www.service-history.example/appjd/java_get_istoric_service.php?t="+Math.random(),"POST", postparams);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			
			TextView textDataIstoric = (TextView) findViewById(R.id.textDataIstoric);
			TextView textVerif = (TextView) findViewById(R.id.textVerifIstoric);
			
			// Sized from the fetched record count. The group count can only be equal or smaller,
			// since each group starts at a record.
			Iduri = new String[json.length()];
			IduriDate = new String[json.length()];
			
			IduriOperatiuni = new String[json.length()*2];
			IduriDateOperatiuni = new String[json.length()*2];
			
			// An empty result shows a message, but the loop and createList still run, giving an
			// empty list.
			if (json.length()<1){
				textVerif.setText(getString(R.string.string_nu_exista_istoric_service));
			}		
			
			Group parinte = new Group("");
			String DataPrecedenta ="";
			String ServicePrecedenta ="";
			int indicator= 0;
			int indicator2=0;
			for (int i = 0; i < json.length(); i++) {
				String dataoperatiune = "";
				String nume_service ="";
				try {
					JSONObject inregistrare = json.getJSONObject(i);		
					dataoperatiune = inregistrare.get("dataoperatiune").toString();
					nume_service = inregistrare.get("nume_service").toString();
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The header uses the date of the first record in the order the server returned
				// them.
				if (i==0) textDataIstoric.setText(getString(R.string.string_istoric_pana_la)+dataoperatiune);
				// A new group starts only when the date or the service differs from the previous
				// record, so only consecutive repeats are merged. The inner loop then scans the
				// whole array and collects every record with that pair as a child. For example,
				// records (d1,S1), (d1,S1), (d2,S2) give group 0 for d1 with two children and
				// group 1 for d2 with one child. indicator ends at 2 and indicator2 at 5, within
				// the 6 slots.
				if (!DataPrecedenta.equals(dataoperatiune) || !ServicePrecedenta.equals(nume_service)) {
					DataPrecedenta = dataoperatiune;
					ServicePrecedenta = nume_service;
					Group parinte1 = new Group(dataoperatiune);
					IduriOperatiuni[indicator2] = nume_service;
					IduriDateOperatiuni[indicator2] = dataoperatiune;
					indicator2++;
					String operation_date = "";
					String operation_list = "";
					String operation_service ="";
					String kilometraj = "";
					for (int y = 0; y < json.length(); y++) {
						try {
							arr2 = json.getJSONObject(y);
							operation_date = arr2.get("dataoperatiune").toString();
							operation_list = arr2.get("operatiune").toString();
							operation_service = arr2.get("nume_service").toString();
							String optiuneUm;
							// Picks the unit label from um for each row: "km" uses the km string,
							// and any other value uses miles.
							if (um.equals("km")) optiuneUm=getString(R.string.string_km); else optiuneUm=getString(R.string.string_mile);
							kilometraj = arr2.get("km").toString()+" "+optiuneUm;
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (operation_date.equals(dataoperatiune) && operation_service.equals(nume_service)) {
							parinte1.children.add(kilometraj + " - " +operation_list);
							IduriOperatiuni[indicator2] = operation_service;
							IduriDateOperatiuni[indicator2] = operation_date;
							indicator2++;
						}
					}
					Iduri[indicator] = nume_service;
					IduriDate[indicator] = dataoperatiune;
					// groups is not cleared before a fetch. SparseArray.append with a key that is
					// not above the largest existing key falls back to put, so existing positions
					// are overwritten in place.
					groups.append(indicator, parinte1);
					indicator++;
				}

			}
			createList();
			progress.setVisibility(View.GONE);
		}
	}

	/**
	 * Reads groups for group titles and child rows, and Iduri for each header's second label and
	 * tag. Both must be filled for the same fetch before the list asks for views.
	 */
	private class MyExpandableListAdapter extends BaseExpandableListAdapter {

		private final SparseArray<Group> groups;
		public LayoutInflater inflater;
		public Activity activity;

		public MyExpandableListAdapter(Activity act, SparseArray<Group> groups) {
			activity = act;
			this.groups = groups;
			inflater = act.getLayoutInflater();
			
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return groups.get(groupPosition).children.get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Every id is 0 and hasStableIds returns false, so the list cannot rely on ids to
			// track rows.
			return 0;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getChildView(final int groupPosition, final int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {

			final String children = (String) getChild(groupPosition, childPosition);
			TextView text = null;
			if (convertView == null) {
				// Reuses convertView when given one. It is always restyled below, because a
				// recycled view may carry another position's background.
				convertView = inflater.inflate(R.layout.row_istoric, null);
			}

			text = (TextView) convertView.findViewById(R.id.textChild);
			text.setText(children);
			
			//adaptez culoarea textului
			text.setTextColor(getResources().getColor(R.color.alb));
			
			//daca e primul element si nu exista alte elemente in list 
			if (childPosition == 0 && getChildrenCount(groupPosition) == 1) {
				convertView.setBackgroundResource(R.drawable.selector_rounded_corner_bottom);
				convertView.setPadding(30, 0, 25, 15);
			} else if (childPosition == 0){
				convertView.setBackgroundResource(R.drawable.selector_rounded_corner_middle);
				convertView.setPadding(30, 0, 25, 0);
			} else if (childPosition == getChildrenCount(groupPosition)-1) {
				convertView.setBackgroundResource(R.drawable.selector_rounded_corner_bottom);
				convertView.setPadding(30, 0, 25, 15);
			}else {
				convertView.setBackgroundResource(R.drawable.selector_rounded_corner_middle);
				convertView.setPadding(30, 0, 25, 0);
			}

			// An empty click listener on each child row.
			convertView.setOnClickListener(new View.OnClickListener() {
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
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
				ViewGroup parent) {

			// Inflate group_istoric layout for parent items
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.group_istoric, parent, false);
			} 

			Group group = (Group) getGroup(groupPosition);
			TextView textDataOperatiune = (TextView) convertView.findViewById(R.id.textDataOperatiune);
			// The group's title text is its operation date, set in GetIstoricService.
			textDataOperatiune.setText(group.string);

			//adaugare despartitor
			ImageView despartitor = (ImageView)convertView.findViewById(R.id.imageView1);
			despartitor.setImageResource(R.drawable.despartitor_istoric);
			
			TextView textKm = (TextView) convertView.findViewById(R.id.textKm);
			// Despite the view's name, this shows the group's service name from Iduri.
			textKm.setText(String.valueOf(Iduri[groupPosition]));
			
			ImageView rightCheck = (ImageView)convertView.findViewById(R.id.rightcheck);
			rightCheck.setImageResource(R.drawable.sageata_jos);
			
			TableRow tableRow = (TableRow) convertView.findViewById(R.id.tableRow);	
			// Expanded headers use the highlighted bar, white text and an up arrow. Collapsed ones
			// use the plain bar, dark gray text and a down arrow.
			if (isExpanded){
				tableRow.setBackgroundResource(R.drawable.bara_selector_istoric);
				textDataOperatiune.setTextColor(getResources().getColor(R.color.alb));
				textKm.setTextColor(getResources().getColor(R.color.alb));
				rightCheck.setImageResource(R.drawable.sageata_sus_alba);
			} else {
				tableRow.setBackgroundResource(R.drawable.bara_selector2);
				textDataOperatiune.setTextColor(getResources().getColor(R.color.gri_inchis));
				textKm.setTextColor(getResources().getColor(R.color.gri_inchis));
				rightCheck.setImageResource(R.drawable.sageata_jos);
			}	

			// The long-click handler in createList splits this tag to get the delete keys, so the
			// separator and the field order must stay in step with it.
			convertView.setTag(group.string+"###"+Iduri[groupPosition]);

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
	public void goBack(View view) {
		finish();
	}
	
	/**
	 * Group title, which is the date, plus its children, each formatted as "km unit - operation".
	 */
	public class Group {

		public String string;
		public final List<String> children = new ArrayList<String>();

		public Group(String string) {
			this.string = string;
		}

	}
	
	/**
	 * The first back press collapses any expanded group. The activity finishes only when a press
	 * finds nothing expanded.
	 */
	@Override
	public void onBackPressed() {
	   	ExpandableListView lv = (ExpandableListView) findViewById(R.id.expandableListView1);
		int listItems = lv.getCount();
		boolean flag = false; 
		for(int i=0;i<listItems;i++){
			if (lv.isGroupExpanded(i)){
				lv.collapseGroup(i);
				flag = true;
			}
		}
		if (!flag) finish();
	}

}
