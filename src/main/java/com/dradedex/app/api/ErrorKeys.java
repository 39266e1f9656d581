/*
 * Holds the JSON key names for error code, error message, error and time offset.
 */
package com.dradedex.app.api;

public class ErrorKeys
{
  public static String KEY_ERRCODE = "errcode";
  public static String KEY_ERRMSG = "errmsg";
  public static String KEY_ERROR = "error";
  public static String KEY_TIMEOFFSET = "timeoffset";

}
