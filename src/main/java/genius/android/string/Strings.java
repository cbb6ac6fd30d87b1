package genius.android.string;

public class Strings {

    /** a mainland mobile number: 11 digits starting with 1 */
    public static boolean isMobile(String s) {
        // matches() tests the whole string, so the pattern needs no anchors.
        return s.matches("1\\d{10}");
    }
}
