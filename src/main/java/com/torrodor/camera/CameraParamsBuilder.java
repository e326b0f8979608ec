/*
 * Fluent builder that fills one CameraParams object with width/height pairs for picture, video and
 * encode sizes. Every setter writes the width into index 0 and the height into index 1 of a
 * two-element array, then returns the builder, so calls can be chained before build.
 */
package com.torrodor.camera;

public final class CameraParamsBuilder {
	private final CameraParams params;
	
	public CameraParamsBuilder(boolean useDefault) {
		this.params = new CameraParams(useDefault, (byte)0);
	}
			
	/**
	 * Sets only highSizeC, to 640x480; the other arrays keep whatever the CameraParams constructor
	 * gave them.
	 */
	public final CameraParamsBuilder prepare() {
		this.params.highSizeC[0] = 640;
		this.params.highSizeC[1] = 480;
		return this;
	}
	
	public final CameraParamsBuilder setPictureHigh(int width, int height) {
		this.params.fixedSizeA[0] = width;
		this.params.fixedSizeA[1] = height;
		return this;
	}
	
	/**
	 * Returns the builder's own instance rather than a copy, so setter calls made after build
	 * still change the returned params.
	 */
	public final CameraParams build() {
		return this.params;
	}
	
	public final CameraParamsBuilder setPictureMedium(int width, int height) {
		this.params.fixedSizeB[0] = width;
		this.params.fixedSizeB[1] = height;
		return this;
	}
	
	public final CameraParamsBuilder setPictureLow(int width, int height) {
		this.params.fixedSizeC[0] = width;
		this.params.fixedSizeC[1] = height;
		return this;
	}
	
	public final CameraParamsBuilder setVideoHigh(int width, int height) {
		this.params.normalSizeA[0] = width;
		this.params.normalSizeA[1] = height;
		return this;
	}
	
	public final CameraParamsBuilder setVideoMedium(int width, int height) {
		this.params.normalSizeB[0] = width;
		this.params.normalSizeB[1] = height;
		return this;
	}
	
	public final CameraParamsBuilder setVideoLow(int width, int height) {
		this.params.normalSizeC[0] = width;
		this.params.normalSizeC[1] = height;
		return this;
	}
	
	/**
	 * Encode sizes map in reverse order to the other groups: Low writes altSizeA and High writes
	 * altSizeC.
	 */
	public final CameraParamsBuilder setEncodeLow(int width, int height) {
		this.params.altSizeA[0] = width;
		this.params.altSizeA[1] = height;
		return this;
	}
	
	public final CameraParamsBuilder setEncodeMedium(int width, int height) {
		this.params.altSizeB[0] = width;
		this.params.altSizeB[1] = height;
		return this;
	}
	
	public final CameraParamsBuilder setEncodeHigh(int width, int height) {
		this.params.altSizeC[0] = width;
		this.params.altSizeC[1] = height;
		return this;
	}	
}
