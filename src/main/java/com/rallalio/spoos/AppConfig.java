/*
 * Keeps app-wide settings as public static, mutable fields, so any class can read or overwrite
 * them and a change is seen everywhere in the process.
 */
package com.rallalio.spoos;

public class AppConfig {
    public static String adIntegrateUrl = "http://ads.example/adintegrate.json";
    public static String appTitle = "";
    public static String appLink = "";
    public static String privacyUrl = "";
    public static String shareText= "";
    public static String dataUrl= "http://data.example/morget.json";
    /**
     * Starts at zero and, being static, keeps its count until the process ends.
     */
    public static int loadAttempts=0;

    public static String apiKeyOne = "hthtrsd";

    public static String adUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

    public static String apiKeyTwo = "dgdgds";

    public static String apiKeyThree = "hthtrsd";


}
