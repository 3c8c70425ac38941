// Working replacement for the Sohu Changyan comment SDK (not served by any registry): a failed
// comment request; error_msg is the text to show.
package com.sohu.cyan.android.sdk.exception;

public class CyanException extends Exception
{
    public String error_msg;

    public CyanException(String message)
    {
        super(message);
        error_msg = message;
    }
}
