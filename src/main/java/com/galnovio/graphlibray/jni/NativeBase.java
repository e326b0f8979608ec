package com.galnovio.graphlibray.jni;

import org.bytedeco.javacpp.Loader;
import org.bytedeco.opencv.opencv_java;

/**
 * Base of the classes that work on OpenCV: loading it makes sure OpenCV's natives are loaded,
 * once, before the first Mat.
 */
public class NativeBase {
	static {
		Loader.load(opencv_java.class);
	}
}
