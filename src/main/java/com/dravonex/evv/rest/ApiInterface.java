/*
 * Declares, as Retrofit annotations, the HTTP endpoints for login, staff and patient lookups,
 * schedule check-in and check-out, visit and PDF submissions with signature images, rewards,
 * messages and support reports, plus form posts to a shared PHP path and two geocode queries.
 * Retrofit generates the working client from the interface. Each method only builds a
 * Call<JSONObject>, and nothing goes over the network until the caller executes or enqueues that
 * Call. The interface holds no state, so the caller supplies the Authorization token on every
 * request that needs it. @FormUrlEncoded methods send @Field strings as one form body, while
 * @Multipart methods send each @Part RequestBody as its own part, which is how signature images
 * travel.
 */
package com.dravonex.evv.rest;

import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * Retrofit matches arguments by their annotations, so the Authorization header can come first,
 * last or in the middle of a parameter list, and callers must follow each declared order. The
 * first method posts up to three visits in one multipart request to api/CreateVisitsGroup. Its 28
 * fields per visit repeat with the suffix 1, 2 or 3, for example mr_number1, mr_number2 and
 * mr_number3, giving 84 parts. Retrofit leaves out any part whose RequestBody is null. Unlike the
 * single-visit upload, this method has no date_of_service, time_in, time_out or time_total parts,
 * but it does add is_time_online.
 */
public interface ApiInterface {

    //////////////////////////////////////////////////////////////////////////
    ///////////////////////////////Create Visit///////////////////////////////
    //////////////////////////////////////////////////////////////////////////

    @Headers("Accept: application/json")
    @Multipart
    @POST("api/CreateVisitsGroup")
    Call<JSONObject> sendNewPDFFileForMultipleSchedule(@Header("Authorization") String authorization,
                                                       @Part("mr_number1") RequestBody mr_number1,
                                                       @Part("patient_name1") RequestBody patient_name1,
                                                       @Part("caretype1") RequestBody caretype1,
                                                       @Part("clinician_id1") RequestBody clinician_id1,
                                                       @Part("clinician_name1") RequestBody clinician_name1,
                                                       @Part("patient_signature1\"; filename=\"myfile.png\" ") RequestBody patient_signature1,
                                                       @Part("clinician_signature1\"; filename=\"myfile2.png\" ") RequestBody clinician_signature1,
                                                       @Part("schedule_id1") RequestBody schedule_id1,
                                                       @Part("discipline1") RequestBody discipline1,
                                                       @Part("activitys1") RequestBody activitys1,
                                                       @Part("other_activity1") RequestBody other_activity1,
                                                       @Part("q1_answer1") RequestBody q1_answer1,
                                                       @Part("q1_comment1") RequestBody q1_comment1,
                                                       @Part("q2_answer1") RequestBody q2_answer1,
                                                       @Part("q2_comment1") RequestBody q2_comment1,
                                                       @Part("q3_answer1") RequestBody q3_answer1,
                                                       @Part("q3_comment1") RequestBody q3_comment1,
                                                       @Part("q4_answer1") RequestBody q4_answer1,
                                                       @Part("q4_comment1") RequestBody q4_comment1,
                                                       @Part("additional_comment1") RequestBody additional_comment1,
                                                       @Part("time_in_location1") RequestBody time_in_location1,
                                                       @Part("time_out_location1") RequestBody time_out_location1,
                                                       @Part("geo_location1") RequestBody geo_location1,
                                                       @Part("startDateTime1") RequestBody startDateTime1,
                                                       @Part("endDateTime1") RequestBody endDateTime1,
                                                       @Part("is_time_online1") RequestBody is_time_online1,
                                                       @Part("mr_exist1") RequestBody mr_exist1,
                                                       @Part("device_type1") RequestBody device_type1,

                                                       @Part("mr_number2") RequestBody mr_number2,
                                                       @Part("patient_name2") RequestBody patient_name2,
                                                       @Part("caretype2") RequestBody caretype2,
                                                       @Part("clinician_id2") RequestBody clinician_id2,
                                                       @Part("clinician_name2") RequestBody clinician_name2,
                                                       @Part("patient_signature2\"; filename=\"myfile.png\" ") RequestBody patient_signature2,
                                                       @Part("clinician_signature2\"; filename=\"myfile2.png\" ") RequestBody clinician_signature2,
                                                       @Part("schedule_id2") RequestBody schedule_id2,
                                                       @Part("discipline2") RequestBody discipline2,
                                                       @Part("activitys2") RequestBody activitys2,
                                                       @Part("other_activity2") RequestBody other_activity2,
                                                       @Part("q1_answer2") RequestBody q1_answer2,
                                                       @Part("q1_comment2") RequestBody q1_comment2,
                                                       @Part("q2_answer2") RequestBody q2_answer2,
                                                       @Part("q2_comment2") RequestBody q2_comment2,
                                                       @Part("q3_answer2") RequestBody q3_answer2,
                                                       @Part("q3_comment2") RequestBody q3_comment2,
                                                       @Part("q4_answer2") RequestBody q4_answer2,
                                                       @Part("q4_comment2") RequestBody q4_comment2,
                                                       @Part("additional_comment2") RequestBody additional_comment2,
                                                       @Part("time_in_location2") RequestBody time_in_location2,
                                                       @Part("time_out_location2") RequestBody time_out_location2,
                                                       @Part("geo_location2") RequestBody geo_location2,
                                                       @Part("startDateTime2") RequestBody startDateTime2,
                                                       @Part("endDateTime2") RequestBody endDateTime2,
                                                       @Part("is_time_online2") RequestBody is_time_online2,
                                                       @Part("mr_exist2") RequestBody mr_exist2,
                                                       @Part("device_type2") RequestBody device_type2,


                                                       @Part("mr_number3") RequestBody mr_number3,
                                                       @Part("patient_name3") RequestBody patient_name3,
                                                       @Part("caretype3") RequestBody caretype3,
                                                       @Part("clinician_id3") RequestBody clinician_id3,
                                                       @Part("clinician_name3") RequestBody clinician_name3,
                                                       @Part("patient_signature3\"; filename=\"myfile.png\" ") RequestBody patient_signature3,
                                                       @Part("clinician_signature3\"; filename=\"myfile2.png\" ") RequestBody clinician_signature3,
                                                       @Part("schedule_id3") RequestBody schedule_id3,
                                                       @Part("discipline3") RequestBody discipline3,
                                                       @Part("activitys3") RequestBody activitys3,
                                                       @Part("other_activity3") RequestBody other_activity3,
                                                       @Part("q1_answer3") RequestBody q1_answer3,
                                                       @Part("q1_comment3") RequestBody q1_comment3,
                                                       @Part("q2_answer3") RequestBody q2_answer3,
                                                       @Part("q2_comment3") RequestBody q2_comment3,
                                                       @Part("q3_answer3") RequestBody q3_answer3,
                                                       @Part("q3_comment3") RequestBody q3_comment3,
                                                       @Part("q4_answer3") RequestBody q4_answer3,
                                                       @Part("q4_comment3") RequestBody q4_comment3,
                                                       @Part("additional_comment3") RequestBody additional_comment3,
                                                       @Part("time_in_location3") RequestBody time_in_location3,
                                                       @Part("time_out_location3") RequestBody time_out_location3,
                                                       @Part("geo_location3") RequestBody geo_location3,
                                                       @Part("startDateTime3") RequestBody startDateTime3,
                                                       @Part("endDateTime3") RequestBody endDateTime3,
                                                       @Part("is_time_online3") RequestBody is_time_online3,
                                                       @Part("mr_exist3") RequestBody mr_exist3,
                                                       @Part("device_type3") RequestBody device_type3

    );


    /**
     * Both form fields are plain strings, and the token goes in the Authorization header. If
     * either field value is null, Retrofit leaves it out of the form body instead of sending an
     * empty value.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/updatestafftoken")
    Call<JSONObject> updateStaffToken(@Header("Authorization") String authorization,
                                      @Field("clinician_id") String clinicianId,
                                      @Field("device_token") String deviceToken);


    ///////////////////////log in
    @FormUrlEncoded
    @POST("api/login")
    Call<JSONObject> getLogin(
            @Field("email") String email,
            @Field("password") String password);

    /**
     * Uses the same api/login path as getLogin above, which sends the password under the field
     * name "password", while this variant sends it as "passw". Neither login call takes an
     * Authorization parameter or sets the Accept header, so both can be built before the caller
     * has any token.
     */
    @FormUrlEncoded
    @POST("api/login")
    Call<JSONObject> getLogin2(
            @Field("email") String email,
            @Field("passw") String password);

    /**
     * A GET with no body, so the token is the only input this request sends.
     */
    @Headers("Accept: application/json")
    @GET("api/getstaffs")
    Call<JSONObject> getClinician(@Header("Authorization") String authorization);

    /**
     * Has the same shape as getClinician, with the token as the only input and api/getpatients as
     * the path.
     */
    @Headers("Accept: application/json")
    @GET("api/getpatients")
    Call<JSONObject> getPatients(@Header("Authorization") String authorization);


    /**
     * The week is sent as a string exactly as the caller formats it. Authorization is declared
     * last here, so positional callers pass the token after the week.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/getpatientbyweek")
    Call<JSONObject> getPatientByWeek(
            @Field("clinician_name") String clinician_name,
            @Field("clinician_id") String clinician_id,
            @Field("week") String week,
            @Header("Authorization") String authorization

    );


    ///////////////////////attend api
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/getdatetime")
    Call<JSONObject> getTimeOUT(@Header("Authorization") String authorization, @Field("schedule_id") String schedule_id, @Field("is_attend") String is_attend);


    /**
     * Extends getTimeOUT, which sends only schedule_id and is_attend to api/getdatetime, with the
     * time-in latitude, longitude and a distance. All three are strings, so callers must turn
     * numbers into text first, for example 40.7128 becomes "40.7128". The longitude field name is
     * timein_log as written.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/getdatetimeNew")
    Call<JSONObject> getTimeOUTNew(@Header("Authorization") String authorization,
                                   @Field("schedule_id") String schedule_id,
                                   @Field("is_attend") String is_attend,
                                   @Field("timein_lat") String timein_lat,
                                   @Field("timein_log") String timein_log,
                                   @Field("distance_in") String distance_in

    );


    /**
     * Takes the same form fields as getTimeOUTNew but without distance_in, and posts them to
     * api/getdatetimeWithAddressNew.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/getdatetimeWithAddressNew")
    Call<JSONObject> getTimeOUTWithAddressNew(@Header("Authorization") String authorization,
                                              @Field("schedule_id") String schedule_id,
                                              @Field("is_attend") String is_attend,
                                              @Field("timein_lat") String timein_lat,
                                              @Field("timein_log") String timein_log

    );




    /**
     * Adds time_in_out to the coordinate and distance fields, giving six form fields in total.
     * getdatetimeScheduleGroup below has exactly the same parameter list, so the compiler cannot
     * tell a call to one from a call to the other, and only the path differs.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/getdatetimeSchedule")
    Call<JSONObject> getTimeOUTWithAddressNewschdule(@Header("Authorization") String authorization,
                                                     @Field("schedule_id") String schedule_id,
                                                     @Field("is_attend") String is_attend,
                                                     @Field("timein_lat") String timein_lat,
                                                     @Field("timein_log") String timein_log,
                                                     @Field("distance_in") String distance_in,
                                                     @Field("time_in_out") String time_in_out);


    /**
     * Sends patient and staff identity (mr_number, patient_name, staff_name, service) with the
     * coordinates, in place of a distance. The Java parameter staffName maps to the form field
     * staff_name. getdatetimeWithSchedule below declares the identical list, so choosing between
     * them changes only which path is hit.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/getdatetimeWithScheduleGroup")
    Call<JSONObject> getdatetimeWithScheduleGroup(@Header("Authorization") String authorization,
                                                  @Field("schedule_id") String schedule_id,
                                                  @Field("is_attend") String is_attend,
                                                  @Field("timein_lat") String timein_lat,
                                                  @Field("timein_log") String timein_log,
                                                  @Field("mr_number") String mr_number,
                                                  @Field("patient_name") String patient_name,
                                                  @Field("staff_name") String staffName,
                                                  @Field("service") String service,
                                                  @Field("time_in_out") String time_in_out);


    /**
     * Its parameter list matches getTimeOUTWithAddressNewschdule field for field, and the request
     * goes to api/getdatetimeScheduleGroup.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/getdatetimeScheduleGroup")
    Call<JSONObject> getdatetimeScheduleGroup(@Header("Authorization") String authorization,
                                              @Field("schedule_id") String schedule_id,
                                              @Field("is_attend") String is_attend,
                                              @Field("timein_lat") String timein_lat,
                                              @Field("timein_log") String timein_log,
                                              @Field("distance_in") String distance_in,
                                              @Field("time_in_out") String time_in_out);


    /**
     * Mirrors getdatetimeWithScheduleGroup above with the same nine form fields in the same order,
     * posted to api/getdatetimeWithSchedule instead.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/getdatetimeWithSchedule")
    Call<JSONObject> getdatetimeWithSchedule(@Header("Authorization") String authorization,
                                             @Field("schedule_id") String schedule_id,
                                             @Field("is_attend") String is_attend,
                                             @Field("timein_lat") String timein_lat,
                                             @Field("timein_log") String timein_log,
                                             @Field("mr_number") String mr_number,
                                             @Field("patient_name") String patient_name,
                                             @Field("staff_name") String staffName,
                                             @Field("service") String service,
                                             @Field("time_in_out") String time_in_out);


    /**
     * Sends the same four form fields as getTimeOUTWithAddressNew, declared on one line, and posts
     * them to api/getdatetimeWithAddress.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/getdatetimeWithAddress")
    Call<JSONObject> getTimeOUTWithAddress(@Header("Authorization") String authorization, @Field("schedule_id") String schedule_id, @Field("is_attend") String is_attend, @Field("timein_lat") String timein_lat, @Field("timein_log") String timein_log);


    /**
     * Takes only the token and a single time-in string as its form content.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/getdatetimeout")
    Call<JSONObject> getNewTimeOUT(@Header("Authorization") String authorization, @Field("time_in ") String time_in);

    /**
     * Sends the clinician id under the form field name clinicianid, with no underscore, unlike the
     * clinician_id field used elsewhere.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/getstaffbyCID")
    Call<JSONObject> getstaffbyCID(
            @Header("Authorization") String authorization,
            @Field("clinicianid") String clinicianid
    );

    /**
     * Both the date and the staff name are free-form strings, and the token is the last argument.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/getstaffbyDate")
    Call<JSONObject> getstaffbyDate(
            @Field("date") String date,
            @Field("staff_name") String staff_name, @Header("Authorization") String authorization
    );

    /**
     * The lookup is sent as a medical record number together with a staff name, and the token
     * comes last.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/getpatientsbyMR")
    Call<JSONObject> getpatientsbyMR(
            @Field("medical_record_number") String medical_record_number,
            @Field("staff_name") String staff_name, @Header("Authorization") String authorization
    );

    /**
     * All three values, including available, travel as strings, so a flag must be passed as text
     * such as "1".
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/updateschedule")
    Call<JSONObject> updateScheule(
            @Header("Authorization") String authorization,
            @Field("schedule_id") String schedule_id,
            @Field("schedule_table") String schedule_table,
            @Field("available") String available

    );

    /**
     * Posts to the same path with the same three fields as updateScheule. It declares no
     * Authorization parameter and no Accept header, so requests built from this method carry no
     * token.
     */
    @FormUrlEncoded
    @POST("api/updateschedule")
    Call<JSONObject> updateScheuleYes(
            @Field("schedule_id") String schedule_id,
            @Field("schedule_table") String schedule_table,
            @Field("available") String available

    );


    ///////////////////////weekly pdf create
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/weeklycreatePDF")
    Call<JSONObject> weeklyCreatePDF(
            @Field("mr_number") String mr_number,
            @Field("clinician_name") String clinician_name,
            @Field("patient_name") String patient_name,
            @Field("clinicianid") String clinicianid,
            @Field("week") String week,
            @Field("caretype") String caretype,
            @Header("Authorization") String authorization

    );


    /**
     * The patient_signature part name contains a closing quote and a filename. Retrofit writes
     * each part header as form-data; name="<value>", so this part becomes form-data;
     * name="patient_signature"; filename="myfile.jpg" ", which gives the signature a filename
     * while the other parts stay plain fields. Its media type comes from the RequestBody the
     * caller builds.
     */
    @Headers("Accept: application/json")
    @Multipart
    @POST("api/downloadPDF")
    Call<JSONObject> getDownloadPDF(
            @Part("mr_number") RequestBody mr_number,
            @Part("patient_name") RequestBody patient_name,
            @Part("date_of_service") RequestBody date_of_service,
            @Part("time_in") RequestBody time_in,
            @Part("time_out") RequestBody time_out,
            @Part("discipline") RequestBody discipline,
            @Part("patient_signature\"; filename=\"myfile.jpg\" ") RequestBody patient_signature,
            @Part("clinician_name") RequestBody clinician_name,
            @Part("time_in_location") RequestBody time_in_location,
            @Part("time_out_location") RequestBody time_out_location,
            @Part("geo_location") RequestBody geo_location,
            @Header("Authorization") String authorization

    );



    /**
     * Uploads one visit as 31 multipart parts, with the token header placed between clinician_id
     * and patient_signature. The two signature parts use the same filename technique as
     * getDownloadPDF, with myfile.png and myfile2.png, so the two images in one request carry
     * different filenames.
     */
    @Headers("Accept: application/json")
    @Multipart
    @POST("api/CreateVisits")
    Call<JSONObject> sendNewPDFFile(
            @Part("mr_number") RequestBody mr_number,
            @Part("date_of_service") RequestBody date_of_service,
            @Part("patient_name") RequestBody patient_name,
            @Part("time_in") RequestBody time_in,
            @Part("time_out") RequestBody time_out,
            @Part("time_total") RequestBody time_total,
            @Part("discipline") RequestBody discipline,
            @Part("clinician_name") RequestBody clinician_name,
            @Part("time_in_location") RequestBody time_in_location,
            @Part("time_out_location") RequestBody time_out_location,
            @Part("geo_location") RequestBody geo_location,
            @Part("activitys") RequestBody activitys,
            @Part("other_activity") RequestBody other_activity,
            @Part("q1_answer") RequestBody q1_answer,
            @Part("q1_comment") RequestBody q1_comment,
            @Part("q2_answer") RequestBody q2_answer,
            @Part("q2_comment") RequestBody q2_comment,
            @Part("q3_answer") RequestBody q3_answer,
            @Part("q3_comment") RequestBody q3_comment,
            @Part("q4_answer") RequestBody q4_answer,
            @Part("q4_comment") RequestBody q4_comment,
            @Part("additional_comment") RequestBody additional_comment,
            @Part("caretype") RequestBody caretype,
            @Part("mr_exist") RequestBody mr_exist,
            @Part("clinician_id") RequestBody clinician_id,
            @Header("Authorization") String authorization,
            @Part("patient_signature\"; filename=\"myfile.png\" ") RequestBody patient_signature,
            @Part("clinician_signature\"; filename=\"myfile2.png\" ") RequestBody clinician_signature,
            @Part("device_type") RequestBody device_type,
            @Part("schedule_id") RequestBody schedule_id,
            @Part("startDateTime") RequestBody startDateTime,
            @Part("endDateTime") RequestBody endDateTime
    );

    /**
     * Sends the same parts in the same order as sendNewPDFFile except startDateTime and
     * endDateTime, which leaves 29 parts, and posts them to api/personalcarePDF.
     */
    @Headers("Accept: application/json")
    @Multipart
    @POST("api/personalcarePDF")
    Call<JSONObject> sendDataForPDF(
            @Part("mr_number") RequestBody mr_number,
            @Part("date_of_service") RequestBody date_of_service,
            @Part("patient_name") RequestBody patient_name,
            @Part("time_in") RequestBody time_in,
            @Part("time_out") RequestBody time_out,
            @Part("time_total") RequestBody time_total,
            @Part("discipline") RequestBody discipline,
            @Part("clinician_name") RequestBody clinician_name,
            @Part("time_in_location") RequestBody time_in_location,
            @Part("time_out_location") RequestBody time_out_location,
            @Part("geo_location") RequestBody geo_location,
            @Part("activitys") RequestBody activitys,
            @Part("other_activity") RequestBody other_activity,
            @Part("q1_answer") RequestBody q1_answer,
            @Part("q1_comment") RequestBody q1_comment,
            @Part("q2_answer") RequestBody q2_answer,
            @Part("q2_comment") RequestBody q2_comment,
            @Part("q3_answer") RequestBody q3_answer,
            @Part("q3_comment") RequestBody q3_comment,
            @Part("q4_answer") RequestBody q4_answer,
            @Part("q4_comment") RequestBody q4_comment,
            @Part("additional_comment") RequestBody additional_comment,
            @Part("caretype") RequestBody caretype,
            @Part("mr_exist") RequestBody mr_exist,
            @Part("clinician_id") RequestBody clinician_id,
            @Header("Authorization") String authorization,
            @Part("patient_signature\"; filename=\"myfile.png\" ") RequestBody patient_signature,
            @Part("clinician_signature\"; filename=\"myfile2.png\" ") RequestBody clinician_signature,
            @Part("device_type") RequestBody device_type,
            @Part("schedule_id") RequestBody schedule_id
    );


    /**
     * No date is sent with this request; the form carries only staff_name, and the token goes in
     * the header.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/getScheduleByDate")
    Call<JSONObject> getScheduleByDate(
            @Header("Authorization") String authorization,
            @Field("staff_name") String staff_name);

    /**
     * Has the same inputs as getScheduleByDate, with staff_name as the only form field, and posts
     * to api/getScheduleByDay.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/getScheduleByDay")
    Call<JSONObject> getScheduleByDays(
            @Header("Authorization") String authorization,
            @Field("staff_name") String staff_name);






    /**
     * The staff id is the only form field; the token goes in the header.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/getstaffactivitys")
    Call<JSONObject> getstaffActivity(
            @Header("Authorization") String authorization,
            @Field("staff_id") String staff_id);

    /**
     * The three answers are sent as separate strings named question_1 to question_3, alongside the
     * staff name.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/SendMailForCovid19")
    Call<JSONObject> sendMailForCovid(
            @Header("Authorization") String authorization,
            @Field("staff_name") String staff_name,
            @Field("question_1") String question_1,
            @Field("question_2") String question_2,
            @Field("question_3") String question_3);



    /**
     * Identifies one patient service by medical record number, service code and service name.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/getpatientactivitys")
    Call<JSONObject> getpatientActivity(
            @Header("Authorization") String authorization,
            @Field("mr_number") String mr_number,
            @Field("service_code") String service_code,
            @Field("service_name") String service_name);



    /**
     * Batches the lookup for up to three patients using suffixes 1 to 3, and drops service_name.
     * Retrofit omits null fields, so a caller with two patients can leave mr_number3 and
     * service_code3 null.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/getpatientactivitysNew")
    Call<JSONObject> getpatientActivityNew(
            @Header("Authorization") String authorization,
            @Field("mr_number1") String mr_number1,
            @Field("service_code1") String service_code1,
            @Field("mr_number2") String mr_number2,
            @Field("service_code2") String service_code2,
            @Field("mr_number3") String mr_number3,
            @Field("service_code3") String service_code3
    );
    /**
     * Takes the same three form fields as getpatientActivity and posts them to
     * api/getpatientactivitysApp.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/getpatientactivitysApp")
    Call<JSONObject> getpatientactivitysApp(
            @Header("Authorization") String authorization,
            @Field("mr_number") String mr_number,
            @Field("service_code") String service_code,
            @Field("service_name") String service_name);



    /**
     * Takes the same six suffixed fields as getpatientActivityNew and posts them to
     * api/getpatientactivitysNewApp.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/getpatientactivitysNewApp")
    Call<JSONObject> getpatientactivitysNewApp(
            @Header("Authorization") String authorization,
            @Field("mr_number1") String mr_number1,
            @Field("service_code1") String service_code1,
            @Field("mr_number2") String mr_number2,
            @Field("service_code2") String service_code2,
            @Field("mr_number3") String mr_number3,
            @Field("service_code3") String service_code3
    );

    /**
     * A token-only GET with no query or body parameters.
     */
    @Headers("Accept: application/json")
    @GET("api/getactivity")
    Call<JSONObject> getActivity(@Header("Authorization") String authorization);

    /**
     * A token-only GET, the same shape as getActivity, sent to api/timeinout.
     */
    @Headers("Accept: application/json")
    @GET("api/timeinout")
    Call<JSONObject> getTime(@Header("Authorization") String authorization);

    /**
     * A token-only GET sent to api/getRewardCoupon.
     */
    @Headers("Accept: application/json")
    @GET("api/getRewardCoupon")
    Call<JSONObject> getRewardCoupon(@Header("Authorization") String authorization);

    /**
     * The start and end dates are passed through as strings, so their format is set by the caller;
     * the path spelling is as written.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/GetNotificationHistroyDate")
    Call<JSONObject> GetNotificationHistroyDate(@Header("Authorization") String authorization,
                                                @Field("staff_id") String staff_id,
                                                @Field("start_date") String start_date,
                                                @Field("end_date") String end_date
    );


    /**
     * The range uses the field names form_date and to_date as written, not the start_date and
     * end_date used by GetNotificationHistroyDate.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/GetStaffVisitsByDates")
    Call<JSONObject> GetStaffVisitsByDates(@Header("Authorization") String authorization,
                                                @Field("staff_id") String staff_id,
                                                @Field("form_date") String form_date,
                                                @Field("to_date") String to_date
    );

    /**
     * Here the staff id comes first and the token second.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/GetStaffRewardTransation")
    Call<JSONObject> getStaffRewardTransation(@Field("staff_id") String staff_id, @Header("Authorization") String authorization
    );

    /**
     * A redeem request pairs the staff id with the coupon id, and the token comes last.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/StaffRewardRedeem")
    Call<JSONObject> staffRewardRedeem(@Field("staff_id") String staff_id,
                                       @Field("coupon_id") String coupon_id,
                                       @Header("Authorization") String authorization
    );

    /**
     * Has the same parameter shape as getUpdateMessageByStaffId below; only the path differs.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/getMessageByStaffId")
    Call<JSONObject> getMessageByStaffId(
            @Field("staff_id") String staff_id, @Header("Authorization") String authorization
    );

    /**
     * Although the name starts with get, it posts the staff id to api/UpdateStaffMessageByStaffId.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/UpdateStaffMessageByStaffId")
    Call<JSONObject> getUpdateMessageByStaffId(
            @Field("staff_id") String staff_id, @Header("Authorization") String authorization
    );

    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/logout")
    Call<JSONObject> getLogout(@Header("Authorization") String authorization,
                               @Field("abc") String abc
    );

    /**
     * Sends twelve form fields describing the user, the agency, the device (OS, make, model, app
     * version), the reported issue and contact details.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/createSupport")
    Call<JSONObject> sentReport(@Header("Authorization") String authorization,
                                @Field("user_name") String user_name,
                                @Field("agency_id") String agency_id,
                                @Field("staff_name") String staff_name,
                                @Field("staff_id") String staff_id,
                                @Field("os_name") String os_name,
                                @Field("os_version") String os_version,
                                @Field("make_name") String make_name,
                                @Field("model_name") String model_name,
                                @Field("app_version") String app_version,
                                @Field("issues") String issues,
                                @Field("phoneno") String phoneno,
                                @Field("email_id") String email_id
    );

    /**
     * Opens a group of methods posting to the one path testsite/api/api.php with no Authorization
     * parameter and no Accept header. They differ only in the form fields they send, so the
     * request field value is what tells them apart in the body.
     */
    @FormUrlEncoded
    @POST("testsite/api/api.php")
    Call<JSONObject> getActiveZoneRequest(@Field("request") String request);

    /**
     * Sends an id together with the request value.
     */
    @FormUrlEncoded
    @POST("testsite/api/api.php")
    Call<JSONObject> getPhotoRequest(@Field("id") String id,@Field("request") String request);

    /**
     * Has the same two fields as getPhotoRequest, so the two methods send identical forms for the
     * same arguments.
     */
    @FormUrlEncoded
    @POST("testsite/api/api.php")
    Call<JSONObject> addNewTourIselfPackage(@Field("id") String id,@Field("request") String request);


    /**
     * Has the same id and request fields as the two methods above.
     */
    @FormUrlEncoded
    @POST("testsite/api/api.php")
    Call<JSONObject> addNewTourIselfAddOns(@Field("id") String id,@Field("request") String request);

    /**
     * Overloaded by the seven-argument updateUserTaskRequest at the end of the interface. Java
     * picks the overload by the argument list, so three strings select this one, which sends
     * username, password and request.
     */
    @FormUrlEncoded
    @POST("testsite/api/api.php")
    Call<JSONObject> updateUserTaskRequest(@Field("username") String username,
                                           @Field("password") String password,
                                           @Field("request") String request);



    /**
     * The request value is the only form field.
     */
    @FormUrlEncoded
    @POST("testsite/api/api.php")
    Call<JSONObject> getcityRequest(@Field("request") String request);



    /**
     * Sends address and key as query parameters on a GET, and Retrofit URL-encodes both values.
     * getCheckAddressIsCorrect below is declared identically, so any difference between them lies
     * in how callers use the result.
     */
    @GET("maps/api/geocode/json")
    Call<JSONObject> getCityResults(@Query("address") String address, @Query("key") String key);

    /**
     * Builds exactly the same request as getCityResults for the same address and key.
     */
    @GET("maps/api/geocode/json")
    Call<JSONObject> getCheckAddressIsCorrect(@Query("address") String address, @Query("key") String key);



    /**
     * The request value is the only form field.
     */
    @FormUrlEncoded
    @POST("testsite/api/api.php")
    Call<JSONObject> getApiVersionRequest(@Field("request") String request);
    /**
     * Has the same single request field as getApiVersionRequest.
     */
    @FormUrlEncoded
    @POST("testsite/api/api.php")
    Call<JSONObject> maintenceRequest(@Field("request") String request);

    /**
     * The int fields maxpg and pNum are converted to text with toString before encoding, so pNum 2
     * is sent as pNum=2. The string filters travel as given.
     */
    @FormUrlEncoded
    @POST("testsite/api/api.php")
    Call<JSONObject> updateUserTaskRequest(
            @Field("ascend") String ascend,
            @Field("id") String id,
            @Field("maxpg") int maxpg,
            @Field("pNum") int pNum,
            @Field("package_filter") String package_filter,
            @Field("request") String request,
            @Field("status_filter") String status_filter);


}
