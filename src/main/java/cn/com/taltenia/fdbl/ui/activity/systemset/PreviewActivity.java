/*
 * Shows the selected pictures full-screen in a swipeable pager, starting at the index passed as
 * "position". Each item in the static ImageBitmap.selectMap adds one ImageView built from its
 * bitmap, in list order, so page i matches grid cell i in OpinionActivity. ViewListPagerAdapter
 * serves those prebuilt views directly instead of inflating pages.
 */
package cn.com.taltenia.fdbl.ui.activity.systemset;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.ImageBitmap;
import cn.com.taltenia.fdbl.system.BaseActivity;
import cn.com.taltenia.fdbl.widget.ViewPagerFixed;

import java.util.ArrayList;

/**
 * 查看大图
 */
public class PreviewActivity extends BaseActivity {

    private ImageView backButton;

    private ViewPagerFixed viewPager;//图片视图;

    private ViewListPagerAdapter adapter;

    /**
     * Stays null until the first addImageView call; the adapter treats a null list as zero pages.
     */
    private ArrayList<View> imageViews = null;

    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_view);
        intent = getIntent();
        init();
    }

    @Override
    public void initView() {
        backButton = findViewById(R.id.btn_back);
        viewPager = findViewById(R.id.view_preview);
    }

    @Override
    public void initData() {
        for (int i = 0; i < ImageBitmap.selectMap.size(); i++) {
            addImageView(ImageBitmap.selectMap.get(i).getBitmap());
        }
        adapter = new ViewListPagerAdapter(imageViews);
        viewPager.setAdapter(adapter);
        // Defaults to the first page when the extra is absent.
        viewPager.setCurrentItem(intent.getIntExtra("position", 0));
    }


    @Override
    public void setListener() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void addImageView(Bitmap imageBitmap) {
        if (imageViews == null) {
            imageViews = new ArrayList<>();
        }
        ImageView imageView = new ImageView(this);
        imageView.setImageBitmap(imageBitmap);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageViews.add(imageView);
    }


    class ViewListPagerAdapter extends PagerAdapter {

        private ArrayList<View> views;

        /**
         * Fixed at construction, so views added to the list later are not counted.
         */
        private int count = 0;

        public ViewListPagerAdapter(ArrayList<View> list) {
            views = list;
            count = list == null ? 0 : list.size();
        }

        @Override
        public int getCount() {
            return count;
        }

        /**
         * Pages are looked up with position % count; since getCount returns count, positions stay
         * below count and the modulo leaves them unchanged, e.g. position 2 of 3 maps to index 2.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPagerFixed) container).removeView(views.get(position % count));
        }

        @Override
        public Object instantiateItem(View container, int position) {
            // The view is inserted at child index 0; if adding throws, the same view is still
            // returned as the page key.
            try {
                ((ViewPagerFixed) container).addView(views.get(position % count), 0);
            } catch (Exception e) {
            }
            return views.get(position % count);
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged,
            // so all pages are destroyed and instantiated again.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page key is the view itself, so an identity comparison is enough.
            return view == (object);
        }


    }
}
