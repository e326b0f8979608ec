/*
 * Tracks the selected guide page and restarts the guide's handler tasks each time the page
 * changes.
 */
package com.torrodor.device;

import android.support.v4.view.ViewPager;

final class GuidePageChangeListener implements ViewPager.OnPageChangeListener
{
    final Guide guide;
    int currentPage;
    
    GuidePageChangeListener(Guide guide)
    {
        this.guide = guide;
        currentPage = 0;
    }

    @Override
    public final void onPageScrollStateChanged(int arg0)
    {}

    @Override
    public final void onPageScrolled(int arg0, float arg1, int arg2)
    {}

    @Override
    public final void onPageSelected(int arg0)
    {
        // currentPage counts from one, so selecting index 0 gives 1.
        currentPage = arg0+1;
        // Clearing every pending callback first drops any slide still waiting from the previous
        // page.
        guide.handler.removeCallbacksAndMessages(null);
    	
    	guide.handler.post(guide.hideTask);
        
        // Pages 1 and 3 get no automatic slide; any other page schedules one after 2000 ms.
        if (currentPage != 1 && currentPage != 3)
        {
            
            guide.handler.postDelayed(guide.slideTask, 2000);
        }
    }
}
