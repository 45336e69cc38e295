package androidbase.text;

public class SpecialCharChecker {

    /**
     * True when the text holds anything other than letters (of any script, with their combining
     * marks) and digits: punctuation, symbols, emoji or white space.
     */
    public static boolean has(String text) {
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            int type = Character.getType(cp);
            if (!Character.isLetterOrDigit(cp)
                    && Character.NON_SPACING_MARK != type
                    && Character.COMBINING_SPACING_MARK != type
                    && Character.ENCLOSING_MARK != type) {
                return true;
            }
            i += Character.charCount(cp);
        }
        return false;
    }
}
