package lib.text.format.util;

public class StringUtils {

    /** A StringBuilder that starts with the given text. */
    public static StringBuilder builder(String start) {
        // A null start throws NullPointerException.
        return new StringBuilder(start);
    }
}
