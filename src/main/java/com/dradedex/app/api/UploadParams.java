/*
 * Request parameters built only through create(). Putting a file swallows every exception, so a
 * put that throws returns quietly instead of failing the caller.
 */
package com.dradedex.app.api;

import java.io.File;
import java.io.FileNotFoundException;

public class UploadParams extends net.tsz.afinal.http.AjaxParams {

  private UploadParams()
  {
    super();
  }

  public static UploadParams create()
  {
    return new UploadParams();
  }

  @Override
  public void put(String key, File file)
  {
    try {
      super.put(key, file);
    } catch (FileNotFoundException e) {
    }catch (NullPointerException e)
    {

    }
    catch (Exception e) {
    }
  }
}
