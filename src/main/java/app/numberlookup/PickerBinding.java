package app.numberlookup;

import countrypicker.ClickHandler;
import countrypicker.CountryPickerDialog;

import com.calrevex.maplocation.changes.NumberSearch.NextContSelectedActivity;

/**
 * Pairs the activity with the country picker dialog it belongs to.
 */
public class PickerBinding implements ClickHandler {
    public final NextContSelectedActivity activity;
    public final CountryPickerDialog picker;

    public PickerBinding(NextContSelectedActivity activity, CountryPickerDialog picker) {
        this.activity = activity;
        this.picker = picker;
    }

}
