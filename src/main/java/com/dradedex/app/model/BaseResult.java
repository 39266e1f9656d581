/*
 * Base of each model here. The final parse(String) turns raw response text into a JSONObject,
 * reads the shared envelope (error code, error message, photo, friend flags, invite status, time
 * offset), and then calls the protected parse(JSONObject) hook that subclasses override for their
 * own keys. Callers test isAvailable, which holds only when the envelope set errno to 0. Nested
 * models are filled by calling the hook directly, so their envelope fields keep their defaults.
 */
package com.dradedex.app.model;

import android.text.TextUtils;

import com.dradedex.app.BaseApp;
import com.dradedex.app.api.ErrorKeys;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseResult implements Serializable, Cloneable {
	
	public int timeoffset;//服务器时间与本机时间的差值
	/**
	 * -800 is the value before any response is read and again after resetState. Any value but 0
	 * makes isAvailable false.
	 */
	public int errno = -800;
	public String photo;
	private int friendStatus;
	private String fiendStatusStr;
	private int invite_status;

	public int getErrorCode() {
		return errno;
	}
	
	public void setErrorCode(int errno) {
		this.errno = errno;
	}
	
	public int getTimeOffset() {
		return timeoffset;
	}
	
	public void setTimeOffset(int timeoffset) {
		this.timeoffset = timeoffset;
	}
	
	public boolean isAvailable() {
		return errno == 0;
	}

	public void resetState() {
		errno = -800;
	}

    public String errmsg;
    public String getErrorMsg() {
	    return errmsg;
    }
	/**
	 * get error message, and if we have an empty or "ok" error message,
	 * get it from the given string resource instead
	 * @param resId
	 * @return
	 */
	public String getErrorMsg(int resId) {
		// For example, an errmsg of "OK", "" or null gives the resource string, while any other
		// text is returned as is. errmsg itself is not changed.
		return !TextUtils.isEmpty(errmsg) && !errmsg.equalsIgnoreCase("ok") ? errmsg
				: BaseApp.getAppContext().getResources().getString(resId);
    }
	public void setErrorMsg(String errorMsg) {
		this.errmsg = errorMsg;
    }
	
	/**
	 * Empty text or text that is not a JSON object sets errno to -900 and returns before the hook
	 * runs, so subclass fields stay untouched.
	 */
	public final void parse(String result){
		if (TextUtils.isEmpty(result)) {
			setErrorCode(-900);
			return;
		}
		JSONObject ret;
		try {
			ret = new JSONObject(result);
		} catch (JSONException e) {
			setErrorCode(-900);
			return;
		}
		// errno changes only when the key is present, so a body without it keeps -800 and is not
		// available even if the hook fills data.
		if (ret.has(ErrorKeys.KEY_ERRCODE)) {
			setErrorCode(ret.optInt(ErrorKeys.KEY_ERRCODE));
		}
        // The KEY_ERRMSG value wins, and KEY_ERROR is used only when KEY_ERRMSG is absent.
        if(ret.has(ErrorKeys.KEY_ERRMSG)) {
            setErrorMsg(ret.optString(ErrorKeys.KEY_ERRMSG));
        } else if(ret.has(ErrorKeys.KEY_ERROR)) {
	        setErrorMsg(ret.optString(ErrorKeys.KEY_ERROR));
        }
        if(ret.has("photo")) {
        	photo = ret.optString("photo");
        }
        if(ret.has("isfriend")){
        	friendStatus = ret.optInt("isfriend");
        	fiendStatusStr = ret.optString("isfriendstr");
        }
        if(ret.has("invite_status")) {
        	try {
				invite_status = ret.getInt("invite_status");
			} catch (JSONException e) {
				e.printStackTrace();
			}
        }
		// An empty or whitespace-only message becomes null here, so getErrorMsg() returns null
		// rather than blanks and both resource fallbacks apply.
		if (TextUtils.isEmpty(errmsg) || errmsg.trim().length() == 0) {
			errmsg = null;
		}
		if(ret.has(ErrorKeys.KEY_TIMEOFFSET)) {
			setTimeOffset(ret.optInt(ErrorKeys.KEY_TIMEOFFSET));
		}
		// The hook runs last, after errno and errmsg are set, so a subclass such as
		// ClickListResult can branch on errno.
		parse(ret);
	}

	protected void parse(JSONObject json){

	}

	@Override
	public String toString() {
		return "BaseObject [errno=" + errno + ", errmsg=" + errmsg + ", timeoffset=" + timeoffset + ", photo=" + photo + "]";
	}

	public String getPhoto() {
		return photo;
	}
	
	public int getFriendStatus() {
		return friendStatus;
	}
	
	public String getFiendStatusStr() {
		return fiendStatusStr;
	}
	
	public int getInvite_status() {
		return invite_status;
	}
	
	public void setInvite_status(int invite_status) {
		this.invite_status = invite_status;
	}
	
	@Override
	public BaseResult clone() {
		// super.clone copies fields shallowly, so a clone shares lists and nested objects with the
		// original. b stays null only if clone throws.
		BaseResult b = null;
		try {
			b = (BaseResult)super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return b;
	}

	public static boolean isAvailable(BaseResult result) {
		return result != null && result.isAvailable();
	}

	/**
	 * Returns null for null input and for any object that is not a BaseResult; the failed cast is
	 * logged.
	 */
	public static BaseResult valueOf(Object o) {
		BaseResult result = null;
		if (o != null) {
			try {
				result = (BaseResult)o;
			} catch (ClassCastException e) {
				e.printStackTrace();
				result = null;
			}
		}

		return result;
	}

    /**
     * Unlike getErrorMsg(int), this stores the fallback in errmsg and does not treat "ok" as
     * empty.
     */
    public void replaceEmptyErrorMessage(int resId) {
        if (TextUtils.isEmpty(errmsg)) {
            errmsg = BaseApp.getAppContext().getResources().getString(resId);
        }
    }
}
