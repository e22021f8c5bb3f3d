/*
 * Runs the first-run introduction as a pager of FirstRunFragment pages, with a circle indicator, a
 * logo and a "go to the app" button. "mobo".equals("gman") compares two different literals, so it
 * is false and the pager has 6 pages (indexes 0 to 5). Scrolling between page 4 and the last page
 * fades the indicator and button out and grows and lowers the logo. The button is hidden on the
 * last page. Both the button and a long press on the logo jump straight to the last page.
 */
package eu.talrivo.mobo.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import eu.talrivo.mobo.R;
import eu.talrivo.mobo.util.Ui;

import me.relex.circleindicator.CircleIndicator;

public class FirstRunActivity extends BaseActivity implements
        ViewPager.OnPageChangeListener{
    @BindView(R.id.logo)
    ImageView mLogoView;

    @BindView(R.id.view_pager)
    ViewPager mViewPager;

    @BindView(R.id.indicator)
    CircleIndicator mCircleIndicator;

    @BindView(R.id.go_to_the_app_button)
    Button mGoToAppButton;

    GestureDetectorCompat mGestureDetector;
    float mLogoOffsetY;

    IntroAdapter mIntroAdapter;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_first_run;
    }

    public static void startActivity(Activity from){
        Intent intent = new Intent(from, FirstRunActivity.class);
        from.startActivity(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 120 dp is converted to pixels once and used as the logo's full downward travel when the
        // last page is reached.
        mLogoOffsetY = Ui.dpToPx(this, 120);
        mIntroAdapter = new IntroAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mIntroAdapter);
        mViewPager.setBackgroundResource(R.drawable.background);
        mViewPager.addOnPageChangeListener(this);
        mCircleIndicator.setViewPager(mViewPager);

        mLogoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // getCount() - 1 is 5, the last page.
                mViewPager.setCurrentItem(mIntroAdapter.getCount() - 1);
                return true;
            }
        });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The gman flavor has one intro page more than mobo
        if (position == ("mobo".equals("gman") ? 5 : 4)) {
            // onPageScrolled reports the left-hand page, so this branch runs while moving between
            // pages 4 and 5. For example, at positionOffset 0.5 the alpha is 0.5, the logo scale
            // is 0.875 and the logo moves down by half of mLogoOffsetY.
            float offset = 1 - positionOffset;
            mCircleIndicator.setAlpha(offset);
            mGoToAppButton.setAlpha(offset);

            // The scale goes linearly from 0.75 at offset 0 to 1.0 at offset 1.
            float logoScale = (float) (0.75 + positionOffset * 0.25);
            mLogoView.setScaleX(logoScale);
            mLogoView.setScaleY(logoScale);
            mLogoView.setTranslationY(positionOffset * mLogoOffsetY);
        }
        // Position 5 is reported only when the last page is the left-hand page, that is, while it
        // is settled. Dragging back toward page 4 reports position 4, which shows the button again
        // with alpha 1 minus the offset.
        if (position == ("mobo".equals("gman") ? 6 : 5)) {
            mGoToAppButton.setVisibility(View.GONE);
        } else {
            mGoToAppButton.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @OnClick(R.id.go_to_the_app_button)
    public void onClickGoToAppButton() {
        mViewPager.setCurrentItem(mIntroAdapter.getCount() - 1);
    }
    private class IntroAdapter extends FragmentStatePagerAdapter{
        IntroAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each page is a new FirstRunFragment that gets its index, and the fragment picks its
            // content from that index.
            return FirstRunFragment.newInstance(position);
        }

        @Override
        public int getCount() {
            return "mobo".equals("gman") ? 7 : 6;
        }
    }

}
