package com.lanlevia.common;

import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.DigitsKeyListener;

import java.text.DecimalFormatSymbols;

/**
 * Restricts the input of a EditText box to digits, a leading minus sign and the locale's decimal separator.
 */
public class DecimalKeyListener extends DigitsKeyListener {

    /**
     * Accepts the separator whatever maxIntegerDigits is, with the default maxDigits of 14.
     */
    public DecimalKeyListener(int maxIntegerDigits) {
        this(maxIntegerDigits, false);
    }

    public DecimalKeyListener(int maxIntegerDigits, int maxDigits) {
        this(maxIntegerDigits, false);
        this.maxDigits = maxDigits;
    }

    public DecimalKeyListener(int maxIntegerDigits, boolean restrictToValidDecimalNumber) {
        super();
        this.maxIntegerDigits = 0;
        this.maxDigits = 14;
        this.maxIntegerDigits = maxIntegerDigits;

        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        // The separator comes from the default locale at construction time and is not updated
        // afterwards.
        decimalSeparator = symbols.getDecimalSeparator();

        // With restriction on and maxIntegerDigits of zero or less, the separator is not accepted
        // at all, so only whole numbers can be typed.
        if (restrictToValidDecimalNumber) {
            if (maxIntegerDigits > 0)
                acceptedChars = new char[] { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '-', decimalSeparator };
            else
                acceptedChars = new char[] { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '-' };
        }
        else {
            acceptedChars = new char[] { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '-', decimalSeparator };
        }
    }
    private boolean containsDigit(CharSequence s) {

        for (int i = 0; i < s.length(); i++) {
            if (Character.isDigit(s.charAt(i))) {
                return true;
            }

        }

        return false;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {
        // The base filter first drops characters outside acceptedChars. When it returns a
        // replacement, start and end are rebased onto that text.
        CharSequence result = super.filter(source, start, end, dest, dstart, dend);
        int oldLength = dest.length(); //original length dest, includes values on left of cursor and right of cursor
        CharSequence newS;
        if (result != null) {
            newS = result;
            start = 0;
            end = newS.length();
        }
        else newS = source;

        // Same as oldLength: dest before the edit, still including the range dstart..dend being
        // replaced.
        int length = dest.length();
        int newDecimalSeparatorPosition = -1;
        //check if there is a minus sign or a decimal point that already exists to the left of the cursor position
        int decimalPos = -1;
        // decimalPos records a '-' found left of the cursor; newDecimalSeparatorPosition records a
        // separator on either side.
        for (int i = 0; i < dstart; i++) {
            char c = dest.charAt(i);
            if (c == '-') {
                decimalPos = i;
            } else if (c == decimalSeparator)
                newDecimalSeparatorPosition = i;
        }
        //a minus sign to the right of the cursor rejects the input; also check for a decimal point there
        for (int i = dend; i < length; i++) {
            char c = dest.charAt(i);
            if (c == '-') {
                return  "";
            }
            else if (c == decimalSeparator)
                newDecimalSeparatorPosition = i;
        }

        SpannableStringBuilder sb = null;
        // Walks backwards so deleting character i from sb does not shift the characters still to
        // be checked.
        for (int i = end - 1; i >= start; i--) {
            char c = newS.charAt(i);
            boolean deleteChar = false;
            //a '-' is only allowed as the very first character, and only once
            if(c == '-'){
              // A '-' survives only as the first inserted character at position 0.
              if ((i == start) && (dstart == 0)){
                  if(decimalPos < 0) decimalPos = i;
                  else deleteChar = true;
              }
              else {
                  deleteChar = true;
              }
            } else if (c == decimalSeparator) {
                //if trying to insert a second decimal point, don't allow
                if (newDecimalSeparatorPosition >= 0) { //existing decimal point already detected
                    deleteChar = true;
                } else {
                    newDecimalSeparatorPosition = i;
                }
            }
            if (newDecimalSeparatorPosition >= 0) { //decimal point exists, therefore -- check the digits on either side of the separator
                int totalIntegerDigits = newDecimalSeparatorPosition;
                if (decimalPos >= 0)
                    totalIntegerDigits += decimalPos; //if dash also exists, need to take that into consideration

                if (dend <= newDecimalSeparatorPosition) { //if cursor is positioned to the left of the decimal point
                    if ((totalIntegerDigits > maxDigits) || (c == decimalSeparator &&
                            ((i != start) && !containsDigit(newS.subSequence(0, i)))))
                        deleteChar = true;
                }

                //check if any deletions need to take place to get number of digits (right of '.') to conform
                if ((dstart > newDecimalSeparatorPosition) && (oldLength - newDecimalSeparatorPosition > maxIntegerDigits) && //eg," 13.52" newDecimalSeparatorPosition = 2, oldS.length = 5, maxIntegerDigits = 2: therefore -- too many digits
                        (newDecimalSeparatorPosition < dest.length()) && (dest.charAt(newDecimalSeparatorPosition) == decimalSeparator)) { //the latter comparison is required when dstart = oldS.length, (ie. cursor appended to end)
                    deleteChar = true;
                }

                // E.g. with maxDigits 14, once dest holds more than 15 characters every inserted
                // character is rejected.
                if (length > maxDigits + 1) deleteChar = true; //total number of characters (including decimal separator) is above the accepted max
            }
            else { // number does not contain a decimal point
                int actualMaxDigits = maxDigits;
                // A '-' left of the cursor raises the limit by one; inserted text starting with
                // the separator is exempt.
                if (decimalPos > -1)
                    actualMaxDigits++; //if it contains a '-' the total number should be max + 1
                if (oldLength > actualMaxDigits && newS.charAt(0) != decimalSeparator) {
                    deleteChar = true; //already at the maximum number of digits
                }

            }
            if (deleteChar) {
                // A single rejected character returns "" without building a copy.
                if (end == start + 1) return ""; //only one char was inserted and this char does not need to be inserted
                // Built only for multi-character inserts such as pastes, so just the offending
                // characters are dropped.
                if (sb == null) sb = new SpannableStringBuilder(newS, start, end);

                sb.delete(i - start, i + 1 - start); //delete the current character
            }
        }
        if (sb != null) return sb;
        if (result != null) return result;
        // Null tells the framework to accept the source unchanged.
        return null;
    }

    @Override
    protected char[] getAcceptedChars() {
        return acceptedChars;
    }

    @Override
    public int getInputType() {
        return InputType.TYPE_CLASS_PHONE;
    }

    private int maxDigits;
    private int maxIntegerDigits;
    char decimalSeparator;
    private final char[] acceptedChars;
}
