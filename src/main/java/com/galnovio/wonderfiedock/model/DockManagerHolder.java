/*
 * Creates the single DockManager, which loads the dock config, in a static initializer that runs
 * when this class is first used.
 */
package com.galnovio.wonderfiedock.model;

/**
 * 延迟初始化 instance
 * 
 */
final class DockManagerHolder {

	/* 实现单例 */
	static DockManager instance;

	static {
		instance = new DockManager((byte) 0);
	}

}
