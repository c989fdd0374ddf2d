/*
 * Drives the Discover tab's jobs end to end against a fresh Backend whose url becomes
 * ApiUrls.baseUrl. Screens are reached as a user would reach them, starting from the launcher
 * MainActivity via home(). tap and opens clear the recorded starts, click, idle the main looper
 * and return the one intent started; open and screen then build that activity and keep its
 * controller in screens, which closeScreens tears down newest first. all, text and up find views
 * by walking the visible view tree. Backend state is read or changed while holding the state
 * object's lock.
 */
package com.lansalia.huisheng.discover;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import com.lansalia.huisheng.R;
import com.lansalia.huisheng.activity.MainActivity;
import com.lansalia.huisheng.backend.Backend;
import com.lansalia.huisheng.backend.BackendState;
import com.lansalia.huisheng.backend.Screen;
import com.lansalia.huisheng.discover.UIA.DiscoverDetailedTypeUIA;
import com.lansalia.huisheng.discover.UIA.DiscoverDetailsChildTypeUIA;
import com.lansalia.huisheng.discover.UIA.DiscoverMoreTypeAct;
import com.lansalia.huisheng.discover.UIA.DiscoverSearchUIA;
import com.lansalia.huisheng.discover.UIA.DiscoverSeriesStoryMoreUIA;
import com.lansalia.huisheng.discover.UIA.DiscoverSeriesStoryUIA;
import com.lansalia.huisheng.discover.UIA.StoryDetailsUIA;
import com.lansalia.huisheng.discover.UIA.V2DiscoverMoreProduceStoryUIA;
import com.lansalia.huisheng.discover.UIA_V2.CommentWebAct;
import com.lansalia.huisheng.discover.UIA_V2.DiscoverMyConcernsUIA;
import com.lansalia.huisheng.discover.UIA_V2.UserMainSelfUIA;
import com.lansalia.huisheng.discover.UIF.DiscoverDetailItemUIF;
import com.lansalia.huisheng.discover.UIF_V2.DiscoverV2UIF;
import com.lansalia.huisheng.discover.UIF_V2.V2DiscoverStoryRankingUIA;
import com.lansalia.huisheng.discover.bean.StoryDetailsBean;
import com.lansalia.huisheng.play.UIA.PlayDetailUIA;
import com.lansalia.huisheng.play.service.AudioPlaySerivce;
import com.lansalia.huisheng.produce.activity.ProduceStoryDetailsUIA;
import com.lansalia.huisheng.produce.activity.ProduceStoryRecordUIA;
import com.lansalia.huisheng.tools.ApiUrls;
import com.lansalia.huisheng.vadatools.tools.RequestKeys;
import com.lansalia.huisheng.vadatools.tools.SpUtils;
import com.lansalia.huisheng.video.VideoPlayUIA;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The Discover tab's jobs, each from the app's start (MainActivity) and the taps a user makes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h4000dp")
public class DiscoverJobsTest {
    private Backend backend;
    /**
     * Holds a controller for every activity a test opened, in the order they were opened.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void startBackend() throws Exception {
        backend = new Backend().start();
        ApiUrls.baseUrl = backend.url();
        Screen.releaseTabs();
    }

    @After
    public void closeScreens() {
        // Screens are closed from the newest back, so each is torn down before the screen that
        // opened it.
        for (int i = screens.size() - 1; i >= 0; i--) {
            screens.get(i).pause().stop().destroy();
        }
        backend.stop();
    }

    @Test
    public void homeDrawsEachSectionAndEachTapOpensItsScreen() throws Exception {
        View root = home();
        assertTrue(Screen.texts(root).containsAll(asList("精选故事", "猜你喜欢", "最新创作", "系列故事", "更多故事", "经典童话")));

        // menu_one must open the type screen with type 0; the -1 default of getIntExtra makes a
        // missing extra fail.
        assertEquals(0, opens(root.findViewById(R.id.menu_one), DiscoverDetailedTypeUIA.class).getIntExtra("type", -1));
        opens(root.findViewById(R.id.menu_tow), V2DiscoverStoryRankingUIA.class);
        opens(root.findViewById(R.id.menu_three), DiscoverSeriesStoryUIA.class);
        opens(root.findViewById(R.id.menu_four), DiscoverMyConcernsUIA.class);

        // Carousel codes 0 web page, 1 story detail, 2 play; single banners 1 detail, 3 how-to video.
        Map<String, Intent> carousel = carousel(root);
        // carousel keeps one intent per target class, so each of the three carousel codes has to
        // open a different screen for these lookups to work.
        assertEquals(backend.url() + "files/web/notice.html", carousel.get(CommentWebAct.class.getName()).getStringExtra("url"));
        assertEquals("101", carousel.get(StoryDetailsUIA.class.getName()).getStringExtra("storyId"));
        assertEquals("103", played(carousel.get(PlayDetailUIA.class.getName())).getSid());
        // The banner_single views come back in layout order, so index 0 is the first single banner
        // and index 1 the second.
        List<View> banners = all(root, R.id.banner_single);
        Intent detail = opens(banners.get(0), StoryDetailsUIA.class);
        assertEquals("106", detail.getStringExtra("storyId"));
        assertEquals("6", detail.getStringExtra("id"));
        Intent video = opens(banners.get(1), VideoPlayUIA.class);
        assertEquals(backend.url() + "files/video/howto.mp4", video.getStringExtra("url"));
        assertEquals(backend.url() + "files/img/banner1.png", video.getStringExtra("image"));

        // Each story of the chosen, newest and typed grids (4 + 4 + 6) and the guess row (4 in view) plays that story.
        int stories = 0;
        // For each item, the name shown next to it must match the story the play screen is asked
        // to start, and the count of 18 checks how many such items are visible.
        for (int id : new int[]{R.id.carefully_ico, R.id.guess_ico}) {
            for (View item : all(root, id)) {
                assertEquals(nameNear(item), played(opens(item, PlayDetailUIA.class)).getStoryName());
                stories++;
            }
        }
        assertEquals(18, stories);
        // Only the first author link is tapped, and it must pass userId "3".
        assertEquals("3", opens(all(root, R.id.carefully_user_details).get(0), UserMainSelfUIA.class).getStringExtra("userId"));
        View newest = screen(moreOf(root, "最新创作"), V2DiscoverMoreProduceStoryUIA.class);
        // Only the first three names of the list are compared.
        assertEquals(asList("白雪公主", "星星的故事", "守株待兔"), texts(newest, R.id.carefully_story_name).subList(0, 3));
        opens(moreOf(root, "更多故事"), DiscoverMoreTypeAct.class);
        // up() climbs from the series title to its series_main_lay row, and that row is what gets
        // tapped.
        Intent series = opens(up(text(root, "经典童话"), R.id.series_main_lay), DiscoverSeriesStoryMoreUIA.class);
        // The series is passed whole as a serialized bean, and its id must be "21".
        assertEquals("21", ((StoryDetailsBean) series.getSerializableExtra("bean")).getId());

        // Pull to refresh draws what the backend holds now.
        synchronized (backend.state()) {
            backend.state().seriesById("21").name = "童话新编";
        }
        // The fragment shown in MainActivity is reached through DiscoverV2UIF.getInstance(), and
        // onRefresh is called directly instead of performing a pull gesture.
        DiscoverV2UIF.getInstance().onRefresh();
        Screen.settle();
        assertTrue(Screen.texts(root).contains("童话新编"));
    }

    @Test
    public void categoryListsTheStoriesOfItsType() throws Exception {
        View home = home();
        // screen() taps the view, checks the started class, opens that activity and returns its
        // root view.
        View types = screen(home.findViewById(R.id.menu_one), DiscoverDetailedTypeUIA.class);
        assertTrue(Screen.texts(types).containsAll(asList("童话", "格林童话", "安徒生童话", "寓言", "伊索寓言")));
        Intent tapped = opens(text(types, "安徒生童话"), DiscoverDetailsChildTypeUIA.class);
        // The tapped sub-type is passed by its position, here 1.
        assertEquals(1, tapped.getIntExtra("position", -1));
        DiscoverDetailsChildTypeUIA child = open(DiscoverDetailsChildTypeUIA.class, tapped);
        assertEquals("安徒生童话", ((TextView) child.findViewById(R.id.head_title)).getText().toString());
        // page() finds the tab by its title argument, so each list checked belongs to that type
        // only.
        List<String> stories = Screen.texts(page(child, "安徒生童话"));
        assertTrue(stories.toString(), stories.contains("丑小鸭") && !stories.contains("小红帽"));
        // The story row opens the detail screen with both the story id "103" and the record id
        // "3".
        Intent detail = opens(up(text(page(child, "安徒生童话"), "丑小鸭"), R.id.mine_list_lay), StoryDetailsUIA.class);
        assertEquals("103", detail.getStringExtra("storyId"));
        assertEquals("3", detail.getStringExtra("id"));

        // "更多故事" opens one tab a type; the first lists the stories of 格林童话.
        DiscoverMoreTypeAct more = open(DiscoverMoreTypeAct.class, opens(moreOf(home, "更多故事"), DiscoverMoreTypeAct.class));
        List<String> first = Screen.texts(page(more, "格林童话"));
        assertTrue(first.toString(), first.containsAll(asList("小红帽", "白雪公主")) && !first.contains("丑小鸭"));
        opens(more.findViewById(R.id.head_right_ico2), DiscoverSearchUIA.class);
        // From the more-types screen, more_type_ico goes back to the type list with type 0, just
        // as menu_one does from the home.
        assertEquals(0, opens(more.findViewById(R.id.more_type_ico), DiscoverDetailedTypeUIA.class).getIntExtra("type", -1));
    }

    @Test
    public void rankingOrdersStoriesByReadCount() throws Exception {
        V2DiscoverStoryRankingUIA screen = open(V2DiscoverStoryRankingUIA.class, opens(home().findViewById(R.id.menu_tow), V2DiscoverStoryRankingUIA.class));
        View ranking = screen.getWindow().getDecorView();
        // The first three go to the header with the first in the middle; the rest follow in order.
        assertEquals(asList("小红帽", "丑小鸭", "星星的故事"), texts(ranking, R.id.story_name));
        // Index 1 is the middle of the header, the leader, and its read count is shown as the
        // number followed by 人阅读.
        assertEquals("510人阅读", texts(ranking, R.id.story_see_num).get(1));
        // The rows below the header use more_type_name, while the header uses story_name, so the
        // two lists are read separately.
        assertEquals(asList("白雪公主", "龟兔赛跑", "守株待兔", "小红帽"), texts(ranking, R.id.more_type_name));
        // The middle header item plays story 103, while the second row's play button plays 102.
        assertEquals("103", played(opens(all(ranking, R.id.rank_head_linear_layout).get(1), PlayDetailUIA.class)).getSid());
        assertEquals("102", played(opens(all(ranking, R.id.discover_play_btn).get(1), PlayDetailUIA.class)).getSid());

        // A refresh puts the new leader in the middle of the header, and each of the three opens its own story.
        synchronized (backend.state()) {
            // Raising story 106's read count above the others makes it the leader once the screen
            // refreshes.
            backend.state().story("106").readCount = 2000;
        }
        screen.onRefresh();
        Screen.settle();
        // After the refresh the middle entry is story 106, the former leader 103 is on its left
        // and 101 is on its right, as the three taps below check.
        assertEquals(asList("丑小鸭", "星星的故事", "小红帽"), texts(ranking, R.id.story_name));
        List<View> head = all(ranking, R.id.rank_head_linear_layout);
        assertEquals("103", played(opens(head.get(0), PlayDetailUIA.class)).getSid());
        assertEquals("106", played(opens(head.get(1), PlayDetailUIA.class)).getSid());
        assertEquals("101", played(opens(head.get(2), PlayDetailUIA.class)).getSid());
    }

    @Test
    public void seriesListsItsStories() throws Exception {
        View all = screen(home().findViewById(R.id.menu_three), DiscoverSeriesStoryUIA.class);
        assertTrue(Screen.texts(all).containsAll(asList("经典童话", "寓言故事", "插画师：王图")));
        // Tapping a series row opens the stories of that series, and the screen's head title shows
        // the series name.
        View series = screen(up(text(all, "寓言故事"), R.id.series_main_lay), DiscoverSeriesStoryMoreUIA.class);
        assertEquals("寓言故事", ((TextView) series.findViewById(R.id.head_title)).getText().toString());
        assertEquals(asList("龟兔赛跑", "守株待兔"), texts(series, R.id.more_type_name));
        // Row 1, the second of the two stories in the series, plays story 105.
        assertEquals("105", played(opens(all(series, R.id.discover_main_item_lay).get(1), PlayDetailUIA.class)).getSid());
    }

    @Test
    public void myFollowsFollowAndDropSuggestedUsers() throws Exception {
        login("3");
        View concerns = screen(home().findViewById(R.id.menu_four), DiscoverMyConcernsUIA.class);
        assertEquals(asList("小明爸爸", "故事妈妈"), texts(concerns, R.id.user_name_text));

        // Each suggested user's follow button is looked up inside that user's own row, which up()
        // reaches as user_main_lay.
        View follow = up(text(concerns, "小明爸爸"), R.id.user_main_lay).findViewById(R.id.concern_follow_lay);
        follow.performClick();
        Screen.settle();
        assertEquals("取消关注", ((TextView) follow.findViewById(R.id.concern_follow_text)).getText().toString());
        synchronized (backend.state()) {
            // Following 小明爸爸 puts user 1 in user 3's follows list on the backend.
            assertEquals(asList("1"), backend.state().user("3").follows);
        }
        follow.performClick();
        Screen.settle();
        assertEquals("关注", ((TextView) follow.findViewById(R.id.concern_follow_text)).getText().toString());
        synchronized (backend.state()) {
            assertTrue(backend.state().user("3").follows.isEmpty());
        }
        follow.performClick(); // followed again, for the refresh below
        Screen.settle();

        ((View) up(text(concerns, "故事妈妈"), R.id.user_main_lay).getParent()).findViewById(R.id.guess_close_btn).performClick();
        Screen.settle();
        assertEquals(asList("小明爸爸"), texts(concerns, R.id.user_name_text));
        synchronized (backend.state()) {
            assertEquals(asList("2"), backend.state().user("3").notInterested);
        }

        // After a refresh the followed user has a row of their own, with their newest story.
        ((DiscoverMyConcernsUIA) screens.get(screens.size() - 1).get()).onRefresh();
        Screen.settle();
        assertEquals(asList("小明爸爸"), texts(concerns, R.id.user_concern_name));
        assertTrue(texts(concerns, R.id.user_story_name).contains("小红帽"));
    }

    @Test
    public void searchFindsStoriesPageByPageAndKeepsItsHistory() throws Exception {
        // Ten copies of story 105's fields, with ids 90 to 99 and sign 1, are added. With the two
        // titles that contain 兔, the search below should return 2 + 10 = 12 rows.
        synchronized (backend.state()) {
            BackendState.Story copy = backend.state().story("105");
            for (int i = 0; i < 10; i++) {
                BackendState.Story st = new BackendState.Story();
                st.sid = "9" + i;
                st.userId = copy.userId;
                st.resourceId = copy.resourceId;
                st.sign = 1;
                st.createTime = copy.createTime;
                backend.state().stories.add(st);
            }
        }
        View home = home();
        View search = screen(home.findViewById(R.id.discover_search_lay), DiscoverSearchUIA.class);
        assertTrue(Screen.texts(search).containsAll(asList("小红帽", "龟兔赛跑", "丑小鸭", "星星", "格林童话", "星星的故事")));

        // An empty query asks for a term and searches nothing.
        search.findViewById(R.id.search_btn).performClick();
        Screen.settle();
        // The prompt is read from the latest dialog, and the history stays empty.
        assertTrue(Screen.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("请输入搜索内容"));
        assertTrue(Screen.texts(search.findViewById(R.id.search_history_flowlay)).isEmpty());

        ((EditText) search.findViewById(R.id.search_edit)).setText("兔");
        search.findViewById(R.id.search_btn).performClick();
        Screen.settle();
        List<String> results = texts(search.findViewById(R.id.search_result_list), R.id.more_type_name);
        assertEquals(results.toString(), 12, results.size());
        assertTrue(results.contains("龟兔赛跑") && !results.contains("小红帽"));
        Intent play = opens(all(search.findViewById(R.id.search_result_list), R.id.discover_main_item_lay).get(0), PlayDetailUIA.class);
        // A search result row passes the story as a single bean extra, not the storyDetailsBean
        // list that played() reads.
        assertEquals("102", ((StoryDetailsBean) play.getSerializableExtra("bean")).getSid());

        // Back on the home and in again: the term is kept until the history is cleared.
        screens.remove(screens.size() - 1).pause().stop().destroy();
        search = screen(home.findViewById(R.id.discover_search_lay), DiscoverSearchUIA.class);
        // The history holds only 兔, because the empty query earlier was not recorded.
        assertEquals(asList("兔"), Screen.texts(search.findViewById(R.id.search_history_flowlay)));
        search.findViewById(R.id.search_del_btn).performClick();
        Screen.settle();
        assertFalse(Screen.texts(search).contains("兔"));
    }

    @Test
    public void sourceSearchFromTheProduceTabFindsBooks() throws Exception {
        View home = home();
        home.findViewById(R.id.main_tab_produce).performClick();
        Screen.settle();
        Intent opened = opens(home.findViewById(R.id.produce_search_story), DiscoverSearchUIA.class);
        // Opened from the Produce tab, the search screen gets type 1, which differs from the 0
        // default so a missing extra fails.
        assertEquals(1, opened.getIntExtra("type", 0));
        View search = open(DiscoverSearchUIA.class, opened).getWindow().getDecorView();
        assertTrue(Screen.texts(search).containsAll(asList("星星", "自然", "小红帽", "星星的故事")));
        ((EditText) search.findViewById(R.id.search_edit)).setText("兔");
        search.findViewById(R.id.search_btn).performClick();
        Screen.settle();
        // Only the two titles containing 兔 are listed, in this order.
        assertEquals(asList("龟兔赛跑", "守株待兔"), texts(search.findViewById(R.id.search_result_list), R.id.more_type_name));
        Intent book = opens(all(search.findViewById(R.id.search_result_list), R.id.discover_main_item_lay).get(1), ProduceStoryDetailsUIA.class);
        // The second result opens the produce detail screen with resource id 5.
        assertEquals(5, ((StoryDetailsBean) book.getSerializableExtra("storyBean")).getResourceId());
    }

    @Test
    public void storyDetailShowsTheBookAndItsNarrators() throws Exception {
        login("3");
        // carousel() taps every page and keeps the intent that opens StoryDetailsUIA, which the
        // home test shows carries story 101.
        StoryDetailsUIA details = open(StoryDetailsUIA.class, carousel(home()).get(StoryDetailsUIA.class.getName()));
        View root = details.getWindow().getDecorView();
        assertTrue(Screen.texts(root).containsAll(asList("小红帽", "作者：格林兄弟", "共3页", "格林童话")));
        // A pull to refresh of 更多 reports the book again: its tags still show once.
        for (Fragment f : details.getSupportFragmentManager().getFragments()) {
            // Fragments are matched by their title argument, and only the 更多 tab is refreshed.
            if (f instanceof DiscoverDetailItemUIF && "更多".equals(f.getArguments().getString("title"))) {
                ((DiscoverDetailItemUIF) f).onRefresh();
            }
        }
        Screen.settle();
        // After the refresh the tag text must appear exactly once.
        assertEquals(asList("格林童话"), Screen.texts(root.findViewById(R.id.produce_type_text)));
        View creators = page(details, "创作者");
        assertTrue(Screen.texts(page(details, "更多")).containsAll(asList("2019-06-01 20:00:00", "公版", "李画")));
        assertEquals(asList("故事妈妈", "小明爸爸"), texts(creators, R.id.detail_user_name));

        // Tapping a creator's row plays that creator's reading, story 104 for 小明爸爸.
        assertEquals("104", played(opens(up(text(creators, "小明爸爸"), R.id.main_user_lay), PlayDetailUIA.class)).getSid());

        View follow = up(text(creators, "故事妈妈"), R.id.main_user_lay).findViewById(R.id.detail_follow_btn);
        follow.performClick();
        Screen.settle();
        // Here the follow button is hidden after a follow, unlike the concerns screen, where the
        // label changes.
        assertEquals(View.GONE, follow.getVisibility());
        synchronized (backend.state()) {
            assertEquals(asList("2"), backend.state().user("3").follows);
        }

        StoryDetailsBean book = (StoryDetailsBean) opens(root.findViewById(R.id.head_right_text), ProduceStoryDetailsUIA.class)
                .getSerializableExtra("storyBean");
        assertEquals(1, book.getResourceId());
        // The record button passes id 1, the same value as the book's resource id above.
        assertEquals(1, opens(root.findViewById(R.id.detail_talk_story_btn), ProduceStoryRecordUIA.class).getIntExtra("id", -1));
    }

    @Test
    public void userPageWhoseProfileIsRefusedCollapsesWithAnEmptyTitle() throws Exception {
        // User 99's page is opened directly with an intent, without any tap from the home.
        UserMainSelfUIA user = open(UserMainSelfUIA.class, new Intent().putExtra("userId", "99"));
        ((AppBarLayout) user.findViewById(R.id.app_bar)).setExpanded(false, false);
        Screen.settle();
        assertEquals(View.VISIBLE, user.findViewById(R.id.toolbaretail).getVisibility());
        assertEquals("", ((TextView) user.findViewById(R.id.include_concern_user_main_head_title)).getText().toString());
    }

    // ---- opening screens the way the app does ----

    private View home() throws InterruptedException {
        // The intent comes from the package manager's launcher lookup, so home() starts the same
        // activity a real launch would.
        Application app = RuntimeEnvironment.getApplication();
        return open(MainActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()))
                .getWindow().getDecorView();
    }

    private <T extends Activity> T open(Class<T> cls, Intent intent) throws InterruptedException {
        // setup() takes the activity through create, start, resume and visible. The controller is
        // kept so closeScreens can destroy it.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        screens.add(controller);
        Screen.settle();
        return controller.get();
    }

    /** Taps the view; returns the intent it started, which must open cls. */
    private static Intent opens(View view, Class<?> cls) {
        Intent intent = tap(view);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static Intent tap(View view) {
        // Clearing the application's recorded starts means only what this click starts is
        // returned; an earlier start cannot come back from the call below.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity returns null when the click started nothing, and the assertion
        // turns that into a failure message.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing opened", intent);
        return intent;
    }

    /** Taps the view and opens the screen it starts; returns that screen's root view. */
    private <T extends Activity> View screen(View view, Class<T> cls) throws InterruptedException {
        return open(cls, opens(view, cls)).getWindow().getDecorView();
    }

    /** The intents the carousel's pages open, by the class of the screen. */
    private static Map<String, Intent> carousel(View root) {
        // The banner's first child is cast to its ViewPager, which is moved to item 1 without
        // animation and idled before its pages are tapped.
        ViewPager pager = (ViewPager) ((ViewGroup) root.findViewById(R.id.banner)).getChildAt(0);
        pager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        Map<String, Intent> opened = new HashMap<>();
        // Every child page is tapped, and intents are keyed by target class, so if two pages open
        // the same class only the later intent is kept.
        for (int i = 0; i < pager.getChildCount(); i++) {
            Intent intent = tap(pager.getChildAt(i));
            opened.put(intent.getComponent().getClassName(), intent);
        }
        return opened;
    }

    /** The story the play screen is asked to start with. */
    private static StoryDetailsBean played(Intent intent) {
        @SuppressWarnings("unchecked")
        List<StoryDetailsBean> list = (List<StoryDetailsBean>) intent.getSerializableExtra("storyDetailsBean");
        // The intent carries the whole play list, and the static AudioPlaySerivce.listPosition
        // picks the entry the play screen starts with.
        return list.get(AudioPlaySerivce.listPosition);
    }

    /** The view of the tab (fragment) with this title. */
    private static View page(FragmentActivity activity, String title) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Every fragment must carry a title argument; when no title matches, the test fails
            // and names the missing tab.
            if (title.equals(f.getArguments().getString("title"))) {
                return f.getView();
            }
        }
        throw new AssertionError("no tab " + title);
    }

    private static void login(String userId) {
        // getInstance is called with the application before the static putters store the user id,
        // a token equal to that id, and the login flag.
        SpUtils.getInstance(RuntimeEnvironment.getApplication());
        SpUtils.putString(RequestKeys.USER_ID, userId);
        SpUtils.putString(RequestKeys.TOKEN, userId);
        SpUtils.putBoolean(RequestKeys.IS_LOGIN, true);
    }

    // ---- finding views ----

    private static View text(View root, String text) {
        // With NO_ID, all() returns every visible view, so the first TextView in layout order
        // whose text equals the string is returned.
        for (View v : all(root, View.NO_ID)) {
            if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
                return v;
            }
        }
        throw new AssertionError("no text " + text + " in " + Screen.texts(root));
    }

    /** The visible views under root with this id (any id for NO_ID), in layout order. */
    private static List<View> all(View root, int id) {
        List<View> found = new ArrayList<>();
        // A view that is not VISIBLE is skipped along with its whole subtree, so hidden or gone
        // views never match.
        if (root.getVisibility() == View.VISIBLE) {
            if (id == View.NO_ID || root.getId() == id) {
                found.add(root);
            }
            if (root instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                    found.addAll(all(((ViewGroup) root).getChildAt(i), id));
                }
            }
        }
        return found;
    }

    private static List<String> texts(View root, int id) {
        List<String> texts = new ArrayList<>();
        // Every view with this id is cast to TextView, so each of them must be one.
        all(root, id).forEach(v -> texts.add(((TextView) v).getText().toString()));
        return texts;
    }

    private static View up(View view, int id) {
        // Climbs through the parents until one has the id. There is no stop at the root, so the id
        // must exist somewhere above the view.
        while (view.getId() != id) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The story name shown in the grid or row item that holds this view. */
    private static String nameNear(View view) {
        // Climbs from the item until an ancestor contains one of the two name views, checking the
        // grid name before the row name at each level.
        for (View v = view; ; v = (View) v.getParent()) {
            for (int id : new int[]{R.id.carefully_story_name, R.id.guess_story_name}) {
                if (v.findViewById(id) != null) {
                    return ((TextView) v.findViewById(id)).getText().toString();
                }
            }
        }
    }

    /** The "更多" link of the home section with this title. */
    private static View moreOf(View root, String title) {
        // The 更多 link is looked up inside the section title's parent, among the title's siblings.
        return ((View) text(root, title).getParent()).findViewById(R.id.v2_title_more_text);
    }
}
