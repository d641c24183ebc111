/*
 * Enum-like class with three fixed instances, Both, Up and Down, compared by reference.
 */
package com.lanlevia.syncrouter;

public class SyncDirection {

        // Enum values
        public static SyncDirection Both =new  SyncDirection(0); 
        public static SyncDirection Up 	 =new  SyncDirection(1); 
        public static SyncDirection Down =new  SyncDirection(2); 
        
        //Field 
        private int 		value;
        
        //Constructor
        private SyncDirection(int value)
        {
        	setValue(value);
        }
        /**
         * The match ignores case, and any other name, including null, falls through to Down.
         */
        public static SyncDirection valueOf(String givenName)
        {
    		if ("Both".equalsIgnoreCase(givenName)) {
    			return Both;
    		}else if ("Up".equalsIgnoreCase(givenName)) {
    			return Up;
    		} else{
    			return Down;
    		}
        }

		public int getValue() {
			return value;
		}

		public void setValue(int value) {
			this.value = value;
		}
}
