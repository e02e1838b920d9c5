package config;

/**
 * Settings of the number validate API: the access key, which remote config fills in, and the
 * endpoint the validate request goes to.
 */
public class ApiConfig {
    /** The API's access key, set from the remote config parameter "numverify_key". */
    public static String apiKey;

    /** The validate endpoint; a run may point it elsewhere, e.g. at a local server. */
    public static String validateUrl = "https://apilayer.net/api/validate";
}
