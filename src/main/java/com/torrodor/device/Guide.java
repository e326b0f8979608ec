package com.torrodor.device;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrodor.viewpager.transforms.NoOpPageTransformer;
import com.torrodor.viewpager.transforms.RotateYPageTransformer;
import com.galnovio.gw.R;

import java.util.ArrayList;

/**
 * First-run guide pager whose skip action stores FirstSkip and moves on to Connect.
 */
public class Guide extends FragmentActivity implements ActionBar.OnNavigationListener {

    /**
     * A list index is a navigation position; index 0, the no-op transformer, is the default.
     */
    private static final ArrayList<PageTransformerItem> transformers =
            new ArrayList<PageTransformerItem>();

    static {
        transformers.add(new PageTransformerItem(NoOpPageTransformer.class));
        transformers.add(new PageTransformerItem(RotateYPageTransformer.class));
    }

    private final int initialPage = 0;
    private GuidePagerAdapter pagerAdapter;
    private ViewPager pager;
    private int selectedIndex;
    Handler handler = new Handler();
    static TextView skipText;

    Runnable hideTask = new GuideShowRunnable(this);
    Runnable slideTask = new GuideHideRunnable(this);

    /**
     * Remembers that the guide was skipped and opens the connection screen.
     */
    static void skipToConnect(Guide guide) {
        // commit() writes the flag synchronously before this activity finishes.
        guide.getSharedPreferences("TorroDor", Context.MODE_PRIVATE).edit().putBoolean("FirstSkip", true).commit();
        Intent intent = new Intent(guide, Connect.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        guide.startActivity(intent);
        guide.overridePendingTransition(0, 0);
        guide.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation and window features are set before setContentView.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.gw_activity_guide);

        LinearLayout toggleArea = (LinearLayout) findViewById(R.id.toggel);
        skipText = (TextView) findViewById(R.id.skipText);
        String fromTag = getIntent().getStringExtra("From");

        skipText.setOnClickListener(new GuideButtonListener(this, fromTag));
        toggleArea.setOnClickListener(new GuideToggleListener(this));

        pagerAdapter = new GuidePagerAdapter(getSupportFragmentManager());
        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(new GuidePageChangeListener(this));
        selectedIndex = 0;

        try {
            // newInstance needs a public no-argument constructor. Any failure is rethrown
            // unchecked and ends onCreate.
            pager.setPageTransformer(true, transformers.get(0).transformerClass.newInstance());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public boolean onNavigationItemSelected(int position, long id) {
        // A position outside the transformer list throws IndexOutOfBoundsException.
        selectedIndex = position;
        try {
            pager.setPageTransformer(true,
                    transformers.get(position).transformerClass.newInstance());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the transformer index and the current page under fixed keys.
        outState.putInt("KEY_SELECTED_CLASS", selectedIndex);
        outState.putInt("KEY_SELECTED_PAGE", pager.getCurrentItem());
    }
}
