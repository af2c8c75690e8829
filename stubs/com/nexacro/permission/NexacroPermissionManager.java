// Stand-in for the Nexacro runtime, the host: asks for an extended API's permissions,
// and runs its remembered call again once the host reports them granted.
package com.nexacro.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.nexacro.NexacroExAPIVariantArray;
import com.nexacro.NexacroExtendedAPI;
import com.nexacro.NexacroExtendedAPIManager;

public class NexacroPermissionManager {
	private static final NexacroPermissionManager instance = new NexacroPermissionManager();
	private NexacroExtendedAPI exAPIObject;
	private NexacroExAPIVariantArray variantArray;
	private Class<?> clazz;
	private String[] permissions;

	public static NexacroPermissionManager getInstance() {
		return instance;
	}

	public void execute(NexacroExtendedAPI exAPIObject, NexacroExAPIVariantArray variantArray) {
		this.exAPIObject = exAPIObject;
		this.variantArray = variantArray;
	}

	public void setClazz(Class<?> clazz) {
		this.clazz = clazz;
	}

	public void setPermissionStringExAPI(String[] permissions) {
		this.permissions = permissions;
	}

	public boolean hasPermissions() {
		for (String permission : permissions) {
			if (activity().checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	public void permissionrunUiThread() {
		Activity activity = activity();
		activity.runOnUiThread(() -> activity.requestPermissions(permissions, 1));
	}

	/** The host's answer to the request: once all are granted, the remembered call runs again. */
	public void onRequestPermissionsResult(int[] grantResults) throws ReflectiveOperationException {
		for (int result : grantResults) {
			if (result != PackageManager.PERMISSION_GRANTED) {
				return;
			}
		}
		clazz.getMethod("execute", NexacroExAPIVariantArray.class).invoke(exAPIObject, variantArray);
	}

	private static Activity activity() {
		return NexacroExtendedAPIManager.getInstance().getActivity();
	}
}
