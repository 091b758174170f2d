/*
 * Null and emptiness checks for text and lists, plus a phone number check that follows +98 number
 * forms.
 */
package app.common.ui;

import java.util.ArrayList;
import java.util.List;

public class ValidationUtils {

  public static boolean isEmptyCharSequence(CharSequence charSequence) {
    // Unlike isEmptyString, this check does not trim or ignore case, so " " and "NULL" count as
    // non-empty.
    return (charSequence == null ||
        charSequence.length() == 0 ||
        charSequence.equals("") ||
        charSequence.equals("null"));
  }

  public static boolean isEmptyString(String value) {
    return value == null || value.isEmpty() || value.trim().equals("") || value.trim().toLowerCase().equals("null");
  }

  public static boolean isEmptyArrayList(ArrayList data) {
    return (data == null || data.size() == 0);
  }

  public static boolean isEmptyList(List data) {
    return (data == null || data.size() == 0);
  }

  public static boolean isValidPhoneNumber(String phoneNumber, String prefix) {
    if (isEmptyString(phoneNumber))
      return false;

    // With +98, a 10-character number starting with 9 or an 11-character one starting with 0
    // passes. Other prefixes only need 5 to 15 characters. Characters are not checked to be
    // digits.
    if (prefix.trim().equals("+98")) {
      String firstChar = String.valueOf(phoneNumber.charAt(0));
      return (firstChar.trim().equals("9") && phoneNumber.length() == 10 ||
          firstChar.trim().equals("0") && phoneNumber.length() == 11);
    } else {
      return (phoneNumber.length() <= 15 && phoneNumber.length() >= 5);
    }
  }

}
