package app.numberlookup;

import countrypicker.ClickHandler;
import countrypicker.CountryPickerDialog;
import countrypicker.FlagDrawable;

import com.calrevex.maplocation.changes.NumberSearch.NextContSelectedActivity;

/**
 * Pairs the activity with the country picker dialog it belongs to: the country picked becomes the
 * activity's defaultCountry and fills its name, dial code and flag views, and the picker closes.
 */
public class PickerBinding implements ClickHandler {
    public final NextContSelectedActivity activity;
    public final CountryPickerDialog picker;

    public PickerBinding(NextContSelectedActivity activity, CountryPickerDialog picker) {
        this.activity = activity;
        this.picker = picker;
    }

    @Override
    public void onSelectCountry(String name, String code, String dialCode, String flag) {
        activity.defaultCountry = code;
        activity.countryNameText.setText(name);
        activity.countryCodeText.setText(dialCode);
        activity.countryFlag.setImageDrawable(new FlagDrawable(flag));
        picker.dismiss();
    }

}
