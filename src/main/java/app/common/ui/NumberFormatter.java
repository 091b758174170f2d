/*
 * Inserts thousands separators into a digit string by walking it backward and reversing the
 * result.
 */
package app.common.ui;

public class NumberFormatter {

  @SuppressWarnings("SpellCheckingInspection")
  public static String formatThousands(String number) {
    try {
      number = number.replace(",", "");
      String result = "";
      for (int i = (number.length() - 1); i >= 0; i--) {
        // Strings of three characters or fewer, after commas are stripped, come back unchanged; an
        // empty string skips the loop and returns empty.
        if (number.length() <= 3)
          return number;

        // The length modulo 3 picks which indexes get a comma. For "1234567" (7 digits), commas
        // follow indexes 4 and 1, building "765,432,1", which reverses to "1,234,567".
        if (number.length() % 3 == 0) {
          if (i == 3 || i == 6 || i == 9 || i == 12)
            result += number.substring(i, i + 1) + ",";
          else
            result += number.substring(i, i + 1);
        } else if (number.length() % 3 == 1) {
          if (i == 1 || i == 4 || i == 7 || i == 10)
            result += number.substring(i, i + 1) + ",";
          else
            result += number.substring(i, i + 1);
        } else if (number.length() % 3 == 2) {
          if (i == 2 || i == 5 || i == 8 || i == 11)
            result += number.substring(i, i + 1) + ",";
          else
            result += number.substring(i, i + 1);
        }
      }

      String resultFinal = "";
      for (int j = (result.length() - 1); j >= 0; j--) {
        resultFinal += result.substring(j, j + 1);
      }

      return resultFinal;
    } catch (NullPointerException e) {
      return "";
    }
  }
}
