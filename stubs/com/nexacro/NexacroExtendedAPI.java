// Stand-in for the Nexacro runtime, the host: the base of the extended API objects that it creates by id.
package com.nexacro;

public abstract class NexacroExtendedAPI {
	private final String objectId;
	/** The handle that this object's events are sent with. */
	protected final String contextExtendedAPI;

	public NexacroExtendedAPI(String strId) {
		objectId = contextExtendedAPI = strId;
		getManager().addExtendedAPIObject(this);
	}

	public String getObjectId() {
		return objectId;
	}

	public NexacroExtendedAPIManager getManager() {
		return NexacroExtendedAPIManager.getInstance();
	}

	public abstract void init();

	public abstract void release();

	public abstract NexacroExAPIVariantArray execute(NexacroExAPIVariantArray variantArray);
}
