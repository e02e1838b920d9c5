/*
 * Builds the dialog afresh on each create. It fills codes with libphonenumber's supported regions,
 * sorts them by display name, and makes one text row per code. A tap takes the code at the tapped
 * index from that same list and reports it to pickerBinding, which must be set before the user
 * taps.
 */
package countrypicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Lists the countries numbers can be dialled in, by name, and hands the one tapped to
 * {@link #pickerBinding}. Names come from the platform, dial codes from libphonenumber. The
 * argument "dialogTitle" is the dialog's title.
 */
public class CountryPickerDialog extends DialogFragment {
    /** The dialog theme, one of AlertDialog's THEME_ constants (0 for the app's own). */
    public static int dialogStyle;

    public ClickHandler pickerBinding;

    /** Region codes in the order shown, sorted by country name. */
    public final List<String> codes = new ArrayList<>();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        PhoneNumberUtil util = PhoneNumberUtil.getInstance();
        // Cleared first so that a recreated dialog doesn't append a second copy and row indexes
        // still match codes.
        codes.clear();
        codes.addAll(util.getSupportedRegions());
        // Names come from the default locale, so the order follows the device language and ignores
        // case.
        Collections.sort(codes, (a, b) -> nameOf(a).compareToIgnoreCase(nameOf(b)));
        String[] rows = new String[codes.size()];
        for (int i = 0; i < rows.length; i++) {
            String code = codes.get(i);
            // In an English locale, "US" gives its flag, two spaces, "United States", two spaces
            // and "+1".
            rows[i] = flagOf(code) + "  " + nameOf(code) + "  +" + util.getCountryCodeForRegion(code);
        }
        Bundle arguments = getArguments();
        return new AlertDialog.Builder(requireActivity(), dialogStyle)
                .setTitle(arguments == null ? null : arguments.getString("dialogTitle"))
                .setItems(rows, (dialog, which) -> {
                    String code = codes.get(which);
                    pickerBinding.onSelectCountry(nameOf(code), code,
                            "+" + util.getCountryCodeForRegion(code), flagOf(code));
                })
                .create();
    }

    static String nameOf(String code) {
        return new Locale("", code).getDisplayCountry();
    }

    /** The two regional-indicator letters that platforms draw as the region's flag. */
    static String flagOf(String code) {
        StringBuilder flag = new StringBuilder();
        for (char letter : code.toCharArray()) {
            // Each letter becomes regional indicator A plus the letter's offset from 'A'. For
            // example, 'U' is 20 past 'A', giving 0x1F1E6 + 20 = 0x1F1FA. Only upper-case codes
            // map correctly.
            flag.appendCodePoint(0x1F1E6 + letter - 'A');
        }
        return flag.toString();
    }
}
