package com.galnovio.graphlibray.effect;

/**
 * The photo filters, in the order the filter list shows them. Original leaves the picture as it
 * is; the ordinal picks the filter in EffectProcessor.
 */
public enum Effect {
	Original, Mono, Sepia, Warm, Cool, Vivid
}
