/*
 * Inflates the home layout by the id held in HomeLayoutIds and checks that the view found by the
 * loading-image id in HomeViewIds is an ImageView, so both numbers must still match the built
 * resources.
 */
package com.galnovio.gwhome;

import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The resource pipeline keeps the ids that the code writes as numbers. */
@RunWith(RobolectricTestRunner.class)
public class HomeLayoutTest {

    @Test
    public void homeLayoutInflatesByItsPinnedIdWithTheLoadingImage() {
        View root = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(HomeLayoutIds.layoutId, null);
        assertTrue(root.findViewById(HomeViewIds.loadingImageViewId) instanceof ImageView);
    }
}
