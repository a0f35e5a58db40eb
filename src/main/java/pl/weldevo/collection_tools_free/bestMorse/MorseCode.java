package pl.weldevo.collection_tools_free.bestMorse;

/**
 * Morse alphabet shared by the emitter and the interpreter. Codes are written with '.' and '-'.
 */
public class MorseCode {

    /**
     * Codes of the letters a..z, indexed by (letter - 'a').
     */
    public static String[] letters = {
        ".-", "-...", "-.-.", "-..", ".", "..-.", "--.", "....", "..", ".---",
        "-.-", ".-..", "--", "-.", "---", ".--.", "--.-", ".-.", "...", "-",
        "..-", "...-", ".--", "-..-", "-.--", "--.."
    };

    /**
     * Codes of the digits 0..9, indexed by (digit - '0').
     */
    public static String[] numbers = {
        "-----", ".----", "..---", "...--", "....-",
        ".....", "-....", "--...", "---..", "----."
    };

    /**
     * Turns lowercase letters and digits into signals: one space between the elements of a letter
     * and three spaces between letters. Chars without a code are skipped, so "sos" gives
     * ". . .   - - -   . . .".
     */
    public String translateText(String txt) {
        // Repeated concatenation is cheap enough for the short texts this handles.
        String out = "";
        for (int i = 0; i < txt.length(); i++) {
            // Uppercase letters, spaces and punctuation have no code, so "SOS" gives "" and "a b"
            // gives the same as "ab".
            String code = codeOf(txt.charAt(i));
            if (code == null) {
                continue;
            }
            // The three spaces come only between letters, never at either end.
            if (out.length() > 0) {
                out += "   ";
            }
            for (int j = 0; j < code.length(); j++) {
                if (j > 0) {
                    out += " ";
                }
                out += code.charAt(j);
            }
        }
        return out;
    }

    /**
     * Reads received signals back to lowercase letters and digits. One space separates the
     * elements of a letter, two or more separate letters, and spaces at either end are ignored.
     * Groups with no known code are skipped.
     */
    public String translateCode(String code) {
        String out = "";
        String trimmed = code.trim();
        if (trimmed.length() == 0) {
            return out;
        }
        // Splitting on two or more spaces matches translateText: ". . .   - - -" gives ". . ." and
        // "- - -".
        String[] groups = trimmed.split(" {2,}");
        for (int i = 0; i < groups.length; i++) {
            // Single spaces go, so ". . ." becomes "...", the form stored in the tables.
            String group = groups[i].replace(" ", "");
            char c = charOf(group);
            // 0 marks a group with no code.
            if (c != 0) {
                out += c;
            }
        }
        return out;
    }

    private static String codeOf(char c) {
        if (c >= 'a' && c <= 'z') {
            return letters[c - 'a'];
        }
        if (c >= '0' && c <= '9') {
            return numbers[c - '0'];
        }
        return null;
    }

    private static char charOf(String group) {
        // No letter code is also a digit code (letters have at most 4 signs, digits 5), so the
        // search order does not matter.
        for (int i = 0; i < letters.length; i++) {
            if (letters[i].equals(group)) {
                // Index back to its char, for example 18 gives 's'; decoding an encoded text gives
                // back its coded chars.
                return (char) ('a' + i);
            }
        }
        for (int i = 0; i < numbers.length; i++) {
            if (numbers[i].equals(group)) {
                return (char) ('0' + i);
            }
        }
        return 0;
    }
}
