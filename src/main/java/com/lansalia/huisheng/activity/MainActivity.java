/*
 * Hosts four tab fragments and switches between them by hiding and showing them, so each tab keeps
 * its state. It binds AudioPlaySerivce on start, and unbinds it on exit or destroy. Its EventBus
 * subscribers run on the main thread, reacting to player, push, creation, library and logout
 * events. They mostly call the binder, switch tabs or forward new events.
 */
package com.lansalia.huisheng.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.fenrotix.Axutil.bean.NetBaseInfo;
import com.fenrotix.Axutil.http.AlRequestCallBack;
import com.fenrotix.Axutil.http.AlXutil;
import com.lansalia.huisheng.R;
import com.lansalia.huisheng.base.BaseActivity;
import com.lansalia.huisheng.discover.UIF_V2.DiscoverV2UIF;
import com.lansalia.huisheng.discover.value.NoOp;
import com.lansalia.huisheng.discover.value.TitleHolder;
import com.lansalia.huisheng.floatingview.FloatingViewManager;
import com.lansalia.huisheng.jpush.payload.PushExtra;
import com.lansalia.huisheng.jpush.payload.PushSwitch;
import com.lansalia.huisheng.librarymode.BookUIF;
import com.lansalia.huisheng.librarymode.LibraryActivity;
import com.lansalia.huisheng.librarymode.event.Counter;
import com.lansalia.huisheng.mine.UIF.MineMainSelfUIF;
import com.lansalia.huisheng.mine.event.FinishActEvent;
import com.lansalia.huisheng.play.event.FlagEvent;
import com.lansalia.huisheng.play.event.IndexEvent;
import com.lansalia.huisheng.play.event.PauseEvent;
import com.lansalia.huisheng.play.event.ResumeEvent;
import com.lansalia.huisheng.play.event.StatusEvent;
import com.lansalia.huisheng.play.service.AudioPlaySerivce;
import com.lansalia.huisheng.produce.event.CodeHolder;
import com.lansalia.huisheng.produce.event.DurationHolder;
import com.lansalia.huisheng.produce.fragme.V2ProduceUIF;
import com.lansalia.huisheng.tools.ApiUrls;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.HashMap;
import java.util.Map;

/**
 * The launcher: a bottom tab bar over the discover, produce, book and mine tabs. It binds AudioPlaySerivce and
 * keeps the binder in audioBinder, through which the player screens play, pause and stop the stories.
 */
public class MainActivity extends BaseActivity {
    /**
     * Tab indexes follow the order of the tabs and tabViews arrays built in initViews: 0 discover,
     * 1 produce, 2 book, 3 mine.
     */
    private static final int TAB_MINE = 3;
    private static final int TAB_BOOK = 2;

    /**
     * Static, so the player screens can reach it. It is null until onServiceConnected runs, and
     * null again after a disconnect or unbind, so every user checks for null first.
     */
    public static AudioPlaySerivce.PlaybackBinder audioBinder;
    public static int pendingPlayIndex;

    private Fragment[] tabs;
    private TextView[] tabViews;
    private View mineDot;
    /**
     * -1 means no tab has been shown yet, so the first selectTab(0) has nothing to hide.
     */
    private int currentTab = -1;
    /**
     * The tab to restore when the library activity closes; it starts at 0.
     */
    private int previousTab;
    /**
     * True while the bindService call succeeded, so unbindService runs at most once per binding.
     */
    private boolean bound;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // This cast works only if the service's onBind returns a PlaybackBinder.
            audioBinder = (AudioPlaySerivce.PlaybackBinder) service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            audioBinder = null;
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.main_activity;
    }

    @Override
    public void initViews() {
        tabs = new Fragment[]{DiscoverV2UIF.getInstance(), V2ProduceUIF.getInstance(),
                BookUIF.getInstance(), MineMainSelfUIF.getInstance()};
        tabViews = new TextView[]{findViewById(R.id.main_tab_discover), findViewById(R.id.main_tab_produce),
                findViewById(R.id.main_tab_book), findViewById(R.id.main_tab_mine)};
        mineDot = findViewById(R.id.main_tab_mine_dot);
        // Discover is the first tab shown.
        selectTab(0);
    }

    @Override
    public void initData() {
        // BIND_AUTO_CREATE creates the service if it is not running. Binding is asynchronous, so
        // audioBinder stays null until the connection callback fires.
        bound = bindService(new Intent(this, AudioPlaySerivce.class), connection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void initListeners() {
        setClickListeners(tabViews);
        setOnViewClickListener((v, id) -> {
            // The clicked view is matched by identity against tabViews to find its index.
            for (int i = 0; i < tabViews.length; i++) {
                if (tabViews[i] == v) {
                    onTabClick(i);
                }
            }
        });
    }

    private void onTabClick(int index) {
        // Example: on the mine tab (3), tapping book saves previousTab = 3, highlights book and
        // opens LibraryActivity. When Counter arrives, selectTab(3) brings the mine tab back.
        if (index == TAB_BOOK) {
            // The book library is a web page of its own; closing it posts Counter, which brings this tab back.
            previousTab = currentTab;
            selectTab(TAB_BOOK);
            startActivity(new Intent(this, LibraryActivity.class));
        } else {
            selectTab(index);
        }
    }

    private void selectTab(int index) {
        // Tapping the tab already shown does nothing, so no empty transaction is committed.
        if (index == currentTab) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentTab >= 0) {
            transaction.hide(tabs[currentTab]);
        }
        Fragment tab = tabs[index];
        // The first visit adds the fragment into main_content. Later visits only show it, so its
        // views and state survive switching.
        if (tab.isAdded()) {
            transaction.show(tab);
        } else {
            transaction.add(R.id.main_content, tab);
        }
        // commitAllowingStateLoss lets a switch run even after the state has been saved, for
        // example when an event arrives in the background. The cost is that such a switch may be
        // lost on restore.
        transaction.commitAllowingStateLoss();
        for (int i = 0; i < tabViews.length; i++) {
            // Only the chosen tab's TextView is marked selected; the others are cleared.
            tabViews[i].setSelected(i == index);
        }
        currentTab = index;
    }

    // 登录后回到此页：重建"我的"页签，重新拉取个人信息
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Detaching and attaching destroys and rebuilds the mine fragment's view, which reruns its
        // view setup. This is done only if the fragment was ever added.
        if (tabs[TAB_MINE].isAdded()) {
            getSupportFragmentManager().beginTransaction().detach(tabs[TAB_MINE]).attach(tabs[TAB_MINE]).commitAllowingStateLoss();
        }
    }

    // 初次进入播放页时自动播放
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void resumeEvent(ResumeEvent event) {
        // The binder may still be null while the binding is pending, and then the request is
        // skipped.
        if (audioBinder != null) {
            audioBinder.play();
        }
    }

    // 一个故事播放完且不自动播放下一个
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void pauseEvent(PauseEvent event) {
        if (audioBinder != null) {
            audioBinder.pause();
        }
    }

    // 一个故事听完：阅读量加一
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void storyRead(TitleHolder event) {
        Map<String, Object> map = new HashMap<>();
        map.put("sid", event.getTitle());
        // The callback is a plain instance, not a subclass, so the response is parsed as
        // NetBaseInfo and ignored. Failures reach only the default onError log. The story id comes
        // from TitleHolder.getTitle.
        AlXutil.Post(ApiUrls.getReadCountUrl(), map, new AlRequestCallBack<NetBaseInfo>());
    }

    // 退出播放：关闭悬浮播放器
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void playerClosed(FlagEvent event) {
        // Only a false flag triggers the reset, which is done by posting StatusEvent.TYPE_DEFAULT
        // to other subscribers.
        if (!event.getFlag()) {
            EventBus.getDefault().post(new StatusEvent(StatusEvent.TYPE_DEFAULT));
        }
    }

    // 创作时隐藏悬浮播放器，离开后再显示
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void producing(IndexEvent event) {
        // Index 1 hides the floating view and any other index shows it. Nothing happens while no
        // floating view exists.
        if (FloatingViewManager.get().getView() != null) {
            FloatingViewManager.get().getView().setVisibility(event.getIndex() == 1 ? View.GONE : View.VISIBLE);
        }
    }

    // 图书库关闭后回到之前的页签
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void libraryClosed(Counter event) {
        // Restores the tab saved in onTabClick. If book was tapped while it was already current,
        // previousTab is 2 and nothing changes.
        selectTab(previousTab);
    }

    // "我的"页签的未读消息红点
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void unreadDot(PushSwitch event) {
        mineDot.setVisibility(event.isEnabled() ? View.VISIBLE : View.GONE);
    }

    // 收到推送：未打开"我的"页签时也显示红点
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void pushArrived(PushExtra event) {
        mineDot.setVisibility(View.VISIBLE);
    }

    // 保存或发布作品后：打开"我的"作品页（1 未发布，0 已发布）
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void released(CodeHolder event) {
        // Switches to the mine tab, then forwards the 1 or 0 code unchanged as a DurationHolder
        // for the subscriber that opens the works page.
        selectTab(TAB_MINE);
        EventBus.getDefault().post(new DurationHolder(event.getCode()));
    }

    // 退出登录
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loggedOut(FinishActEvent event) {
        // finish leads to onDestroy, which unbinds the player service.
        finish();
    }

    // 双击返回退出应用
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void exitApp(NoOp event) {
        // A service bound with BIND_AUTO_CREATE is not destroyed while a binding remains, so it is
        // unbound first and stopService can then end it.
        unbind();
        stopService(new Intent(this, AudioPlaySerivce.class));
    }

    private void unbind() {
        if (bound) {
            // Clearing bound keeps onDestroy, after exitApp, from calling unbindService again; a
            // second call on an unbound connection throws IllegalArgumentException.
            unbindService(connection);
            bound = false;
            audioBinder = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Unbinds before super.onDestroy so the connection is released while the activity still
        // exists.
        unbind();
        super.onDestroy();
    }
}
