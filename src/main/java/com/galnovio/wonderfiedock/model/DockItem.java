/*
 * A mutable record of six strings for one dock entry. DockManager.loadModels fills it from each
 * object of the "dock" config array, and the group comes from the enclosing group's name. Every
 * field stays null until its setter runs.
 */
package com.galnovio.wonderfiedock.model;

/**
 * dock 项
 * 
 */
public final class DockItem {

	// name：项的名称
	private String name;
	// group：项所属分组
	private String group;
	// sdkId：项所属sdk
	private String sdkId;
	// sdkRef：sdk 参数
	private String sdkRef;
	// icon：图标
	private String icon;
	// label：显示的名称
	private String label;

	public final String getName() {
		return this.name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final String getGroup() {
		return this.group;
	}

	public final void setGroup(String group) {
		this.group = group;
	}

	/**
	 * DockManager.launchModel acts only when this equals "FieBot", "Stick" or "Shutter".
	 */
	public final String getSdkId() {
		return this.sdkId;
	}

	public final void setSdkId(String sdkId) {
		this.sdkId = sdkId;
	}

	/**
	 * For "FieBot" and "Stick", launchModel passes this value to ProductPrefs.setChoiceProduct.
	 */
	public final String getSdkRef() {
		return this.sdkRef;
	}

	public final void setSdkRef(String sdkRef) {
		this.sdkRef = sdkRef;
	}

	public final String getIcon() {
		return this.icon;
	}

	public final void setIcon(String icon) {
		this.icon = icon;
	}

	public final String getLabel() {
		return this.label;
	}

	public final void setLabel(String label) {
		this.label = label;
	}

}
