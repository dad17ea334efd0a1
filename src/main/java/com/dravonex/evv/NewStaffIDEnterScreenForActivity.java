/*
 * Checks the staff id that a clinician types against the saved clinician record before the
 * activity checklist opens. A matching id calls getStaffActivity, which fetches the activity list,
 * stores it in preferences, resets the per-activity checkbox flags when the care type name has
 * changed, and opens NewStaffActivity. When there is no network, the success value is not true, or
 * the request fails, offlineActivityFind writes a fixed set of numbered checkbox tags and opens
 * ActivityFirstScreen instead. A wrong id offers a sign-out to LoginActivity, and Cancel or the
 * back key sets force-logout and goes to TimeINScreen.
 */
package com.dravonex.evv;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.dravonex.evv.Dao.Dao;
import com.dravonex.evv.rest.ApiClient;
import com.dravonex.evv.rest.ApiInterface;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewStaffIDEnterScreenForActivity extends AppCompatActivity {
	EditText edt_staffid;
	Button btn_cancel, btn_ok;
	MyReceiver myreceiver;
	private SharedPreferences sharedPreferences;
	Boolean isInternetPresent = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.enter_staff_id_screen);
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		// Read once when the screen is created and captured by the OK handler. When it is empty,
		// OK only writes a log line.
		final String saveData = sharedPreferences.getString(Dao.loginUderID + "clinician_info", "");
		if (saveData.equals("")) {
		}
		edt_staffid = (EditText) findViewById(R.id.edt_staffid);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Clears the saved last activity and sets the force-logout flag before going to
				// TimeINScreen.
				sharedPreferences.edit().putString(Dao.loginUderID+"last_stop_activity", "").commit();
				Dao.isForceLogout = true;
				Intent intent = new Intent(NewStaffIDEnterScreenForActivity.this, TimeINScreen.class);
				finish();
				startActivity(intent);
			}
		});
		
		btn_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				final String strStaffId = edt_staffid.getText()
						.toString();
				if(!saveData.equals(""))
				{
					if(saveData!=null) {
						Log.e("SaveData-->yes",""+saveData);
						// the stored clinician info starts with the staff id, fields separated by '|'
						String strSplit[] = saveData.split("\\|");
						Log.e("Split","Value"+strSplit);
						// Only the first field is compared, exactly and case-sensitively; for
						// "S100|Name" the input must be "S100". The request then uses
						// Dao.mr_number_service, not the id that was typed.
						if (strSplit[0].equals(strStaffId)) {
							getStaffActivity(Dao.mr_number_service);
						} else {
							new AlertDialog.Builder(NewStaffIDEnterScreenForActivity.this)
									.setIcon(android.R.drawable.ic_dialog_alert)
									.setTitle("Error")
									.setMessage("Staff id is not matching.Do you want to Sign Out?")
									.setPositiveButton(
											"YES",
											new DialogInterface.OnClickListener() {

												public void onClick(DialogInterface dialog,
														int which) {
													// YES forces logout and opens LoginActivity; Cancel
													// only closes the dialog so the user can enter the
													// id again.
													Dao.isForceLogout = true;
													Intent intent = new Intent(NewStaffIDEnterScreenForActivity.this,
															LoginActivity.class);
													finish();
													startActivity(intent);
												}

											}).setNegativeButton("Cancel", null).show();
						}
					}
				}
				else
				{
					Log.e("Save Data","No Value");
				}
			}
		});

	}

	  /**
	   * Every outcome closes the dialog. Success opens NewStaffActivity, while a status that is
	   * not true or a failed request takes the offline path. A parse error or a null response
	   * leaves the user on this screen.
	   */
	  private void getStaffActivity(String strstaff_id) {
			final ProgressDialog pd = new ProgressDialog(NewStaffIDEnterScreenForActivity.this);
			pd.setMessage("Please wait...");
			pd.setCancelable(false);
			pd.show();
			ConnectivityManager cm = (ConnectivityManager) getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected()) {
				isInternetPresent = true;
			} else {
				isInternetPresent = false;
			}
			// The offline path returns at once, so no request is queued after
			// offlineActivityFind has finished this screen.
			if(!isInternetPresent)
			{
				pd.cancel();
				offlineActivityFind();
				return;
			}
			
			ApiInterface apiService =
					ApiClient.getClient().create(ApiInterface.class);

			Call<JSONObject> call = apiService.getpatientActivity("Bearer "+Dao.loginToken,strstaff_id,Dao.care_type,Dao.care_type_name);
			call.enqueue(new Callback<JSONObject>() {
				@Override
				public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
					if(response!=null) {
						try {
							JSONObject resp = response.body();
							// Android's getString turns a boolean success into "true" or "false",
							// so every other outcome, "false" included, reaches the offline
							// branch.
							String strStatus = "" + resp.getString("success");
							String strMsg = resp.getString("message");
							// optJSONArray returns null when data is absent or is not an array;
							// the length call below then throws into the catch.
							JSONArray dataArray = response.body().optJSONArray("data");

							if(strStatus.equalsIgnoreCase("true"))
							{
								pd.cancel();
								sharedPreferences.edit().putString(Dao.loginUderID+"ckb_other_value","").commit();
								Log.e("Value--->","--->"+dataArray.length());
								// Stored as JSON text and read straight back, so caRetakers_array
								// is a parsed copy of the same array.
								sharedPreferences.edit().putString(Dao.loginUderID+"is_valid_staff_activity",dataArray.toString()).commit();

								String str_is_valid_staff_activity = sharedPreferences.getString(Dao.loginUderID+"is_valid_staff_activity", "");
								JSONArray caRetakers_array=new JSONArray(str_is_valid_staff_activity);
								// This key has no user prefix, so the last care type is shared
								// across logins; the offline path keeps its own
								// care_type_name_offline key.
								String old_care_type_name = sharedPreferences.getString("care_type_name","");
								Log.e("old_care_type-->",old_care_type_name);
								if(!Dao.care_type_name.equalsIgnoreCase(old_care_type_name)) {
									// care type changed: reset activity checks, pre-checked only for Personal Care
									boolean old_care_bool = Dao.care_type_name.equalsIgnoreCase("Personal Care");
									Log.e("old_care_bool-->",""+old_care_bool);
									sharedPreferences.edit().putString("validOtherText","").commit();
									// Visits every element; with three activities i runs from 1 to
									// 3 and reads indexes 0 to 2. Each activity's checked state is
									// stored under its id. "Other" is always false and the rest
									// follow old_care_bool, so a switch to Personal Care checks
									// every item except "Other".
									for (int i = 1; i <= caRetakers_array.length(); i++) {
										JSONObject json_array = caRetakers_array.getJSONObject(i - 1);
										String json_id = json_array.getString("id");
										String json_activity_name = json_array.getString("activity_name");
										if (json_activity_name.equalsIgnoreCase("Other")) {
											Log.e("json_activity_name-->","If"+json_activity_name);
											sharedPreferences.edit().putBoolean(json_id, false).commit();
										}
										else {
											Log.e("json_activity_name-->","ELse"+json_activity_name);
											sharedPreferences.edit().putBoolean(json_id, old_care_bool).commit();
										}
									}
								}
								// Saved after the comparison so the next run compares against this
								// care type; when the name is unchanged, earlier checks are kept.
								sharedPreferences.edit().putString("care_type_name",Dao.care_type_name).commit();
								pd.cancel();
								// Marks the clinician as validated online; offlineActivityFind
								// sets this flag to false.
								sharedPreferences.edit().putBoolean(Dao.loginUderID+"clinician_valid",true).commit();
								Intent intent=new Intent(NewStaffIDEnterScreenForActivity.this,NewStaffActivity.class);
								startActivity(intent);
								overridePendingTransition(R.anim.enter_from_right,R.anim.exit_to_left);
								finish();
							}
							else
							{
								pd.cancel();
								offlineActivityFind();
							}

						}catch (Exception e)
						{
							// The dialog closes but nothing navigates, so OK can be pressed again.
							pd.cancel();
							e.printStackTrace();
						}
					}
					else
					{
						pd.cancel();
					}
				}
				@Override
				public void onFailure(Call<JSONObject> call, Throwable t) {
					pd.cancel();
					offlineActivityFind();
				}
			});
		}

	/**
	 * Fallback used when the server list cannot be used. It clears the stored list and other-text
	 * and marks the clinician as not validated. Checkbox tags are reset only when the care type
	 * name differs from the last offline one. It then records the current name and opens
	 * ActivityFirstScreen.
	 */
	public void offlineActivityFind()
	{
		sharedPreferences.edit().putString(Dao.loginUderID+"is_valid_staff_activity","").commit();
		sharedPreferences.edit().putString("validOtherText","").commit();
		sharedPreferences.edit().putBoolean(Dao.loginUderID+"clinician_valid",false).commit();
		String str_offline_old_care_type_name = sharedPreferences.getString("care_type_name_offline","");
		Log.e("Old Care Type-->",str_offline_old_care_type_name+"New Care Type"+Dao.care_type_name);
		if(!Dao.care_type_name.equalsIgnoreCase(str_offline_old_care_type_name)) {
			boolean str_offline_old_care_bool;
			// Dao.isofflineActivityClicked changes only inside this branch; when the care type is
			// unchanged it keeps its earlier value.
			if (Dao.care_type_name.equalsIgnoreCase("Personal Care")) {
				str_offline_old_care_bool = true;
				Dao.isofflineActivityClicked = true;
			} else {
				Dao.isofflineActivityClicked = false;
				str_offline_old_care_bool = false;
			}
			Log.e("Old bool-->", "" + str_offline_old_care_bool);
			// Each tag is the item number, a pipe, a space and the boolean; under Personal Care,
			// item 3 gets "3| true". Items 1 to 24 follow the care type.
			sharedPreferences.edit().putString(Dao.loginUderID + "ckb_cp_tag", "1| " + str_offline_old_care_bool).commit();
			sharedPreferences.edit().putString(Dao.loginUderID + "ckb_dp_tag", "2| " + str_offline_old_care_bool).commit();
			sharedPreferences.edit().putString(Dao.loginUderID + "ckb_awt_tag", "3| " + str_offline_old_care_bool).commit();
			sharedPreferences.edit().putString(Dao.loginUderID + "ckb_t_tag", "4| " + str_offline_old_care_bool).commit();
			sharedPreferences.edit().putString(Dao.loginUderID + "ckb_pg_tag", "5| " + str_offline_old_care_bool).commit();
			sharedPreferences.edit().putString(Dao.loginUderID + "ckb_awef_tag", "6| " + str_offline_old_care_bool).commit();
			sharedPreferences.edit().putString(Dao.loginUderID + "ckb_a_tag", "7| " + str_offline_old_care_bool).commit();
			sharedPreferences.edit().putString(Dao.loginUderID + "ckb_tcp_tag", "8| " + str_offline_old_care_bool).commit();

			sharedPreferences.edit().putString(Dao.loginUderID + "ckb_vs_tag", "9| " + str_offline_old_care_bool).commit();
			sharedPreferences.edit().putString(Dao.loginUderID + "ckb_awsam_tag", "10| " + str_offline_old_care_bool).commit();
			sharedPreferences.edit().putString(Dao.loginUderID + "ckb_bb_tag", "11| " + str_offline_old_care_bool).commit();
			sharedPreferences.edit().putString(Dao.loginUderID + "ckb_wc_tag", "12| " + str_offline_old_care_bool).commit();
			sharedPreferences.edit().putString(Dao.loginUderID + "ckb_rom_tag", "13| " + str_offline_old_care_bool).commit();
			sharedPreferences.edit().putString(Dao.loginUderID + "ckb_sup_tag", "14| " + str_offline_old_care_bool).commit();
			sharedPreferences.edit().putString(Dao.loginUderID + "ckb_pb_tag", "15| " + str_offline_old_care_bool).commit();
			sharedPreferences.edit().putString(Dao.loginUderID + "ckb_pl_tag", "16| " + str_offline_old_care_bool).commit();
			sharedPreferences.edit().putString(Dao.loginUderID + "ckb_pd_tag", "17| " + str_offline_old_care_bool).commit();
			sharedPreferences.edit().putString(Dao.loginUderID + "ckb_ckwd_tag", "18| " + str_offline_old_care_bool).commit();
			sharedPreferences.edit().putString(Dao.loginUderID + "ckb_mcbl_tag", "19| " + str_offline_old_care_bool).commit();
			sharedPreferences.edit().putString(Dao.loginUderID + "ckb_caubi_tag", "20| " + str_offline_old_care_bool).commit();
			sharedPreferences.edit().putString(Dao.loginUderID + "ckb_lss_tag", "21| " + str_offline_old_care_bool).commit();
			sharedPreferences.edit().putString(Dao.loginUderID + "ckb_il_tag", "22| " + str_offline_old_care_bool).commit();
			sharedPreferences.edit().putString(Dao.loginUderID + "ckb_ma_tag", "23| " + str_offline_old_care_bool).commit();
			sharedPreferences.edit().putString(Dao.loginUderID + "ckb_wss_tag", "24| " + str_offline_old_care_bool).commit();

			// Item 25 is always written unchecked and its free-text value cleared, whatever the
			// care type.
			sharedPreferences.edit().putString(Dao.loginUderID + "ckb_other_tag", "25| false").commit();
			sharedPreferences.edit().putString(Dao.loginUderID + "ckb_other_value", "").commit();
		}
		else
		{
			Log.e("Else Execute-->","YEs");
		}
		// Each commit writes synchronously, so all these values are saved before the next screen
		// starts.
		sharedPreferences.edit().putString("care_type_name_offline",Dao.care_type_name).commit();

		Log.e("isofflineActivity-->",""+Dao.isofflineActivityClicked);
		Intent intent=new Intent(NewStaffIDEnterScreenForActivity.this,ActivityFirstScreen.class);
		startActivity(intent);
		overridePendingTransition(R.anim.enter_from_right,R.anim.exit_to_left);
		
		finish();
		
	}
			
			/**
			 * Same as Cancel: clears the last activity, forces logout and opens TimeINScreen
			 * instead of just closing.
			 */
			@Override
			public void onBackPressed() {
				sharedPreferences.edit().putString(Dao.loginUderID+"last_stop_activity", "").commit();
				Dao.isForceLogout = true;
				Intent intent = new Intent(NewStaffIDEnterScreenForActivity.this, TimeINScreen.class);
				finish();
				startActivity(intent);
			}

	public class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			intent.getExtras().getString("frag_type").equals("");
		}
	}
			
}
