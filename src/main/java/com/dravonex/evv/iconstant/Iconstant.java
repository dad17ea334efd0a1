/*
 * Declares shared string constants, mostly short request action names for client, patient,
 * clinician, date and login calls.
 */
package com.dravonex.evv.iconstant;

public interface Iconstant {
    String REQUEST_CREATE_CLIENT ="createclient";
    String REQUEST_FOR_GETPATIENTNAME ="getpatientforapp";
    String REQUEST_FOR_GETSTREETNAME ="getexistingcid";
    String REQUEST_FOR_GETCLINICIAN="getclinician";
    String REQUEST_FOR_GETCLINICIANBYID="getclinicianbyid";
    String REQUEST_FOR_GETDATE="getestdate";
    String REQUEST_FOR_GETPATIENTBYMRNUMBER="getpatientbymrn";
    /**
     * Unlike the short action names, this and BaseUrl are complete web addresses rather than
     * request names.
     */
    String REQUEST_FOR_UPLOADFILETOSERVER="http://files-host.example/vnote/admin/api/upload.php";
    String BaseUrl="https://service-backend.example/api/login";
    String REQUEST_FOR_LOGIN="adminlogin";

}
