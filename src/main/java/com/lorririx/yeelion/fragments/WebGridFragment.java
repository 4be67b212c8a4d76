/*
 * Builds a paged grid of navigation sites. The site configuration JSON is read from preferences
 * and parsed into wsc before initViews runs, with a built-in default used when nothing is stored.
 * initViews splits the discovery site list into pages of 16, each a grid with its own adapter and
 * click handler, and adds one dot indicator per page. The pre-built page views live in viewList,
 * which the pagerAdapter field serves to the ViewPager, and a page-change listener moves the
 * selected dot. Clicking a site opens it in one of two browser activities, chosen by CPU checks.
 */
package com.lorririx.yeelion.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorririx.yeelion.OneBrowserApplication;
import com.lorririx.yeelion.R;
import com.lorririx.yeelion.adapter.WebSiteAdapter;
import com.lorririx.yeelion.activity.BlinkBrowserModePageActivity;
import com.lorririx.yeelion.activity.BrowserModePageActivity;
import com.lorririx.yeelion.database.AppPreferences;
import com.lorririx.yeelion.CountUtil;
import com.lorririx.yeelion.domain.WebSiteBean;
import com.lorririx.yeelion.domain.WebsiteConfiguration;
import com.lorririx.yeelion.util.ActivityUtils;
import com.lorririx.yeelion.util.DownloadUtils;
import com.lorririx.yeelion.util.Logger;
import com.lorririx.yeelion.util.JsonUtils;
import com.lorririx.yeelion.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class WebGridFragment extends BaseFragment {

    private LinearLayout indexViewPager;

    private ViewPager viewPager;

    private List<View> viewList;

    private List<View> indexList;

    private WebsiteConfiguration wsc;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Configuration must be loaded before initViews, which builds no pages when wsc is null.
        View root = inflater.inflate(R.layout.fragment_web_grid, container, false);
        getWebsiteConfiguration();
        initViews(root);
        return root;
    }

    private void getWebsiteConfiguration() {
        try {
            // 获取从网络获取过的网址导航数据
            Context context = OneBrowserApplication.getInstance();
            AppPreferences pref = AppPreferences.getInstance(context);
            String webConf = pref.readString("website_configuration");
            // Empty covers both a missing and an empty stored value, and in either case the
            // default literal below is parsed instead.
            if (TextUtils.isEmpty(webConf)) {
                webConf = "{\"recommend_web_site\":[{\"name\":\"baidu\",\"icon\":\"http://so.vendor.example/baidu.png\",\"site_url\":\"http://m.baidu.com/\",\"site_code\":\"baidu\"},{\"name\":\"新闻\",\"icon\":\"http://so.vendor.example/baidu.png\",\"site_url\":\"http://app.myzaker.com/news/app.php\",\"site_code\":\"news\"},{\"name\":\"笑话\",\"icon\":\"http://so.vendor.example/baidu.png\",\"site_url\":\"http://m.neihanshequ.com/?skip_guidence=1\",\"site_code\":\"fun\"},{\"name\":\"小说\",\"icon\":\"http://so.vendor.example/baidu.png\",\"site_url\":\"http://m.yuedu.163.com\",\"site_code\":\"book\"},{\"name\":\"游戏\",\"icon\":\"http://so.vendor.example/baidu.png\",\"site_url\":\"http://h.4399.com/android\",\"site_code\":\"game\"}],\"discovery_web_site\":[{\"name\":\"优酷\",\"icon\":\"http://img.vendor.example/img/new/77/f4/77f44a9ef218d20c0df3e1b65f0e988e.png\",\"site_url\":\"http://www.youku.com\",\"site_code\":\"youku\"},{\"name\":\"爱奇艺\",\"icon\":\"http://img.vendor.example/img/new/54/a9/54a9921db1b0b191f486557514a699a4.png\",\"site_url\":\"http://m.iqiyi.com/\",\"site_code\":\"iqiyi\"},{\"name\":\"bilibili\",\"icon\":\"http://img.vendor.example/img/new/b6/26/b626b33cf4fc37e489ae9f49ca30a583.png\",\"site_url\":\"http://www.bilibili.com/mobile/index.html\",\"site_code\":\"bilibili\"},{\"name\":\"网易新闻\",\"icon\":\"http://img.vendor.example/img/new/12/63/12639f9270115106e6343753aedc6bad.png\",\"site_url\":\"http://news.163.com/mobile/\",\"site_code\":\"163\"},{\"name\":\"微博头条\",\"icon\":\"http://img.vendor.example/img/new/9d/2c/9d2c163642bce8a7d51252f0381bb7c6.png\",\"site_url\":\"http://v.top.weibo.cn/h5/feeds_index\",\"site_code\":\"top.weibo\"},{\"name\":\"内涵段子\",\"icon\":\"http://img.vendor.example/img/new/d2/73/d273c2743fafb76a93a0fbff89fbc454.png\",\"site_url\":\"http://www.nhdz.cc/mob/\",\"site_code\":\"nhdz\"},{\"name\":\"搜狐搞笑\",\"icon\":\"http://img.vendor.example/img/new/92/a1/92a1130930beb004cb635bf7ece11e54.png\",\"site_url\":\"http://m.tv.sohu.com/pgc/70020002\",\"site_code\":\"fun.sohu\"}]}";
            }
            wsc = JsonUtils.fromJson2(webConf, WebsiteConfiguration.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initViews(View root) {
        // Skipped when the fragment is no longer attached, since page views are inflated from
        // getActivity().
        if (!isAdded()) {
            return;
        }
        viewPager = (ViewPager) root.findViewById(R.id.viewpager);
        viewList = new ArrayList<View>();

        indexViewPager = (LinearLayout) root.findViewById(R.id.viewpager_scroll_index);
        indexList = new ArrayList<View>();

        // The lists are created before this check, so pagerAdapter and the page listener never see
        // null even when no configuration loaded.
        if (null == wsc) {
            return;
        }
        if (null == wsc.getDiscovery_web_site()) {
            return;
        }

        // 每页 16 个网址
        int pageCount = (wsc.getDiscovery_web_site().size() % 16 == 0) ? (wsc.getDiscovery_web_site().size() - wsc.getDiscovery_web_site().size() % 16) / 16 : (wsc.getDiscovery_web_site().size() - wsc.getDiscovery_web_site().size() % 16) / 16 + 1;
        // pageCount is the ceiling of sites divided by 16: 16 sites give 1 page, 17 give 2, 33
        // give 3, and an empty list gives none.
        for (int i = 0; i < pageCount; i++) {
            getActivity().getLayoutInflater();
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.viewpager_item_layout, null);
            MyGridView gv = (MyGridView) view.findViewById(R.id.web_gridview);

            // sites is final and built per page, so the click listener resolves positions within
            // this page only.
            final ArrayList<WebSiteBean> sites = new ArrayList<WebSiteBean>();
            sites.clear();

            // The strict less-than sends the last page, full or partial, to the else branch. With
            // 20 sites, page 1 takes indices 16 to 20, end exclusive.
            if (i * 16 + 16 < wsc.getDiscovery_web_site().size()) {
                sites.addAll(wsc.getDiscovery_web_site().subList(i * 16, (i + 1) * 16));
            } else {
                sites.addAll(wsc.getDiscovery_web_site().subList(i * 16, wsc.getDiscovery_web_site().size()));
            }

            WebSiteAdapter wsa = new WebSiteAdapter(getActivity(), sites);

            gv.setAdapter(wsa);
            wsa.notifyDataSetChanged();
            // Inserting at index i keeps viewList in page order, matching the adapter's positions.
            viewList.add(i, view);

            gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {

                    // Devices that pass the non-NEON check default to BrowserModePageActivity with
                    // click tracking. All other devices open every site in
                    // BlinkBrowserModePageActivity without tracking.
                    if(ActivityUtils.isNonNeonCpu((Context) getActivity())){
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), BrowserModePageActivity.class);
                        intent.putExtra("url",sites.get(position).getSite_url());
                        CountUtil.trackEventWithLabel(getActivity(), "Navigation_Content_Click", sites.get(position).getSite_code());
                        Logger.logVerbose("xq", "友盟计数  Navigation_Content_Click " + sites.get(position).getSite_code());
                        // Sites whose URL contains this host substring bypass the default intent
                        // and choose an activity by the stored CPU architecture instead.
                        if (sites.get(position).getSite_url().contains("youku.com")) {
                            Bundle b = new Bundle();
                            b.putString("url", sites.get(position).getSite_url());
                            b.putString("title", "");

                            // 获取cpu的架构
                            String cpuType = AppPreferences.getInstance(WebGridFragment.this.getActivity()).readString("cpu_architecture");
                            Logger.logError("xq", "cpuType is " + cpuType);
                            // Any stored value of at least two characters other than intel picks
                            // the Blink activity with a left-slide animation. A missing, shorter
                            // or intel value falls back to BrowserModePageActivity.
                            if (cpuType != null && cpuType.length() >= 2 && !"intel".equals(cpuType)) {
                                ActivityUtils.startActivityWithLeftAnim(WebGridFragment.this.getActivity(), BlinkBrowserModePageActivity.class, b, false);
                            } else {
                                Intent youkuintent = new Intent();
                                youkuintent.setClass(getActivity(), BrowserModePageActivity.class);
                                youkuintent.putExtra("url", sites.get(position).getSite_url());
                                WebGridFragment.this.startActivity(youkuintent);
                            }
                            // Returns so the default intent built above is not also started.
                            return;
                        }
                        WebGridFragment.this.startActivity(intent);
                    }else {
                        Intent blinkintent = new Intent();
                        blinkintent.setClass(getActivity(), BlinkBrowserModePageActivity.class);
                        blinkintent.putExtra("url", sites.get(position).getSite_url());
                        WebGridFragment.this.startActivity(blinkintent);
                    }
                }
            });

            ImageView imageView = new ImageView(getActivity());
            // Page 0 is shown first, so its dot starts selected.
            if (i == 0) {
                imageView.setBackgroundResource(R.drawable.guide_dot_selected);
            } else {
                imageView.setBackgroundResource(R.drawable.guide_dot_normal);
            }
            indexList.add(imageView);
        }

        for (int i = 0; i < indexList.size(); i++) {
            // Each dot is a 4 dp square, while the 5-unit margins are raw pixels, not dp.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DownloadUtils.dpToPx(getActivity(), 4.0F), DownloadUtils.dpToPx(getActivity(), 4.0F));
            layoutParams.leftMargin = 5;
            layoutParams.rightMargin = 5;
            layoutParams.gravity = Gravity.CENTER;
            indexList.get(i).setLayoutParams(layoutParams);
            indexViewPager.addView(indexList.get(i));
        }
        // The adapter is attached only after viewList is complete, since getCount reads the list's
        // current size.
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < indexList.size(); i++) {
                    // Picks the selected dot from getCurrentItem rather than from the position
                    // argument.
                    if (i != viewPager.getCurrentItem()) {
                        indexList.get(i).setBackgroundResource(R.drawable.guide_dot_normal);
                    } else {
                        indexList.get(i).setBackgroundResource(R.drawable.guide_dot_selected);
                    }
                }
                // After their backgrounds change, the dots are removed and added back in the same
                // order, and the layout params set earlier stay on each view.
                indexViewPager.removeAllViews();
                for (int i = 0; i < indexList.size(); i++) {
                    indexViewPager.addView(indexList.get(i));
                }
            }

        });

    }

    /**
     * Created with the fragment, this adapter serves the pre-inflated page views from viewList
     * instead of creating them. A page that is destroyed and instantiated again reuses the same
     * view.
     */
    PagerAdapter pagerAdapter = new PagerAdapter() {

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The identity check works because instantiateItem returns the page view itself as its
            // key.
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public int getCount() {
            return viewList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(viewList.get(position));
            return viewList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view from the pager; the view stays in viewList for reuse.
            container.removeView(viewList.get(position));
        }

    };

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
