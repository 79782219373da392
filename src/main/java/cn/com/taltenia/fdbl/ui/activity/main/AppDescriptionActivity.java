/*
 * Shows an introduction carousel of up to five images whose URLs and link targets come from
 * AppDescriptionBean entries in the launching intent. Tapping a slide opens its link through the
 * system when one is set. The start button appears on the last slide and leads to MainActivity or
 * LoginActivity, depending on the LOGIN_MAIN extra. downloadUrls and hrefs are parallel lists
 * filled together, so the same index gives a slide's image and its link.
 */
package cn.com.taltenia.fdbl.ui.activity.main;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.AppDescriptionBean;
import cn.com.taltenia.fdbl.system.BaseActivity;
import cn.com.taltenia.fdbl.utils.StringUtils2;
import cn.com.taltenia.fdbl.utils.SupervisionPrefs;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

public class AppDescriptionActivity extends BaseActivity implements View.OnClickListener {
    public List<String> downloadUrls = new ArrayList<>();
    public List<String> hrefs = new ArrayList<>();
    private Button startButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_description);
        SupervisionPrefs.getAppVersion();
        int pageNumber = 1;
        // Requires a KEY_BUNDLE_APP_DESCRIPTION bundle holding a KEY_APP_DESCRIPTION list of
        // AppDescriptionBean; a missing bundle or list throws here or in the loop.
        Bundle bundle = getIntent().getBundleExtra("KEY_BUNDLE_APP_DESCRIPTION");
        ArrayList<Parcelable> appDescriptions = bundle.getParcelableArrayList("KEY_APP_DESCRIPTION");
        for (Parcelable appDescription : appDescriptions) {
            AppDescriptionBean appDescriptionBean = (AppDescriptionBean) appDescription;
            // pageNumber counts entries from 1, so entries 1 to 5 are kept: with 7 entries, both
            // lists end up with 5 items, and entries 6 and 7 are skipped.
            if (pageNumber < 6) {
                downloadUrls.add(appDescriptionBean.getDOWNLOADURL());
                hrefs.add(appDescriptionBean.getHREF());
            }
            pageNumber++;
        }
        startButton = findViewById(R.id.btn_start_app);
        // The page listener fires only when the page changes, so with a single slide the button
        // has to be shown here.
        if (downloadUrls.size() == 1) {
            startButton.setVisibility(View.VISIBLE);
        }
        ConvenientBanner convenientBanner = findViewById(R.id.banner_app_decription);
        startButton.setOnClickListener(this);
        // Each page gets a BannerHolder that receives its downloadUrls entry as data; the two
        // indicator icons mark the other pages and the current one.
        convenientBanner.setPages(new CBViewHolderCreator() {
            @Override
            public Holder createHolder() {
                return new BannerHolder();
            }
        }, downloadUrls).setPageIndicator(new int[]{R.mipmap.icon_dot, R.mipmap.icon_dot_forcus})
                .setOnItemClickListener(itemClickListener);
        convenientBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // With 3 slides, position 2 shows the button and positions 0 and 1 hide it.
                if (position == downloadUrls.size() - 1) {
                    startButton.setVisibility(View.VISIBLE);
                } else {
                    startButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    private OnItemClickListener itemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            // Ignores positions past the link list, and a tap on a slide with an empty link does
            // nothing.
            if (position < hrefs.size()) {
                if(StringUtils2.isEmpty(hrefs.get(position))){
                    return;
                }
                Uri uri = Uri.parse(hrefs.get(position));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // ACTION_VIEW lets the system pick an app for the URI; if no app matches,
                // startActivity throws ActivityNotFoundException.
                startActivity(intent);
            }

        }
    };

    @Override
    public void onClick(View v) {
        Intent intent;
        // With LOGIN_MAIN set, goes to MainActivity and adds showGesture when SupervisionPrefs
        // reports the gesture setting open; otherwise goes to LoginActivity.
        if (getIntent().getBooleanExtra("LOGIN_MAIN", false)) {
            intent = new Intent(AppDescriptionActivity.this, MainActivity.class);
            Bundle bundle = new Bundle();
            if(SupervisionPrefs.getGestureIsOpen()){
                bundle.putBoolean("showGesture", true);
            }
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            startActivity(new Intent(AppDescriptionActivity.this, LoginActivity.class));
        }
        // Finishing in both branches takes the introduction off the back stack.
        finish();
    }

    /**
     * One holder per page: createView builds the ImageView with a placeholder image, and UpdateUI
     * replaces it with the image at the page's URL.
     */
    private class BannerHolder implements Holder {

        private ImageView imageView;

        @Override
        public void UpdateUI(Context context, int position, Object data) {
            loadImage(context, position, (String) data);
        }

        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageResource(R.mipmap.bg_banner_2);
            return imageView;
        }

        public void loadImage(Context context, int position, String data) {
            // Skips Glide's memory cache but keeps both source and decoded images on disk, so a
            // revisited slide reloads from disk rather than the network.
            Glide.with(context)
                    .load(data)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imageView);
        }
    }
}
