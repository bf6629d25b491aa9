/*
 * Provides the pages of a first-run guide shown in a ViewPager. Pages 0 to 2 are full-size
 * ImageViews whose backgrounds come from Pic. Page 3 is inflated from the guide_4 layout and holds
 * a login button. Tapping that button records the first-run flag as false in UserSharePrefence,
 * opens LoginActivity and finishes the hosting Activity.
 */
package com.welnevia.wabutler.common.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.ui.activity.login.LoginActivity;

public class ViewPagerAdapter extends PagerAdapter {
    /**
     * The array length is the page count returned by getCount, and image pages index into it
     * directly by position.
     */
    private int Pic[] = {R.drawable.icon_new, R.drawable.icon_new,
            R.drawable.icon_new, R.drawable.icon_new};
    private UserSharePrefence sharePrefence;
    private Context context;
    private Button loginBtn;

    public ViewPagerAdapter(Context context) {
        super();
        this.context = context;
        sharePrefence = new UserSharePrefence(context);
    }

    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }


    @Override
    public int getCount() {

        return Pic.length;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // A page's key object is the page view itself, since instantiateItem returns the same view
        // it added to the container.
        return arg0 == arg1;
    }


    /**
     * [实例化一个page] [Instantiate a page]
     *
     * @param container a collection of views as a resource Pager
     * @param position  the position of page
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView img = new ImageView(context);
        // Position 3 is tested directly, so this branch is the last page only while Pic holds four
        // entries.
        if (position == 3) {
            View findView = LayoutInflater.from(context).inflate(
                    R.layout.guide_4_layout, null);
            loginBtn = (Button) findView.findViewById(R.id.tologin_btn);
            loginBtn.setOnClickListener(myListener);
            container.addView(findView);

            return findView;
        } else {
            img.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            img.setScaleType(ImageView.ScaleType.FIT_XY);
            img.setBackgroundResource(Pic[position]);
            container.addView(img);

            return img;
        }
    }


    private View.OnClickListener myListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The flag is stored before LoginActivity starts; the cast and finish need the context
            // to be an Activity and close the guide screen.
            sharePrefence.setIsFirstIn(false);
            Intent intent = new Intent(context, LoginActivity.class);
            context.startActivity(intent);
            ((Activity) context).finish();
        }
    };
}
