/*
 * Item source mapping a list position to that scene's thumbnail; scenes must hold Scene objects,
 * and an out-of-range position throws from get.
 */
package com.galnovio.wonderfie.gui;

import com.galnovio.wonderfie.source.scene.Scene;
import com.galnovio.wonderfie.template.selector.ItemSource;

import java.util.List;

final class SceneThumbProvider implements ItemSource {

	final SceneListLoadListener owner;
	final List scenes;

	SceneThumbProvider(SceneListLoadListener owner, List scenes) {
		this.owner = owner;
		this.scenes = scenes;
	}

	@Override
	public final Object itemAt(int position) {
		Scene scene = (Scene) scenes.get(position);
		return scene.getThumb();
	}
}
