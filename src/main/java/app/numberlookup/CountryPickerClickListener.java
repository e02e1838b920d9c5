/*
 * Click listener that opens its country picker as a dialog fragment in the activity's support
 * fragment manager, under the tag "COUNTRY_PICKER".
 */
package app.numberlookup;

import android.view.View;

import countrypicker.CountryPickerDialog;

import com.calrevex.maplocation.changes.NumberSearch.NextContSelectedActivity;

// Shows the country picker dialog when clicked
public class CountryPickerClickListener implements View.OnClickListener {
    public final NextContSelectedActivity activity;
    public final CountryPickerDialog picker;

    public CountryPickerClickListener(NextContSelectedActivity activity, CountryPickerDialog picker) {
        this.activity = activity;
        this.picker = picker;
    }

    @Override
    public void onClick(View v) {
        picker.show(activity.getSupportFragmentManager(), "COUNTRY_PICKER");
    }
}
