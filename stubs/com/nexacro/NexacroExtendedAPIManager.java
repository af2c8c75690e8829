// Stand-in for the Nexacro runtime, the host: holds its activity and the extended API objects it created, by id.
package com.nexacro;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class NexacroExtendedAPIManager {
	private static final NexacroExtendedAPIManager instance = new NexacroExtendedAPIManager();
	private final Map<String, NexacroExtendedAPI> objects = new HashMap<>();
	private Activity activity;

	public static NexacroExtendedAPIManager getInstance() {
		return instance;
	}

	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	void addExtendedAPIObject(NexacroExtendedAPI object) {
		objects.put(object.getObjectId(), object);
	}

	public NexacroExtendedAPI getExtendedAPIObject(String id) {
		return objects.get(id);
	}
}
