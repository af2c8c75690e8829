// Stand-in for the Nexacro runtime, the host: told of granted permissions.
package com.nexacro.permission;

import org.json.JSONObject;

public interface NexacroPermissionListener {
	void onPermissionGranted(JSONObject paramObject);
}
