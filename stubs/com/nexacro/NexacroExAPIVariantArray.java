// Stand-in for the Nexacro runtime, the host: the values passed between script and plug-in.
package com.nexacro;

import java.util.ArrayList;
import java.util.List;

public class NexacroExAPIVariantArray {
	private final List<Object> variants = new ArrayList<>();

	public void addVariant(Object variant) {
		variants.add(variant);
	}

	public Object getVariantAt(int index) {
		return variants.get(index);
	}

	public int getSize() {
		return variants.size();
	}
}
