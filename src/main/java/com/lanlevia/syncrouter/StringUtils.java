/*
 * Static string helpers: join concatenates vector elements with a delimiter, and toAlphaNumeric
 * filters characters.
 */
package com.lanlevia.syncrouter;

import java.util.Vector;

public class StringUtils {
    public static String join(Vector pipe) {
        return join(", ", pipe);
    }
    
    /**
     * Keeps only digits and uppercase A to Z, so lowercase letters, spaces and punctuation are
     * dropped.
     */
    public static String toAlphaNumeric(String value)
    {
    	StringBuffer buffer = new StringBuffer(value.length());
    	char[] cArray = value.toCharArray();
    	for (int i = 0 ; i < cArray.length ; i++){
    		if (Character.isDigit(cArray[i])){
    			buffer.append(cArray[i]);
    		}
    		
    		if (cArray[i] >= 'A' && cArray[i] <= 'Z' ){
    			buffer.append(cArray[i]);
    		}
    	}
    	
    	return buffer.toString();
    }
    public static String join(String delim, Vector pipe) {
        // Handle a null or empty pipe
        if (pipe == null || pipe.size() == 0) {
            // Callers get null, not an empty string, for a null or empty vector.
            return null;
        }

        // Each element is converted through string conversion, so a null element becomes the text
        // "null".
        String result = String.valueOf(pipe.elementAt(0));
        
        for (int i = 1; i < pipe.size(); i++) {
            result += delim + pipe.elementAt(i);
        }

        return result;
    }
}
