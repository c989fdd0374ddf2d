/*
 * Shows the details of one story: a header with cover, name, author, tags, page count and a
 * collapsible introduction, above a two-tab pager whose fragments load the story. Each
 * DiscoverDetailItemUIF gets the id and storyId extras and reports back through onStoryLoaded,
 * which fills the header. An AppBarLayout offset listener fades the header background as the page
 * collapses and swaps the title between a fixed label and the story name. The talk-story button
 * runs a login check before it opens the recording screen, and the header's right text opens the
 * creation screen for the same resource id.
 */
package com.lansalia.huisheng.discover.UIA;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lansalia.huisheng.R;
import com.lansalia.huisheng.base.BaseActivity;
import com.lansalia.huisheng.discover.UIF.DiscoverDetailItemUIF;
import com.lansalia.huisheng.discover.bean.StoryDetailsBean;
import com.lansalia.huisheng.login.event.LoginEvent;
import com.lansalia.huisheng.login.tools.LoginHelper;
import com.lansalia.huisheng.produce.activity.ProduceStoryDetailsUIA;
import com.lansalia.huisheng.produce.activity.ProduceStoryRecordUIA;
import com.lansalia.huisheng.produce.view.TagLayout;
import com.lansalia.huisheng.tools.ScreenUtils;
import com.lansalia.huisheng.vadatools.tools.ActivityStack;
import com.lansalia.huisheng.vadatools.tools.LogUtils2;
import com.lansalia.huisheng.vadatools.tools.SpUtils;
import com.lansalia.huisheng.vadatools.view.AspectRatioImageView;
import com.lansalia.huisheng.view.NiceViewPagerIndicator;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *作品详情
 */

public class StoryDetailsUIA extends BaseActivity implements DiscoverDetailItemUIF.StoryDataListener {
    /**
     * Created in initData only if not already present; it serves the fragments list and tabTitles
     * by position.
     */
    private StoryPagerAdapter pagerAdapter;
    private ImageView backButton,openTextIcon;
    private TextView titleText,nameText,authorText,introductionText,pageCountText,rightText;
    private NiceViewPagerIndicator indicator;
    private LinearLayout textOpenLayout,talkStoryLayout,coverLayout;
    private AspectRatioImageView coverImage;
    private ViewPager viewPager;
    private TagLayout tagLayout;
    /**
     * Set when the talk-story button starts a login check and cleared only in onLoggedIn;
     * loginSuccess reads it to decide whether to check login again.
     */
    private boolean pendingLogin = false;

    /**
     * Both come from the launching intent in initData and are passed to each tab fragment;
     * resourceId must hold a decimal integer for the talk and create buttons, since both call
     * Integer.parseInt on it.
     */
    private String resourceId,storyId;

    /**
     * Filled in initData with one fragment per entry in tabTitles, so its indices match the titles
     * the adapter returns.
     */
    private List<Fragment> fragments=new ArrayList<>();
    private String[] tabTitles = new String[]{"创作者", "更多"};

    /**
     * Starts true, meaning the next tap on the expand control lifts the line limit; each tap flips
     * it.
     */
    private boolean textExpanded=true;
    private AppBarLayout appBarLayout;
    private FrameLayout headBg;



    @Override
    public int getLayoutId() {
        // Besides returning the layout, this getter registers the activity with ActivityStack, so
        // the stack gains an entry each time it runs.
        removePlaceholderView();
        ActivityStack.getInstance().addActivity(this);
        return R.layout.details_uia;
    }

    @Override
    public void initViews() {
        setStatusBarStyle(true, R.color.black, R.color.white);
        indicator= (NiceViewPagerIndicator) findViewById(R.id.line_indicator);
        viewPager= (ViewPager) findViewById(R.id.viewPager);
        backButton=(ImageView)findViewById(R.id.head_back);
        titleText=(TextView)findViewById(R.id.head_title);
        openTextIcon=(ImageView)findViewById(R.id.detail_open_ico);
        nameText=(TextView)findViewById(R.id.detail_name);
        authorText=(TextView)findViewById(R.id.detail_author);
        introductionText=(TextView)findViewById(R.id.detail_introduction);
        pageCountText=(TextView)findViewById(R.id.produce_pic_size);
        rightText=(TextView)findViewById(R.id.head_right_text);
        tagLayout=(TagLayout)findViewById(R.id.produce_type_text);
        coverImage=(AspectRatioImageView)findViewById(R.id.detail_story_cover);
        coverLayout=(LinearLayout)findViewById(R.id.produce_cover_lay);
        talkStoryLayout=(LinearLayout)findViewById(R.id.detail_talk_story_btn);
        textOpenLayout=(LinearLayout)findViewById(R.id.detail_text_open_lay);

        // Looked up through contentView; setUpHeaderFade uses both of these views, so initViews
        // must run before initData.
        appBarLayout=(AppBarLayout) contentView.findViewById(R.id.app_bar);
        headBg=(FrameLayout) contentView.findViewById(R.id.head_bg);


     // The cover box spans the screen minus 10dp on each side and keeps a 16:9 ratio with integer
     // division; if 10dp converts to 30 px on a 1080 px screen, it is 1020 px wide and 1020*9/16 =
     // 573 px high.
     int screenWidth = ScreenUtils.getScreenWidth(context)-(ScreenUtils.dp2px(context,10)*2);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth,screenWidth*9/16);
        params.setMargins(ScreenUtils.dp2px(context,10),ScreenUtils.dp2px(context,15),ScreenUtils.dp2px(context,10),0);
        coverLayout.setLayoutParams(params);


        titleText.setText("故事详情");
        rightText.setVisibility(View.VISIBLE);
        rightText.setText("我来创作");

    }

    @Override
    public void initData() {
        resourceId = getIntent().getStringExtra("id");
        storyId= getIntent().getStringExtra("storyId");
        // Registered before the tabs are built; it relies on appBarLayout and headBg having been
        // set in initViews.
        setUpHeaderFade();

        // Each tab fragment gets the same id and storyId plus its own title, and this activity as
        // its StoryDataListener, so whichever fragment loads the story can fill the header.
        for (int i = 0; i < tabTitles.length; i++) {
            DiscoverDetailItemUIF chaptersTabUIF = new DiscoverDetailItemUIF();
            Bundle bundle = new Bundle();
            bundle.putString("title", tabTitles[i]);
            bundle.putString("id", resourceId);
            bundle.putString("storyId",storyId);
            chaptersTabUIF.setArguments(bundle);
            chaptersTabUIF.setStoryDataListener(this);
            fragments.add(chaptersTabUIF);
        }
        styleIndicator();
        if (pagerAdapter == null) {
            pagerAdapter= new StoryPagerAdapter(getSupportFragmentManager());
        }
        viewPager.setAdapter(pagerAdapter);
        indicator.setUpViewPager(viewPager);
    }


    @Override
    public void initListeners() {
        setClickListeners(backButton,textOpenLayout,talkStoryLayout,rightText);
        setOnViewClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view, int id) {
                switch (view.getId()){
                    case R.id.head_back:
                     finish();
                        break;
                    case R.id.detail_text_open_lay:
                        // With the flag true, the ellipsis is removed and maxLines is raised high
                        // enough to show the whole introduction; otherwise setLines(2) fixes the
                        // view at exactly two lines ending in an ellipsis.
                        if (textExpanded) {
                            textExpanded=false;

                            introductionText.setEllipsize(null);
                            introductionText.setMaxLines(10000);
                            openTextIcon.setImageResource(R.mipmap.detail_close_text_ico);
                        }else {
                            textExpanded = true;

                            introductionText.setEllipsize(TextUtils.TruncateAt.END);
                            introductionText.setLines(2);
                            openTextIcon.setImageResource(R.mipmap.detail_open_text_ico);
                        }
                        break;

                    case R.id.detail_talk_story_btn:
                        // Set before the check and cleared only when onLoggedIn runs, so it stays
                        // true while the user has not logged in.
                        pendingLogin = true;

                        LoginHelper.checkLoginWithCallback(context, new LoginHelper.LoginCallback() {
                            @Override
                            public void onLoggedIn() {
                                pendingLogin = false;
                                Intent intent = new Intent(context, ProduceStoryRecordUIA.class);
                                // The recording screen gets the id as an int; a null or
                                // non-numeric resourceId throws NumberFormatException here.
                                intent.putExtra("id", Integer.parseInt(resourceId));
                                startActivity(intent);
                            }
                        }, StoryDetailsUIA.this);
                        break;

                    case R.id.head_right_text:


                        // Only the resource id is set on this bean before it goes to the creation
                        // screen as the storyBean extra.
                        StoryDetailsBean bean=new StoryDetailsBean();
                        bean.setResourceId(Integer.parseInt(resourceId));

                        Intent intent = new Intent(context, ProduceStoryDetailsUIA.class);
                        intent.putExtra("storyBean",bean);
                        startActivity(intent);

                        break;
                }
            }
        });
    }

    /**
     * Keeps no state of its own; it reads the activity's fragments list and tabTitles array, so
     * both must keep the same length.
     */
    class StoryPagerAdapter extends FragmentPagerAdapter {
        public StoryPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public
        @Nullable
        CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    }

    /***
     * 透明度渐变
     */
    private void setUpHeaderFade() {
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                LogUtils2.print("当前的偏移量是   ===  "+Math.abs(verticalOffset));

                // The offset is zero when expanded and negative while collapsing, so its absolute
                // value is the distance collapsed. With a total scroll range of 400 the half is
                // 200: at 50 the alpha is (200-50)/200 = 0.75 and the fixed title shows; at 300 it
                // is (300-200)/200 = 0.5 and the title becomes the story name. At exactly 200
                // neither branch runs, so the previous title and alpha stay.
                int safeOffset=Math.abs(verticalOffset);


                if (safeOffset < (appBarLayout.getTotalScrollRange()/2)){
                    titleText.setText("故事详情");
                    headBg.setAlpha((((appBarLayout.getTotalScrollRange()/2)-(safeOffset*1.0f))/(appBarLayout.getTotalScrollRange()/2)));
                }else if (safeOffset>appBarLayout.getTotalScrollRange()/2){

                    float n=((safeOffset-appBarLayout.getTotalScrollRange()/2)*1.0f)/(appBarLayout.getTotalScrollRange()/2);

                    titleText.setText(nameText.getText().toString());

                    headBg.setAlpha(n);

                }
            }
        });
    }

    /**
     * The #00FFCD01 colour has a zero alpha byte, so the indicator line is fully transparent;
     * selected and normal tabs both use size 16 and differ only in text colour.
     */
    private void styleIndicator() {
        indicator.setIndicatorLengthType(NiceViewPagerIndicator.IndicatorType.ABSOLUTE_LENGTH)
                .setIndicatorShapeType(NiceViewPagerIndicator.IndicatorShape.LINEAR)
                .setIndicatorColor(Color.parseColor("#00FFCD01"))
                .setNormalTextColor(Color.parseColor("#626262"))
                .setSelectedTextColor(Color.parseColor("#333233"))
                .setNormalTextSize(16)
                .setSelectedTextSize(16)
                .setIsBoldText(true)
                .setIndicatorLength(30)
                .setIndicatorHorlPadding(10);
    }


    /**
     * Called back by a tab fragment with the loaded story; it loads the rectangular cover with
     * Glide and fills the name, introduction, tags, author and page count.
     */
    @Override
    public void onStoryLoaded(StoryDetailsBean bean) {
        Glide.with(context).load(bean.getRectImage()).into(coverImage);
        nameText.setText(bean.getStoryName());
        introductionText.setText(bean.getIntroduction());
        // tagLayout is cleared before the tags are added, so a second callback replaces them.
        // getTypeList must not be null.
        tagLayout.removeAllViews();
        for(int i = 0; i < bean.getTypeList().size(); i++){
            // Each type becomes a grey 12sp label with 10dp left and bottom margins and 10dp by
            // 5dp padding.
            TextView textView = new TextView(context);
            textView.setTextColor(Color.parseColor("#9C9C9C"));
            textView.setBackgroundResource(R.drawable.produce_5dp_gray);
            textView.setText(bean.getTypeList().get(i));
            textView.setTextSize(12);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(ScreenUtils.dp2px(context,10),ScreenUtils.dp2px(context,0),ScreenUtils.dp2px(context,0),ScreenUtils.dp2px(context,10));
            textView.setPadding(ScreenUtils.dp2px(context,10),ScreenUtils.dp2px(context,5),ScreenUtils.dp2px(context,10),ScreenUtils.dp2px(context,5));
            textView.setLayoutParams(params);
            tagLayout.addView(textView);
        }
        // A null or empty author hides the author line; otherwise the name is shown after the
        // author label.
        if (TextUtils.isEmpty(bean.getAuthor())){
            authorText.setVisibility(View.GONE);
        }else {
            authorText.setText("作者："+bean.getAuthor());

        }
        // The page count shown is the story's scene count.
        pageCountText.setText("共"+bean.getSceneCount()+"页");
    }

    /**
     * EventBus delivers LoginEvent on the main thread; the login check runs again only when the
     * stored state still says logged out and the talk button had started a check.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginSuccess(LoginEvent event) {
        if (!SpUtils.isLogin(context) && pendingLogin) {
            LoginHelper.checkLogin(this.context);
        }
    }
}
