/*
 * Exception that carries the integer error code of a parsed result, with no message or cause.
 */
package com.dradedex.app.api;

public class ResponseException extends Exception
{
    private static final long serialVersionUID = 1L;

    private int responseCode;


    public ResponseException(int code)
    {
        super();
        this.responseCode = code;
    }

    public int getResponseCode()
    {
        return responseCode;
    }


}
