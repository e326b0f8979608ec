package com.torrodor.camerasettings;

/**
 * One choice of a settings list: the value it stands for, the text shown for it, and whether it
 * can be picked (an option the camera does not support is listed but disabled).
 */
public final class OptionItem {
	private final int value;
	private final String title;
	private final boolean enabled;

	public OptionItem(int value, String title) {
		this(value, title, true);
	}

	public OptionItem(int value, String title, boolean enabled) {
		this.value = value;
		this.title = title;
		this.enabled = enabled;
	}

	public int getValue() {
		return value;
	}

	public String getTitle() {
		return title;
	}

	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * Two options are equal when they stand for the same value, so a list can be searched for
	 * the option of a stored value.
	 */
	@Override
	public boolean equals(Object o) {
		return o instanceof OptionItem && ((OptionItem) o).value == value;
	}

	@Override
	public int hashCode() {
		return value;
	}
}
