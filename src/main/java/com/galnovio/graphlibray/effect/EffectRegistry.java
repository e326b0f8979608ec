/*
 * Offers every Effect constant, in declaration order, as one shared list built once when the class
 * loads.
 */
package com.galnovio.graphlibray.effect;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The filters the edit screens offer.
 */
public final class EffectRegistry {

	/**
	 * Unmodifiable, so callers that add or remove get UnsupportedOperationException.
	 */
	private static final List<Effect> effects = Collections.unmodifiableList(Arrays.asList(Effect.values()));

	private EffectRegistry() {
	}

	public static List<Effect> getEffects() {
		return effects;
	}
}
