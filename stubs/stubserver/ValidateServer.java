// Stand-in for the number validate API the app calls (an outside service): a loopback server
// that computes the API's answer with libphonenumber and its geocoder and carrier data.
package stubserver;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberToCarrierMapper;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;
import com.google.i18n.phonenumbers.geocoding.PhoneNumberOfflineGeocoder;

import java.io.IOException;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** Answers /api/validate?access_key=..&number=..&country_code=..&format=.. */
public class ValidateServer extends StubServer {
    public ValidateServer(int port) throws IOException {
        super(port, "/api/validate");
    }

    @Override
    protected String answer(Map<String, String> query) throws JSONException {
        String key = query.get("access_key");
        // Any non-empty key is accepted here, unlike the real validate API, which answers an error
        // for a key it does not know.
        if (key == null || key.isEmpty()) {
            return new JSONObject().put("success", false).put("error", new JSONObject()
                    .put("code", 101).put("type", "missing_access_key")
                    .put("info", "You have not supplied an API Access Key. [Required format: access_key=YOUR_ACCESS_KEY]"))
                    .toString();
        }
        String number = query.getOrDefault("number", "");
        String region = query.getOrDefault("country_code", "").toUpperCase(Locale.ROOT);
        JSONObject result = validate(number, region);
        // A callback parameter is ignored here, while the real API wraps its answer in a call to
        // that function.
        return "1".equals(query.get("format")) ? result.toString(2) : result.toString();
    }

    private static JSONObject validate(String number, String region) throws JSONException {
        PhoneNumberUtil util = PhoneNumberUtil.getInstance();
        PhoneNumber parsed;
        try {
            parsed = util.parse(number, region);
        } catch (NumberParseException e) {
            parsed = null;
        }
        JSONObject result = new JSONObject().put("number", number.replaceAll("\\D", ""));
        if (parsed == null || !util.isValidNumber(parsed)) {
            return result.put("valid", false).put("local_format", "").put("international_format", "")
                    .put("country_prefix", "").put("country_code", "").put("country_name", "")
                    .put("location", "").put("carrier", "").put("line_type", JSONObject.NULL);
        }
        String regionCode = util.getRegionCodeForNumber(parsed);
        PhoneNumberUtil.PhoneNumberType type = util.getNumberType(parsed);
        return result.put("valid", true)
                .put("number", util.format(parsed, PhoneNumberUtil.PhoneNumberFormat.E164).substring(1))
                .put("local_format", util.format(parsed, PhoneNumberUtil.PhoneNumberFormat.NATIONAL).replaceAll("\\D", ""))
                .put("international_format", util.format(parsed, PhoneNumberUtil.PhoneNumberFormat.E164))
                .put("country_prefix", "+" + parsed.getCountryCode())
                .put("country_code", regionCode)
                .put("country_name", new Locale("", regionCode).getDisplayCountry(Locale.ENGLISH))
                .put("location", PhoneNumberOfflineGeocoder.getInstance().getDescriptionForNumber(parsed, Locale.ENGLISH))
                .put("carrier", PhoneNumberToCarrierMapper.getInstance().getNameForNumber(parsed, Locale.ENGLISH))
                .put("line_type", type == PhoneNumberUtil.PhoneNumberType.FIXED_LINE
                        ? "landline" : type.name().toLowerCase(Locale.ROOT));
    }
}
