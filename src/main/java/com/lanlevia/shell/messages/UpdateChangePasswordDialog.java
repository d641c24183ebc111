package com.lanlevia.shell.messages;

/**
 * 
 * Request to Launch or Update the Change Password Dialog
 * 
 */
public class UpdateChangePasswordDialog
{
    /**
     * Fixed at construction and only exposed through getIsForced.
     */
    private boolean isForced;

    /**
     * Initialise an instance of the class
     * 
     * @param isForced whether the password change is forced
     */
    public UpdateChangePasswordDialog(boolean isForced)
    {
        this.isForced = isForced;
    }

    /**
     * Get isForced
     * 
     * @return whether the password change is forced
     */
    public boolean getIsForced()
    {
    	return this.isForced;
    }
}
