/*
 * Builds a RepositoryPrivileges model from a JSON object response, copying six boolean flags whose
 * keys match the setter names.
 */
package com.welrorix.arcmate.new_packages.parser;

import com.welrorix.arcmate.new_packages.connection.NVSParser;
import com.welrorix.arcmate.new_packages.model.RepositoryPrivileges;

import org.json.JSONException;
import org.json.JSONObject;

public class RepositoryPrivilegesParser implements NVSParser<RepositoryPrivileges> {

	@Override
	public RepositoryPrivileges Parse(String responseString) throws JSONException {
		// Throws JSONException when the text is not a JSON object, before any model is created.
		JSONObject jsonObject = new JSONObject(responseString);
		RepositoryPrivileges mRepositoryPrivileges = new RepositoryPrivileges();
		// A missing or non-boolean key makes getBoolean throw, which discards the half-filled
		// model; the strings "true" and "false" are also accepted.
		mRepositoryPrivileges.setAddFilePrivilege(jsonObject.getBoolean("AddFilePrivilege"));
		mRepositoryPrivileges.setEditAnnotationPrivilege(jsonObject.getBoolean("EditAnnotationPrivilege"));
		mRepositoryPrivileges.setEditDocumentPrivilege(jsonObject.getBoolean("EditDocumentPrivilege"));
		mRepositoryPrivileges.setEditFilePrivilege(jsonObject.getBoolean("EditFilePrivilege"));
		mRepositoryPrivileges.setEditImagePrivilege(jsonObject.getBoolean("EditImagePrivilege"));
		mRepositoryPrivileges.setFileHistoryPrivilege(jsonObject.getBoolean("FileHistoryPrivilege"));
		return mRepositoryPrivileges;
	}
	
}
