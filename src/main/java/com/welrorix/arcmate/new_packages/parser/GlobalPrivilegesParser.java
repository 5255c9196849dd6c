/*
 * Builds a GlobalPrivileges model from a JSON object response by reading one boolean flag.
 */
package com.welrorix.arcmate.new_packages.parser;

import com.welrorix.arcmate.new_packages.connection.NVSParser;
import com.welrorix.arcmate.new_packages.model.GlobalPrivileges;

import org.json.JSONException;
import org.json.JSONObject;

public class GlobalPrivilegesParser implements NVSParser<GlobalPrivileges> {

	@Override
	public GlobalPrivileges Parse(String responseString) throws JSONException {
		JSONObject jsonObject = new JSONObject(responseString);
		GlobalPrivileges mGlobalPrivileges = new GlobalPrivileges();
		// getBoolean throws JSONException when the key is missing or not boolean-like, so a partly
		// filled object is never returned.
		mGlobalPrivileges.setInternalEmailsPrivilege(jsonObject.getBoolean("InternalEmailPrivilege"));
		return mGlobalPrivileges;
	}
	
}
