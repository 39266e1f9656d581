/*
 * Callback contract: onSuccess for usable results, onError for rejected parsed results, onFail for
 * transport failures.
 */
package com.dradedex.app.api;

import com.dradedex.app.model.BaseResult;

public interface ResultListener<T extends BaseResult>
{
  public void onSuccess(T response);
  
  public void onFail(T response);

  public void onError(T response);
}
