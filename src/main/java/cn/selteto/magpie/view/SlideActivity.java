/*
 * Shows the first-launch guide as a ViewPager whose pages are built in code, one for each entry of
 * PAGES. Each page is a centred white caption on the background colour at the same index of
 * COLORS. The pager creates pages on demand through instantiateItem and drops them through
 * destroyItem. Only the last page gets a start button, which opens MainActivity and finishes the
 * guide so that Back does not return to it.
 */
package cn.selteto.magpie.view;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.selteto.magpie.BaseActivity;
import cn.selteto.magpie.R;

/**
 * The guide pages of the first launch; the last one opens the main screen.
 */
public class SlideActivity extends BaseActivity {
    /**
     * PAGES and COLORS are read at the same position, so they must keep the same length; a longer
     * PAGES would make page throw ArrayIndexOutOfBoundsException.
     */
    private static final String[] PAGES = {"附近商店，送货上门", "促销优惠，天天都有", "微信、支付宝、货到付款"};
    private static final int[] COLORS = {0xFFFFA726, 0xFF66BB6A, 0xFF42A5F5};

    @Override
    public void setContent() {
        setContentView(R.layout.activity_slide);
    }

    @Override
    public void init() {
        ((ViewPager) findViewById(R.id.viewPager)).setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return PAGES.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as its key, so a view matches a key
                // only when they are the same object.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = page(position);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the same view that instantiateItem added, so the container holds only
                // the pages the pager keeps.
                container.removeView((View) object);
            }
        });
    }

    private View page(int position) {
        LinearLayout page = new LinearLayout(context);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setGravity(Gravity.CENTER);
        page.setBackgroundColor(COLORS[position]);
        TextView text = new TextView(context);
        text.setText(PAGES[position]);
        text.setTextColor(0xFFFFFFFF);
        text.setTextSize(24);
        page.addView(text);
        // With three captions, only position 2 adds the button.
        if (position == PAGES.length - 1) {
            Button start = new Button(context);
            // The fixed id lets the button be found by R.id.start, as the start-up test does.
            start.setId(R.id.start);
            start.setText("立即体验");
            start.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(context, MainActivity.class));
                    finish();
                }
            });
            page.addView(start);
        }
        return page;
    }
}
