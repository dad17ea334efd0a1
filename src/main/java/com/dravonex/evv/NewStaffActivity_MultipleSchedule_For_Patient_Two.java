/*
 * Shows the second patient's care activities as a paged checklist of checkboxes, built in onCreate
 * from a JSON array kept in SharedPreferences, with five rows on each ViewFlipper page. Each
 * checkbox writes its state straight back to preferences under the activity id, and the "Other"
 * row shows a text field whose value is saved separately. The back and next buttons move between
 * pages and persist the page index so a recreated screen reopens on the same page. Next on the
 * last page joins the checked ids and names with "|", stores them and opens the weekly comment
 * screen. Back on the first page asks whether to reset, then returns to the time-in screen. A
 * Handler loop keeps an elapsed-time label current from a stored time-in value; onResume starts it
 * and onPause stops it.
 */
package com.dravonex.evv;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;

import com.dravonex.evv.Dao.Dao;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most preference keys are prefixed with Dao.loginUderID so each user's progress stays separate,
 * but the per-activity checkbox states and the "validOtherText_two" text use unprefixed keys
 * shared by every user.
 */
public class NewStaffActivity_MultipleSchedule_For_Patient_Two extends AppCompatActivity {
	/**
	 * Holds one page per group of five activities, and its displayed index is mirrored in the
	 * preference view_pager_current_child_two.
	 */
	ViewFlipper viewflip_activity;
	Button btn_back,btn_next;
	private SharedPreferences sharedPreferences;
	MyReceiver myreceiver;
	/**
	 * Message what 0 recomputes the timer label, and each tick schedules the next one.
	 */
	Handler timerHandler;
	TextView txt_timer_value,txt_patient_names;
	Boolean isInternetPresent = false;
	/**
	 * The order matters here: Dao.loginUderID must be settled before any prefixed key is read or
	 * written, and the pages must exist before the saved page index is applied near the end.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_staff_activity_multipleschedule_two);

		viewflip_activity=(ViewFlipper)findViewById(R.id.viewflip_activity);
		btn_back=(Button)findViewById(R.id.btn_back);
		btn_next=(Button)findViewById(R.id.btn_next);
		sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(this);

		/* Fill the activity name translations for the device language */
		if(savedInstanceState!=null) {
			// Translations are filled only when the activity is recreated from saved state; on a
			// fresh start language_key_map keeps whatever Dao already holds, and the label lookup
			// falls back to the English name for any missing key.
			Log.e("savedInstanceState","Call");
			// getLanguage gives a short code such as "ko"; it is compared case-insensitively
			// against the six supported codes.
			String deviceLocal = Locale.getDefault().getLanguage();
			Log.e("deviceLocale-->",""+deviceLocal);
			if (deviceLocal.equalsIgnoreCase("ko")) {

				Log.e("Korian-->", "YES");
				// Keys must equal the English activity_name values from the JSON exactly,
				// including the curly apostrophe in "Individual’s Laundry", or the row keeps its
				// English text.
				Dao.deviceLocal = deviceLocal;
				Dao.language_key_map.put("Complete/Partial Bath","목욕/부분목욕/샤워/세수");
				Dao.language_key_map.put("Dress/Undress","옷 입기, 벗기, 단추 와 지퍼 도움");
				Dao.language_key_map.put("Assist with Toileting","대소변 사항과 관련된 모든것들");
				Dao.language_key_map.put("Transferring","눕기, 앉기, 서기, 침대에서 식탁이동 등");
				Dao.language_key_map.put("Personal Grooming","단장; 화장, 머리빗기 등");
				Dao.language_key_map.put("Assist with Eating/Feeding","음식 드시는것 도와드리기/ 먹여드리기");
				Dao.language_key_map.put("Ambulation","걷기 또는휠체어 도움 드리기");
				Dao.language_key_map.put("Turn/Change Position","자세 바꾸기");
				Dao.language_key_map.put("Vital Signs","혈압, 맥박, 호흡, 체온");
				Dao.language_key_map.put("Assist with Self-Admin. Medication","환자가 약 드시는것을 도와 드리기");
				Dao.language_key_map.put("Bowel/Bladder","관장, 베뇨관 삽입/관리, bag 관리 (의사처방)");
				Dao.language_key_map.put("Wound Care","상처치료, 욕창 관리 (의사처방)");
				Dao.language_key_map.put("ROM","관절활동(의사처방)");
				Dao.language_key_map.put("Supervision","간호계획에 따른 시간 (사전승인필요)");
				Dao.language_key_map.put("Prepare Breakfast","아침 식사 준비");
				Dao.language_key_map.put("Prepare Lunch","점심 식사 준비");
				Dao.language_key_map.put("Prepare Dinner","저녁 식사 준비");
				Dao.language_key_map.put("Clean Kitchen/Wash Dishes","주방청소 / 설거지");
				Dao.language_key_map.put("Make/Change Bed Linen","침상 정리 / 교체 및 관리");
				Dao.language_key_map.put("Clean Areas Used by Individual","환자 사용 공간 청소");
				Dao.language_key_map.put("Listing Supplies/Shopping","쇼핑 물품 구매 및 관리");
				Dao.language_key_map.put("Individual’s Laundry","빨래 및 옷 세탁 및 관리");
				Dao.language_key_map.put("Medical Appointments","병원 진료 예약");
				Dao.language_key_map.put("Work/School/Social","일/학교/사회 활동 도움");
				Dao.language_key_map.put("Other","기타");

			}
			else if (deviceLocal.equalsIgnoreCase("es")) {

				Log.e("ES-->", "YES");
				Dao.deviceLocal = deviceLocal;
				Dao.language_key_map.put("Complete/Partial Bath","Baño completo / parcial");
				Dao.language_key_map.put("Dress/Undress","Vestido / desnudarse");
				Dao.language_key_map.put("Assist with Toileting","Ayudar con el baño");
				Dao.language_key_map.put("Transferring","Transferencia");
				Dao.language_key_map.put("Personal Grooming","Aseo personal");
				Dao.language_key_map.put("Assist with Eating/Feeding","Ayudar con la alimentación / alimentación");
				Dao.language_key_map.put("Ambulation","Deambulación");
				Dao.language_key_map.put("Turn/Change Position","Girar / Cambiar posición");
				Dao.language_key_map.put("Vital Signs","Signos vitales");
				Dao.language_key_map.put("Assist with Self-Admin. Medication","Ayudar con la autoadministración. Medicación");
				Dao.language_key_map.put("Bowel/Bladder","Intestino / vejiga");
				Dao.language_key_map.put("Wound Care","Cuidado de heridas");
				Dao.language_key_map.put("ROM","ROM");
				Dao.language_key_map.put("Supervision","Supervisión");
				Dao.language_key_map.put("Prepare Breakfast","Preparar el desayuno");
				Dao.language_key_map.put("Prepare Lunch","Preparar el almuerzo");
				Dao.language_key_map.put("Prepare Dinner","Preparar la cena");
				Dao.language_key_map.put("Clean Kitchen/Wash Dishes","Limpie la cocina / lave los platos");
				Dao.language_key_map.put("Make/Change Bed Linen","Hacer / Cambiar ropa de cama");
				Dao.language_key_map.put("Clean Areas Used by Individual","Áreas limpias utilizadas por el individuo");
				Dao.language_key_map.put("Listing Supplies/Shopping","Listado de suministros / Compras");
				Dao.language_key_map.put("Individual’s Laundry","Lavandería del individuo");
				Dao.language_key_map.put("Medical Appointments","Citas médicas");
				Dao.language_key_map.put("Work/School/Social","Trabajo / escuela / social");
				Dao.language_key_map.put("Other","Otro");
			}
			else if (deviceLocal.equalsIgnoreCase("ru")) {

				Log.e("RUssian-->", "YES");
				Dao.deviceLocal = deviceLocal;
				Dao.language_key_map.put("Complete/Partial Bath","Полная / Частичная Ванна");
				Dao.language_key_map.put("Dress/Undress","Одевать/Раздевать");
				Dao.language_key_map.put("Assist with Toileting","Помочь с туалетом");
				Dao.language_key_map.put("Transferring","Перевозить куда-либо");
				Dao.language_key_map.put("Personal Grooming","Персональный уход");
				Dao.language_key_map.put("Assist with Eating/Feeding","Помочь с едой / кормлением");
				Dao.language_key_map.put("Ambulation","способность передвигаться");
				Dao.language_key_map.put("Turn/Change Position","Повернуться /изменить положение");
				Dao.language_key_map.put("Vital Signs","Жизненно важные признаки");
				Dao.language_key_map.put("Assist with Self-Admin. Medication","Помощь при самостоятельном приеме лекарств");
				Dao.language_key_map.put("Bowel/Bladder","Кишки / мочевой пузырь");
				Dao.language_key_map.put("Wound Care","Уход за раной");
				Dao.language_key_map.put("ROM","ПЗУ");
				Dao.language_key_map.put("Supervision","Наблюдение");
				Dao.language_key_map.put("Prepare Breakfast","Приготовить завтрак");
				Dao.language_key_map.put("Prepare Lunch","Готовить обед");
				Dao.language_key_map.put("Prepare Dinner","Приготовить обед");
				Dao.language_key_map.put("Clean Kitchen/Wash Dishes","Убрать Кухню / Мыть посуду");
				Dao.language_key_map.put("Make/Change Bed Linen","Заправить кровать / поменять постельное белье");
				Dao.language_key_map.put("Clean Areas Used by Individual","Убрать в зонах, используемыех человеком");
				Dao.language_key_map.put("Listing Supplies/Shopping","Привоз товаров / совершение Покупок");
				Dao.language_key_map.put("Individual’s Laundry","Стирать вещи");
				Dao.language_key_map.put("Medical Appointments","Медицинские визиты");
				Dao.language_key_map.put("Work/School/Social","Работа / Школа / Общественные мероприятия");
				Dao.language_key_map.put("Other","Другие");
			}
			else if (deviceLocal.equalsIgnoreCase("vi")) {

				Log.e("Vietnamese-->", "YES");
				Dao.deviceLocal = deviceLocal;
				Dao.language_key_map.put("Complete/Partial Bath","Tắm hoàn chỉnh / một phần");
				Dao.language_key_map.put("Dress/Undress","Mặc / cởi quần áo");
				Dao.language_key_map.put("Assist with Toileting","Hỗ trợ vệ sinh");
				Dao.language_key_map.put("Transferring","Chuyển nhượng");
				Dao.language_key_map.put("Personal Grooming","Chăm sóc cá nhân");
				Dao.language_key_map.put("Assist with Eating/Feeding","Hỗ trợ ăn / cho ăn");
				Dao.language_key_map.put("Ambulation","Tham vọng");
				Dao.language_key_map.put("Turn/Change Position","Xoay / Thay đổi vị trí");
				Dao.language_key_map.put("Vital Signs","Các dấu hiệu sống");
				Dao.language_key_map.put("Assist with Self-Admin. Medication","Hỗ trợ tự quản trị. Thuốc");
				Dao.language_key_map.put("Bowel/Bladder","Ruột / bàng quang");
				Dao.language_key_map.put("Wound Care","Chăm sóc vết thương");
				Dao.language_key_map.put("ROM","ROM");
				Dao.language_key_map.put("Supervision","Giám sát");
				Dao.language_key_map.put("Prepare Breakfast","Chuẩn bị bữa sáng");
				Dao.language_key_map.put("Prepare Lunch","Chuẩn bị bữa trưa");
				Dao.language_key_map.put("Prepare Dinner","Chuẩn bị bữa tối");
				Dao.language_key_map.put("Clean Kitchen/Wash Dishes","Dọn dẹp bếp / rửa chén");
				Dao.language_key_map.put("Make/Change Bed Linen","Làm / Thay đổi khăn trải giường");
				Dao.language_key_map.put("Clean Areas Used by Individual","Khu vực sạch được sử dụng bởi cá nhân");
				Dao.language_key_map.put("Listing Supplies/Shopping","Danh sách vật tư / mua sắm");
				Dao.language_key_map.put("Individual’s Laundry","Giặt ủi cá nhân");
				Dao.language_key_map.put("Medical Appointments","Các cuộc hẹn y tế");
				Dao.language_key_map.put("Work/School/Social","Công việc / Trường học / Xã hội");
				Dao.language_key_map.put("Other","Khác");
			}
			else if (deviceLocal.equalsIgnoreCase("zh")) {

				Log.e("Chinese-->", "YES");
				Dao.deviceLocal = deviceLocal;
				Dao.language_key_map.put("Complete/Partial Bath","完全/部分沐浴");
				Dao.language_key_map.put("Dress/Undress","着装/脱衣服");
				Dao.language_key_map.put("Assist with Toileting","协助上厕所");
				Dao.language_key_map.put("Transferring","转移中");
				Dao.language_key_map.put("Personal Grooming","个人修饰");
				Dao.language_key_map.put("Assist with Eating/Feeding","协助进食/进食");
				Dao.language_key_map.put("Ambulation","步行");
				Dao.language_key_map.put("Turn/Change Position","转动/改变位置");
				Dao.language_key_map.put("Vital Signs","生命体征");
				Dao.language_key_map.put("Assist with Self-Admin. Medication","协助自助管理。 药物");
				Dao.language_key_map.put("Bowel/Bladder","肠/膀胱");
				Dao.language_key_map.put("Wound Care","伤口护理");
				Dao.language_key_map.put("ROM","只读存储器");
				Dao.language_key_map.put("Supervision","监理");
				Dao.language_key_map.put("Prepare Breakfast","准备早餐");
				Dao.language_key_map.put("Prepare Lunch","准备午餐");
				Dao.language_key_map.put("Prepare Dinner","准备晚餐");
				Dao.language_key_map.put("Clean Kitchen/Wash Dishes","清洁厨房/洗碗碟");
				Dao.language_key_map.put("Make/Change Bed Linen","制作/更改床上用品");
				Dao.language_key_map.put("Clean Areas Used by Individual","个人使用的清洁区");
				Dao.language_key_map.put("Listing Supplies/Shopping","列出用品/购物");
				Dao.language_key_map.put("Individual’s Laundry","个人洗衣");
				Dao.language_key_map.put("Medical Appointments","医疗预约");
				Dao.language_key_map.put("Work/School/Social","工作/学校/社交");
				Dao.language_key_map.put("Other","其他");
			}
			else if (deviceLocal.equalsIgnoreCase("fr")) {

				Log.e("France-->", "YES");
				Dao.deviceLocal = deviceLocal;

				Dao.language_key_map.put("Complete/Partial Bath","Ranpli / Pasyèl Bath");
				Dao.language_key_map.put("Dress/Undress","Abiye / Dezabiye");
				Dao.language_key_map.put("Assist with Toileting","Ede ak twalèt");
				Dao.language_key_map.put("Transferring","Transfere");
				Dao.language_key_map.put("Personal Grooming","Goumin pèsonèl");
				Dao.language_key_map.put("Assist with Eating/Feeding","Ede ak manje / manje");
				Dao.language_key_map.put("Ambulation","Anbilasyon");
				Dao.language_key_map.put("Turn/Change Position","Vire / Chanje Pozisyon");
				Dao.language_key_map.put("Vital Signs","Siy vital");
				Dao.language_key_map.put("Assist with Self-Admin. Medication","Ede ak Self-Admin. Medikaman");
				Dao.language_key_map.put("Bowel/Bladder","Entesten / blad pipi");
				Dao.language_key_map.put("Wound Care","Swen blesi");
				Dao.language_key_map.put("ROM","ROM");
				Dao.language_key_map.put("Supervision","Sipèvizyon");
				Dao.language_key_map.put("Prepare Breakfast","Prepare Dejene");
				Dao.language_key_map.put("Prepare Lunch","Prepare manje midi");
				Dao.language_key_map.put("Prepare Dinner","Prepare Dine");
				Dao.language_key_map.put("Clean Kitchen/Wash Dishes","Netwaye kwizin / lave asyèt");
				Dao.language_key_map.put("Make/Change Bed Linen","Fè / chanje twal fin blan");
				Dao.language_key_map.put("Clean Areas Used by Individual","Zòn pwòp ki itilize pa moun");
				Dao.language_key_map.put("Listing Supplies/Shopping","Listing Pwodwi pou / Shopping");
				Dao.language_key_map.put("Individual’s Laundry","Lesiv Endividyèl la");
				Dao.language_key_map.put("Medical Appointments","Randevou Medikal");
				Dao.language_key_map.put("Work/School/Social","Travay / Lekòl / Sosyal");
				Dao.language_key_map.put("Other","Lòt");

			} else {
				// Any other language only records the code, so rows show the names exactly as the
				// JSON gives them.
				Dao.deviceLocal = deviceLocal;
				Log.e("English Else-->", "YES");
			}
		}


		// An empty stored id leaves Dao.loginUderID as it was; every per-user key below is built
		// from it.
		String UserID=sharedPreferences.getString("loginUderID","");

		if(!UserID.equals("") && UserID!=null)
		{
			Dao.loginUderID=UserID;
		}

		// A stored language code overrides the one taken from the device locale above, so labels
		// follow the saved preference whenever one exists.
		String localLanggauge=sharedPreferences.getString("deviceLocal","");

		if(!localLanggauge.equals("") && localLanggauge!=null)
		{
			Dao.deviceLocal=localLanggauge;
		}

		// Marks this screen as the current user's last stop with the restart flag set;
		// clearActivityAndBack overwrites last_stop_activity with the time-in screen when the user
		// resets.
		sharedPreferences.edit()
				.putString(Dao.loginUderID+"last_stop_activity", "NewStaffActivity_MultipleSchedule_For_Patient_Two")
				.commit();

		sharedPreferences.edit()
				.putString(Dao.loginUderID+"is_restart_activity", "yes")
				.commit();


		txt_timer_value=(TextView)findViewById(R.id.txt_timer_value);
        txt_patient_names=(TextView)findViewById(R.id.txt_patient_names);

        // The label is set only when a name is stored, otherwise the layout's own text stays.
        String patientName=sharedPreferences.getString(Dao.loginUderID+"pt_name_two","");
        if (!patientName.equals("")){
            txt_patient_names.setText(getString(R.string.Patients_Name) +" " +patientName);
        }


		String select_schedule_care_type = sharedPreferences.getString(
				Dao.loginUderID+"select_schedule_care_type_two", "");
		String careType_two = sharedPreferences.getString(
				Dao.loginUderID+"careType_two", "");
		sharedPreferences.getString(
				Dao.loginUderID+"show_offline_activity", "");

		Log.e("Bqual-->", "" + select_schedule_care_type);
		Log.e("BtEqual-->", "" + careType_two);

		// Expected to be a JSON array of objects, each with "id" and "activity_name"; an empty or
		// malformed string makes the JSONArray constructor throw, which is caught below and leaves
		// the flipper without pages.
		String staffActivity =sharedPreferences.getString(
				Dao.loginUderID+"is_valid_staff_activity_two", "");

		if(staffActivity==null&&staffActivity.equals("")){
			Log.e("Staff Activity Null","ELSe");
		}
		else {
			Log.e("Staff Activity Not Null","IF"+staffActivity.toString());
			try {
				JSONArray jsa = new JSONArray(staffActivity);
				// Refers to the page being filled and is replaced every fifth activity, so rows in
				// the else branch land on the page started most recently.
				View child = null;
				// five activities per flipper page
				for (int k = 1; k <= jsa.length(); k++) {
					JSONObject jsb = jsa.getJSONObject(k - 1);
					String json_activity_id = jsb.getString("id");
					final String json_activity_name = jsb.getString("activity_name");
					// Uses the activity id itself as the key with default false, the same key the
					// checkbox listener writes.
					boolean is_activity_save = sharedPreferences.getBoolean(
							json_activity_id, false);
					// Starts a new page by inflating the blank container, then adds this activity
					// as its first row; the container is cast to LinearLayout to append rows.
					if (k % 5 == 1) {
						child = getLayoutInflater().inflate(
								R.layout.blank_layout_multipleschedule_two, null);
						View viewadd1 = getLayoutInflater().inflate(
								R.layout.black_layout_with_checkbox_multipleschedule_two,
								null);
						((LinearLayout) child).addView(viewadd1);

						AppCompatCheckBox ckb_cp_1 = (AppCompatCheckBox) viewadd1
								.findViewById(R.id.ckb_cp_1);


						// Every row has this field, but only the "Other" row ever changes its
						// visibility.
						final EditText editText=(EditText)viewadd1.findViewById(R.id.edt_other_value);

						// On Done, empty text shakes the field and shows a red error; otherwise
						// the text is saved under validOtherText_two, one key shared by all rows,
						// and the keyboard is hidden. Returning true consumes Done, while other
						// actions return false and get default handling.
						editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
							@Override
							public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

								if (actionId == EditorInfo.IME_ACTION_DONE) {
									if (editText.getText().toString().equals("")) {
										erroredit(editText, "Enter Value");
									} else {
										String validOtherText=editText.getText().toString();
										sharedPreferences.edit().putString("validOtherText_two", validOtherText).commit();
										hideSoftKeyboard();
									}
									return true;
								}

								return false;
							}

						});


						// The stored state is applied before the listener is attached, so
						// restoring a checked box neither writes preferences again nor clears the
						// saved Other text.
						ckb_cp_1.setChecked(is_activity_save);
						// All six language branches do the same lookup: the translated label if
						// the map has the English name, else the name itself; any other language
						// shows the name unchanged.
						if (Dao.deviceLocal.equalsIgnoreCase("ko")) {
							if (Dao.language_key_map.containsKey(json_activity_name)){
								ckb_cp_1.setText(Dao.language_key_map.get(json_activity_name));
							}
							else {
								ckb_cp_1.setText(json_activity_name);
							}

						}
						else if (Dao.deviceLocal.equalsIgnoreCase("es")) {
							if (Dao.language_key_map.containsKey(json_activity_name)){
								ckb_cp_1.setText(Dao.language_key_map.get(json_activity_name));
							}
							else {
								ckb_cp_1.setText(json_activity_name);
							}

						}
						else if (Dao.deviceLocal.equalsIgnoreCase("ru")) {
							if (Dao.language_key_map.containsKey(json_activity_name)){
								ckb_cp_1.setText(Dao.language_key_map.get(json_activity_name));
							}
							else {
								ckb_cp_1.setText(json_activity_name);
							}
						}
						else if (Dao.deviceLocal.equalsIgnoreCase("vi")) {
							if (Dao.language_key_map.containsKey(json_activity_name)){
								ckb_cp_1.setText(Dao.language_key_map.get(json_activity_name));
							}
							else {
								ckb_cp_1.setText(json_activity_name);
							}
						}
						else if (Dao.deviceLocal.equalsIgnoreCase("zh")) {
							if (Dao.language_key_map.containsKey(json_activity_name)){

								ckb_cp_1.setText(Dao.language_key_map.get(json_activity_name));

							}
							else {
								ckb_cp_1.setText(json_activity_name);
							}

						}
						else if (Dao.deviceLocal.equalsIgnoreCase("fr")) {
							if (Dao.language_key_map.containsKey(json_activity_name)){
								ckb_cp_1.setText(Dao.language_key_map.get(json_activity_name));
							}
							else {
								ckb_cp_1.setText(json_activity_name);
							}

						}

						else {
							ckb_cp_1.setText(json_activity_name);
						}

						// The tag carries the activity id so the listener can read its preference
						// key back from the button.
						ckb_cp_1.setTag(json_activity_id);
						// A checked "Other" row reopens with its saved text visible; when no text
						// was saved the empty field is shown only if the id is "25", and otherwise
						// its visibility is left as the layout sets it.
						if(is_activity_save&&json_activity_name.equalsIgnoreCase("Other")){

								String other_screens_data=sharedPreferences.getString("validOtherText_two", "");
								if(!other_screens_data.equals("")&&other_screens_data!=null) {
									editText.setVisibility(View.VISIBLE);
									Log.e("Save Data", other_screens_data);
									editText.setText(other_screens_data);
								}
								else{
									Log.e("Save Data", "No Value");
									if(is_activity_save&&json_activity_name.equalsIgnoreCase("Other")){
										if(json_activity_id.equals("25")){
											editText.setVisibility(View.VISIBLE);
										}


									}
								}
						}else {
							Log.e("Value Clicked Else--->", json_activity_name + "--->" + is_activity_save);
						}

						// Each toggle is committed at once under the activity id. Unchecking
						// "Other" hides and empties the field and clears validOtherText_two so the
						// old text is not restored later.
						ckb_cp_1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
								String main_activity_id=compoundButton.getTag().toString();

								sharedPreferences.edit().putBoolean(main_activity_id, b).commit();
								if(b&&json_activity_name.equalsIgnoreCase("Other")){
									editText.setVisibility(View.VISIBLE);
								}
								else if(!b&&json_activity_name.equalsIgnoreCase("Other")){
									editText.setVisibility(View.GONE);
									editText.setText("");
									editText.setHint("Add Other Activity");
									sharedPreferences.edit().putString("validOtherText_two","").commit();
								}
							}
						});
						// The page is added to the flipper once, right after its first row; later
						// rows are appended to the same child and so appear on this page.
						viewflip_activity.addView(child);
					} else {
						// Second to fifth rows of a page go into the page created in an earlier
						// iteration.
						View viewadd1 = getLayoutInflater()
								.inflate(R.layout.black_layout_with_checkbox_multipleschedule_two, null);
						((LinearLayout) child).addView(viewadd1);

						AppCompatCheckBox ckb_cp_1 = (AppCompatCheckBox) viewadd1
								.findViewById(R.id.ckb_cp_1);

						final EditText editText=(EditText)viewadd1.findViewById(R.id.edt_other_value);

						editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
							@Override
							public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

								if (actionId == EditorInfo.IME_ACTION_DONE) {
									if (editText.getText().toString().equals("")) {
										erroredit(editText, "Enter Value");
									} else {
										String validOtherText=editText.getText().toString();
										sharedPreferences.edit().putString("validOtherText_two", validOtherText).commit();
										hideSoftKeyboard();
									}
									return true;
								}
								return false;

							}

						});



						// Same restore, labelling, tagging and "Other" handling as the first row
						// of a page.
						ckb_cp_1.setChecked(is_activity_save);
						if (Dao.deviceLocal.equalsIgnoreCase("ko")) {
							if (Dao.language_key_map.containsKey(json_activity_name)){
								ckb_cp_1.setText(Dao.language_key_map.get(json_activity_name));
							}
							else {
								ckb_cp_1.setText(json_activity_name);
							}
						}
						else if (Dao.deviceLocal.equalsIgnoreCase("es")) {
							if (Dao.language_key_map.containsKey(json_activity_name)){
								ckb_cp_1.setText(Dao.language_key_map.get(json_activity_name));
							}
							else {
								ckb_cp_1.setText(json_activity_name);
							}
						}
						else if (Dao.deviceLocal.equalsIgnoreCase("ru")) {
							if (Dao.language_key_map.containsKey(json_activity_name)){
								ckb_cp_1.setText(Dao.language_key_map.get(json_activity_name));
							}
							else {
								ckb_cp_1.setText(json_activity_name);
							}
						}
						else if (Dao.deviceLocal.equalsIgnoreCase("vi")) {
							if (Dao.language_key_map.containsKey(json_activity_name)){
								ckb_cp_1.setText(Dao.language_key_map.get(json_activity_name));
							}
							else {
								ckb_cp_1.setText(json_activity_name);
							}
						}
						else if (Dao.deviceLocal.equalsIgnoreCase("zh")) {
							if (Dao.language_key_map.containsKey(json_activity_name)){
								ckb_cp_1.setText(Dao.language_key_map.get(json_activity_name));
							}
							else {
								ckb_cp_1.setText(json_activity_name);
							}
						}
						else if (Dao.deviceLocal.equalsIgnoreCase("fr")) {
							if (Dao.language_key_map.containsKey(json_activity_name)){
								ckb_cp_1.setText(Dao.language_key_map.get(json_activity_name));
							}
							else {
								ckb_cp_1.setText(json_activity_name);
							}
						}

						else {
							ckb_cp_1.setText(json_activity_name);
						}
						ckb_cp_1.setTag(json_activity_id);

						if(is_activity_save&&json_activity_name.equalsIgnoreCase("Other")){

								String other_screens_data=sharedPreferences.getString("validOtherText_two", "");
								if(!other_screens_data.equals("")&&other_screens_data!=null) {
									editText.setVisibility(View.VISIBLE);
									Log.e("Save Data", other_screens_data);
									editText.setText(other_screens_data);
								}
								else{
									if(is_activity_save&&json_activity_name.equalsIgnoreCase("Other")){
										if(json_activity_id.equals("25")){
											editText.setVisibility(View.VISIBLE);
										}
									}
									Log.e("Save Data", "No Value");
								}
						}else {
							Log.e("Value Clicked Else--->", json_activity_name + "--->" + is_activity_save);
						}
						// Same behaviour as the first-row listener, with an extra log of the id
						// and new state.
						ckb_cp_1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
								String main_activity_id=compoundButton.getTag().toString();
								Log.e("Value Clicked--->",main_activity_id+"--->"+b);
								sharedPreferences.edit().putBoolean(main_activity_id, b).commit();
								if(b&&json_activity_name.equalsIgnoreCase("Other")){
									editText.setVisibility(View.VISIBLE);
								}
								else if(!b&&json_activity_name.equalsIgnoreCase("Other")){
									editText.setVisibility(View.GONE);
									editText.setText("");
									editText.setHint("Add Other Activity");
									sharedPreferences.edit().putString("validOtherText_two","").commit();
								}
							}
						});

					}

				}

			} catch (JSONException e) {
				// A failure part way through keeps the pages already built for the elements before
				// the bad one.
				e.printStackTrace();
			}

		}


		// Steps one page back and saves the index; on the first page the reset dialog is shown
		// instead of leaving directly.
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int position = viewflip_activity.getDisplayedChild();
				if(position>0) {
					position = position - 1;
					Log.e("current Child", "" + position);
					sharedPreferences.edit()
							.putString(Dao.loginUderID+"view_pager_current_child_two", position+"").commit();
					viewflip_activity.setDisplayedChild(position);
				}
				else{
					clearActivityAndBack();
				}
			}
		});

		// Steps one page forward and saves the index; on the last page the checked activities are
		// collected instead.
		btn_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int position = viewflip_activity.getDisplayedChild();
				int totalchild = viewflip_activity.getChildCount();
				// For example, with three pages lastChild is 2, so positions 0 and 1 advance and
				// position 2 goes on to collect the selection.
				int lastChild=totalchild-1;
				Log.e("current Child", "" + position);
				Log.e("totalchild Child", "" + lastChild);
				if(position<lastChild) {
					Log.e("Call","if--->"+position+"-->"+lastChild);
					position=position+1;
					sharedPreferences.edit()
							.putString(Dao.loginUderID+"view_pager_current_child_two", position+"").commit();
					viewflip_activity.setDisplayedChild(position);
				}
				else{
					Log.e("Call","ELSe--->");
					//						goto Weekly Comments Scree
					sharedPreferences.getString(
							Dao.loginUderID+"select_schedule_care_type_two", "");
					sharedPreferences.getString(
							Dao.loginUderID+"careType_two", "");

					sharedPreferences.getString(
							Dao.loginUderID+"show_offline_activity", "");


					// The selection is rebuilt from the stored booleans by re-reading the JSON,
					// not by scanning the checkbox views.
					String staffActivity =sharedPreferences.getString(
							Dao.loginUderID+"is_valid_staff_activity_two", "");

					String activitiesWithSpac="";
					String activitiesWithNameSpace="";
					String json_activity="";
					boolean check=false;

					if(staffActivity==null&&staffActivity.equals("")){
					}
					else {
						Log.e("Staff Activity Not Null","IF"+staffActivity.toString());
						try {
							JSONArray jsa = new JSONArray(staffActivity);
							// Checked items are joined in array order; for example ids 1 and 25
							// named "Complete/Partial Bath" and "Other" give "1|25" and
							// "Complete/Partial Bath|Other".
							for(int k=1;k<=jsa.length();k++) {
								JSONObject jsb = jsa.getJSONObject(k - 1);
								String json_activity_id = jsb.getString("id");
								json_activity = jsb.getString("activity_name");
								boolean is_activity_save = sharedPreferences.getBoolean(
										json_activity_id, false);
								// Both check and json_activity are overwritten on every pass, so
								// after the loop they reflect the final array element, not the
								// selection as a whole.
								check=is_activity_save;
								if(is_activity_save){
									// selected ids and names are joined with "|"
									if(activitiesWithSpac.equals("")){
										activitiesWithNameSpace=json_activity;
										activitiesWithSpac=json_activity_id;

									}
									else {
										activitiesWithSpac = activitiesWithSpac + "|" + json_activity_id;
										activitiesWithNameSpace=activitiesWithNameSpace+"|"+json_activity;
									}
								}
							}
							Log.e("activitiesWithSpac","activitiesWithSpac values"+activitiesWithSpac);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					// With nothing checked a toast asks for a selection and the screen stays on
					// its last page.
					if(activitiesWithSpac.equals("") || activitiesWithSpac == null) {
						Toast.makeText(NewStaffActivity_MultipleSchedule_For_Patient_Two.this, R.string.Please_Select_Activity,
								Toast.LENGTH_SHORT).show();

					}
					else{
						String saveData=sharedPreferences.getString("validOtherText_two","");
						Log.e("saveData",saveData+"Check-->"+check);
						Log.e("json_activity",saveData+"Check-->"+json_activity);
						Log.e("saveData",saveData+"Check-->"+saveData);
						// The joined ids and names go under per-user keys; this activity is not
						// finished, so going back from the next screen returns here.
						sharedPreferences.edit().putString(
								Dao.loginUderID+"patient_two_activity",
								activitiesWithSpac).commit();
						sharedPreferences.edit().putString(
								Dao.loginUderID+"patient_two_activity_name",
								activitiesWithNameSpace).commit();

						Log.e("Check Condition value",json_activity+"-->"+check+"-->"+saveData);
						Intent webpage2
								= new Intent(NewStaffActivity_MultipleSchedule_For_Patient_Two.this,WeeklyCommentFirstScreen_MultipleSchedule_For_Patient_Two.class);
						startActivity(webpage2);
						overridePendingTransition(R.anim.enter_from_right,
								R.anim.exit_to_left);
					}


				}

			}
		});

		// Restores the page saved by back or next; ViewAnimator wraps an index past the last page
		// to the first, and the value is always written as a plain integer string.
		String viewpagerposition=sharedPreferences.getString(
				Dao.loginUderID+"view_pager_current_child_two", "");
		if(!viewpagerposition.equals("")){
			viewflip_activity.setDisplayedChild(Integer.parseInt(viewpagerposition));
		}

		// Created on the main thread in onCreate, so ticks run there and may touch views. A
		// missing time-in value or a parse error skips printDifferenceTimerValue, which means no
		// next tick is scheduled and the label stays as it is until the next onResume.
		timerHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 0:
						try{
							String DateisTimeINValues = sharedPreferences.getString(Dao.loginUderID+"is_Timein_For_TimerCalculate", "");
							if(!DateisTimeINValues.equals("")) {
								SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a",Locale.ENGLISH);
								sdf.setTimeZone(TimeZone.getTimeZone("US/Eastern"));
								String currentDateandTime = sdf.format(Calendar.getInstance().getTime()).toUpperCase();
								Date d1 = null;
								Date d2 = null;
								d1 = sdf.parse(DateisTimeINValues);
								d2 = sdf.parse(currentDateandTime);
								printDifferenceTimerValue(d1,d2);
							}
						}catch(Exception e) {
							e.printStackTrace();
						}
				}
			}
		};

	}


	/* Shows the time elapsed since time-in and schedules the next tick */
	public void printDifferenceTimerValue(Date startDate, Date endDate){
		//milliseconds
		long different = endDate.getTime() - startDate.getTime();

		long secondsInMilli = 1000;
		long minutesInMilli = secondsInMilli * 60;
		long hoursInMilli = minutesInMilli * 60;
		// Integer division splits the difference; for example 3,725,000 ms gives 1 hour, a
		// remainder of 125,000 gives 2 minutes, and a remainder of 5,000 gives 5 seconds, shown as
		// "01:02:05". Hours are not capped, so 30 hours shows as "30".
		long elapsedHours = different / hoursInMilli;
		different = different % hoursInMilli;

		long elapsedMinutes = different / minutesInMilli;
		different = different % minutesInMilli;

		long elapsedSeconds = different / secondsInMilli;

		txt_timer_value.setText(String.format("%02d:%02d:%02d", elapsedHours, elapsedMinutes,elapsedSeconds));
		// Re-posting every Dao.timerINDifferPass milliseconds forms the tick loop; both dates pass
		// through the same US/Eastern formatter, so the difference is elapsed time to the second.
		timerHandler.sendEmptyMessageDelayed(0,Dao.timerINDifferPass);

	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.e("Resume", "Resume");
		// The first tick runs at once so the label is current as soon as the screen shows.
		timerHandler.sendEmptyMessage(0);

	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.e("Pause", "Pause");
		// Removing pending ticks ends the loop while the screen is hidden; onResume starts it
		// again.
		timerHandler.removeMessages(0);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.e("Des", "DEs");
		if(timerHandler!=null)
		{
			timerHandler=null;
		}

	}

	@Override
	public void onBackPressed(){
		// Behaves exactly like the back button: the system back key pages backwards and only
		// leaves the screen through the reset dialog.
		int position = viewflip_activity.getDisplayedChild();
		if(position>0) {
			position = position - 1;
			Log.e("current Child", "" + position);
			sharedPreferences.edit()
					.putString(Dao.loginUderID+"view_pager_current_child_two", position+"").commit();
			viewflip_activity.setDisplayedChild(position);
		}
		else{
			clearActivityAndBack();
		}
	}



	/* Asks to reset the activities and goes back to the time-in screen */
	public void clearActivityAndBack() {

		// Yes marks the time-in screen as last stop, sets the restart flag, records "Two" as the
		// last staff activity screen, then opens the time-in screen; No just closes the dialog.
		new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(R.string.reset_activity_title)
				.setMessage(R.string.reset_activities)
				.setPositiveButton(R.string.yes,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int whichButton) {

								sharedPreferences
										.edit()
										.putString(Dao.loginUderID+"last_stop_activity",
												"TimeINScreen_MultipleSchedule")
										.commit();
								sharedPreferences.edit()
										.putString(Dao.loginUderID+"is_restart_activity", "yes")
										.commit();
								sharedPreferences
										.edit()
										.putString(Dao.loginUderID+"Last_Staff_Activity_Screen",
												"Two").commit();
								Intent webpage2 = new Intent(
										NewStaffActivity_MultipleSchedule_For_Patient_Two.this,
										TimeINScreen_MultipleSchedule.class);
								startActivity(webpage2);
								overridePendingTransition(R.anim.enter_from_left,
										R.anim.exit_to_right);
								// Finishing removes this screen so going back from the time-in
								// screen does not return to it.
								finish();
							}
						}).setNegativeButton(R.string.no, null).show();
	}
	/* Add Staff Activity Error */
	private void erroredit(EditText editTxt, String text) {
		// The span colours the whole message red and setError shows it on the field after the
		// shake.
		editTxt.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
		ForegroundColorSpan errorColor = new ForegroundColorSpan(Color.parseColor("#CC0000"));
		SpannableStringBuilder errorText = new SpannableStringBuilder(text);
		errorText.setSpan(errorColor, 0, text.length(), 0);
		editTxt.setError(errorText);
	}


	public void hideSoftKeyboard(){
		// With no focused view there is no window token to use, so the keyboard is left alone.
		if(getCurrentFocus()!=null) {
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
					Context.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(
					getCurrentFocus().getWindowToken(), 0);
		}
	}
	/**
	 * Any non-empty frag_type extra sets Dao.isForceLogout; an empty value leaves it unchanged.
	 */
	public class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle b = intent.getExtras();
			String c = b.getString("frag_type");
			if (!c.equals("")) {
				Dao.isForceLogout = true;
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// onCreate takes the user id from preferences rather than from this bundle, and uses a
		// non-null bundle only as the signal to fill the translation map.
		outState.putString("Dao.loginUderID",Dao.loginUderID);
	}
}
