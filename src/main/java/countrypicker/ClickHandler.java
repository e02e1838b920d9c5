package countrypicker;

/**
 * Receives the country chosen in a {@link CountryPickerDialog}.
 */
public interface ClickHandler {
    /**
     * @param name the country's name in the device language
     * @param code the ISO 3166 region code, e.g. "US"
     * @param dialCode the calling code with its plus sign, e.g. "+1"
     * @param flag the country's flag as a regional-indicator emoji
     */
    void onSelectCountry(String name, String code, String dialCode, String flag);
}
