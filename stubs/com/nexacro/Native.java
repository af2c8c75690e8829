// Stand-in for the Nexacro runtime, the host: its bridge to the app's script.
package com.nexacro;

import java.util.function.Consumer;

public class Native {
	/** The script side: where each event array goes. The host sets it. */
	public static Consumer<NexacroExAPIVariantArray> scriptListener = eventInfoArray -> {};

	public static void SendExtendedAPIEvent(String contextExtendedAPI, NexacroExAPIVariantArray eventInfoArray) {
		scriptListener.accept(eventInfoArray);
	}
}
