// A small working stand-in for the update library's ServiceInvoker, which cannot be had here. It
// asks the gateway whether the app's config is current and saves a new config zip when it is not.
package com.chinapost.publiclibrary;

import android.content.Context;
import android.os.Handler;
import android.os.RemoteException;

import com.velnerel.websoap.WebServiceUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

public class ServiceInvoker {

	private static final String FAILED = "{}";
	private static final String LOGIN_PAGE = "{\"action\":\"loginPage\"}";
	private static final String QUIT = "{\"action\":\"quit\"}";

	private final Context context;

	public ServiceInvoker(Context context, Handler handler) {
		this.context = context;
	}

	/**
	 * Returns {"action":"loginPage"} when the config is current or a new one was saved as
	 * gdpdaconfig.zip in the files directory, {"action":"quit"} when saving failed, and {} when
	 * the gateway could not be asked or gave no usable answer. WebServiceUtils must be init'ed.
	 */
	public String checkUpdates(String appId, String apkVersion, String configVersion) throws RemoteException {
		JSONObject reply;
		try {
			JSONObject request = new JSONObject();
			request.put("action", "checkUpdates");
			request.put("appId", appId);
			request.put("apkVersion", apkVersion);
			request.put("configVersion", configVersion);
			String answer = WebServiceUtils.getReturnInfo(request.toString());
			if (answer == null) {
				return FAILED;
			}
			reply = new JSONObject(answer);
		} catch (IOException | XmlPullParserException | JSONException e) {
			e.printStackTrace();
			return FAILED;
		}
		// an answer without a version is not an update answer
		if (!reply.has("configVersion")) {
			return FAILED;
		}
		if (!reply.has("config")) {
			return LOGIN_PAGE;
		}
		try {
			byte[] zip = Base64.getDecoder().decode(reply.getString("config"));
			FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), "gdpdaconfig.zip"));
			try {
				out.write(zip);
			} finally {
				out.close();
			}
			return LOGIN_PAGE;
		} catch (IOException | IllegalArgumentException | JSONException e) {
			// IllegalArgumentException: the config is not base64
			e.printStackTrace();
			return QUIT;
		}
	}
}
