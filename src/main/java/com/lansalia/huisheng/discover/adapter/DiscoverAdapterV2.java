/*
 * Drives a RecyclerView feed of discover sections. Each V2DiscoverPageBean's orders value becomes
 * its view type and picks one of four holders: a carousel with a four-button menu, a single
 * clickable image, a horizontal strip, or a nested grid or list under a title header. For the
 * nested sections, onBindViewHolder builds a fresh inner BaseQuickAdapter on every bind, and the
 * header from createTitleView presents the section's first story. Taps on banners, cards, headers
 * and menus start activities, with playStory and openUserDetails as the shared exits for stories
 * and authors.
 */
package com.lansalia.huisheng.discover.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.util.toast.ToastUtil;
import com.bumptech.glide.Glide;
import com.github.library.BaseQuickAdapter;
import com.github.library.BaseViewHolder;
import com.ms.banner.Banner;
import com.lansalia.huisheng.R;
import com.lansalia.huisheng.discover.UIA.DiscoverDetailedTypeUIA;
import com.lansalia.huisheng.discover.UIA.DiscoverMoreTypeAct;
import com.lansalia.huisheng.discover.UIA.DiscoverSeriesStoryMoreUIA;
import com.lansalia.huisheng.discover.UIA.DiscoverSeriesStoryUIA;
import com.lansalia.huisheng.discover.UIA.StoryDetailsUIA;
import com.lansalia.huisheng.discover.UIA.V2DiscoverMoreProduceStoryUIA;
import com.lansalia.huisheng.discover.UIA_V2.CommentWebAct;
import com.lansalia.huisheng.discover.UIA_V2.DiscoverMyConcernsUIA;
import com.lansalia.huisheng.discover.UIF_V2.V2DiscoverStoryRankingUIA;
import com.lansalia.huisheng.discover.bean.StoryDetailsBean;
import com.lansalia.huisheng.discover.bean.V2DiscoverPageBean;
import com.lansalia.huisheng.discover.banner.BannerImageLoader;
import com.lansalia.huisheng.play.UIA.PlayDetailUIA;
import com.lansalia.huisheng.play.service.AudioPlaySerivce;
import com.lansalia.huisheng.tools.ScreenUtils;
import com.lansalia.huisheng.tools.UserProfileNavigator;
import com.lansalia.huisheng.vadatools.tools.CountFormatter;
import com.lansalia.huisheng.vadatools.tools.ImageLoader;
import com.lansalia.huisheng.vadatools.view.AspectRatioImageView;
import com.lansalia.huisheng.vadatools.view.CircleImageView;
import com.lansalia.huisheng.video.VideoPlayUIA;

import dev.utils.app.d_2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DiscoverAdapterV2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used for inflation, image loading and every startActivity call; the single-banner branch
     * casts it to Activity, so it must be one.
     */
    private Context context;
    /**
     * Stored as given, not copied, so changes the caller makes to this list show up only after the
     * usual RecyclerView notify calls.
     */
    private List<V2DiscoverPageBean> pageList;
    /**
     * Shared cursor into seriesBackgroundIds that keeps advancing across every series card bound
     * by any inner adapter, so card colours do not restart at the first background on each bind.
     */
    private int seriesColorIndex = 0;
    private int[] seriesBackgroundIds;//系列故事背景图
    private boolean initialized = false;
    private List<Integer> selectedPositions = new ArrayList<>();

    //构造函数
    public DiscoverAdapterV2(Context context, List<V2DiscoverPageBean> data) {
        this.context = context;
        this.pageList = data;
        // Resource IDs are copied out of the typed array once here so the array can be recycled
        // straight away; an entry that is not a resource reads as 0 through the default passed to
        // getResourceId.
        TypedArray a = d_2.a().obtainTypedArray(R.array.series_story_array);
        seriesBackgroundIds = new int[a.length()];
        for (int i = 0; i < seriesBackgroundIds.length; i++) {
            seriesBackgroundIds[i] = a.getResourceId(i, 0);
        }
        // Returns the TypedArray for reuse; it must not be read after this line, which is why the
        // IDs were copied first.
        a.recycle();
    }

    @Override
    public int getItemViewType(int position) {
        // The orders value doubles as the view type, so onCreateViewHolder and onBindViewHolder
        // both branch on it, and RecyclerView hands a recycled holder only to sections with the
        // same orders value.
        return pageList.get(position).getOrders();
    }

    @Override
    public int getItemCount() {
        return pageList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        RecyclerView.ViewHolder holder = null;
        // Orders 1 gives the carousel, 2 and 6 share the single-image layout, and 4 gives the
        // horizontal strip. Every other value falls into ChildListHolder, and when the bind step
        // has no branch for that value the inner list stays empty.
        switch (viewType) {
            case 1:
                View bannersView = inflater.inflate(R.layout.v2_discover_banner_item, parent, false);
                holder = new BannersHolder(bannersView);
                break;
            case 2:
            case 6:
                View bannerView = inflater.inflate(R.layout.v2_discover_banner2_item, parent, false);
                holder = new BannerHolder(bannerView);
                break;
            case 4:
                View guessView = inflater.inflate(R.layout.v2_discover_guess_lay, parent, false);
                holder = new GuessHolder(guessView);
                break;
            default:
                View childView = inflater.inflate(R.layout.v2_discover_item_list, parent, false);
                holder = new ChildListHolder(childView, viewType);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final V2DiscoverPageBean page = pageList.get(position);
        //item数据
        final List<StoryDetailsBean> itemList = new ArrayList<>();
        // itemList is the section's stories without index 0, because orders 3 and 5 show the first
        // story in the title header instead; with one or no stories it stays empty.
        for (int i = 1; i < page.getData().size(); i++) {
            itemList.add(page.getData().get(i));
        }
        if (holder instanceof BannersHolder) {
            BannersHolder bannersHolder = (BannersHolder) holder;
            //填充banner数据
            final List<String> strings = new ArrayList<>();
            // The carousel uses every entry, index 0 included, one image per page.
            for (int i = 0; i < page.getData().size(); i++) {
                strings.add(page.getData().get(i).getImageUrl());
            }
            bannersHolder.banner.a(strings, new BannerImageLoader()).a(true).a(3000).a(new com.ms.banner.b.a_2() {
                @Override
                public void a(List list, int position) {
                    Intent intent = new Intent();
                    // The entry's url field holds a numeric action code rather than a link. 0
                    // opens the web page at target, 1 opens story details by sid and resourceId,
                    // and 2 plays that single story. Any other code does nothing, and a
                    // non-numeric value makes parseInt throw NumberFormatException.
                    switch (Integer.parseInt(page.getData().get(position).getUrl())) {
                        case 0:
                            intent.setClass(context, CommentWebAct.class);
                            intent.putExtra("url", page.getData().get(position).getTarget());
                            context.startActivity(intent);
                            break;
                        case 1:
                            intent.setClass(context, StoryDetailsUIA.class);
                            intent.putExtra("storyId", page.getData().get(position).getStory().getSid());
                            intent.putExtra("id", "" + page.getData().get(position).getStory().getResourceId());
                            context.startActivity(intent);
                            break;
                        case 2:
                            //故事详情
                            List<StoryDetailsBean> storyList = new ArrayList<>();
                            storyList.add(page.getData().get(position).getStory());
                            // The player is given a one-element list with starting index 0, so
                            // only this story is handed over.
                            playStory(0, storyList);
                            break;
                    }
                }
            }).a();

        } else if (holder instanceof BannerHolder) {

            BannerHolder bannerHolder = (BannerHolder) holder;
            String url = "";
            // Only orders 2 and 6 create a BannerHolder, so the first entry's image is the one
            // loaded.
            if (page.getOrders() == 2 || page.getOrders() == 6) {
                url = page.getData().get(0).getImageUrl();
            }
            // The cast requires context to be an Activity; Glide is called only while ImageLoader
            // does not report that Activity as destroyed.
            if (!ImageLoader.isDestroyed((Activity) context))
                Glide.with(context).load(url).into(bannerHolder.bannerImage);
            bannerHolder.bannerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uses the same action codes as the carousel plus 3, which opens the video
                    // player with target under "url" and the cover image under "image"; only
                    // data[0] is ever read.
                    int url = Integer.parseInt(page.getData().get(0).getUrl());
                    Intent intent = new Intent();
                    switch (url) {
                        case 0:
                            intent.setClass(context, CommentWebAct.class);
                            intent.putExtra("url", page.getData().get(0).getTarget());
                            context.startActivity(intent);
                            break;
                        case 1:
                            intent.setClass(context, StoryDetailsUIA.class);
                            intent.putExtra("storyId", page.getData().get(0).getStory().getSid());
                            intent.putExtra("id", "" + page.getData().get(0).getStory().getResourceId());
                            context.startActivity(intent);
                            break;
                        case 2:
                            //故事详情
                            List<StoryDetailsBean> list = new ArrayList<>();
                            list.add(page.getData().get(0).getStory());
                            playStory(0, list);
                            break;
                        case 3:
                            //视频
                            Intent videoIntent = new Intent(context, VideoPlayUIA.class);
                            videoIntent.putExtra("url", page.getData().get(0).getTarget());
                            videoIntent.putExtra("image", page.getData().get(0).getImageUrl());
                            context.startActivity(videoIntent);
                            break;
                    }
                }
            });
        } else if (holder instanceof GuessHolder) {
            GuessHolder guessHolder = (GuessHolder) holder;
            // The strip's title and icon come from the section itself rather than from a story.
            ImageLoader.loadImage(context, page.getTitleIco(), guessHolder.titleIcon);
            guessHolder.titleText.setText(page.getTitleName());
            guessHolder.moreText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ToastUtil.show(context, "点击了猜你喜欢的更多");
                }
            });
            // Unlike the grid sections, the strip has no header and shows the whole data list, so
            // a card's layout position is directly its index in page.getData().
            guessHolder.adapter = new BaseQuickAdapter<StoryDetailsBean, BaseViewHolder>(R.layout.v2_discover_guess_you_want_see_item, page.getData()) {
                @Override
                protected void convert(final BaseViewHolder holder2, final StoryDetailsBean bean) {
                    //item 点击
                    LinearLayout guessLayout = (LinearLayout) holder2.getView(R.id.guess_lay);
                    int width = ScreenUtils.getScreenWidth(mContext) / 3;
                    ImageLoader.loadImage(mContext, bean.getVerticalImage(), (ImageView) holder2.getView(R.id.guess_ico));
                    ImageLoader.loadImage(mContext, bean.getUserHead(), (ImageView) holder2.getView(R.id.guess_user_head));
                    holder2.setText(R.id.guess_story_name, bean.getStoryName());
                    holder2.setText(R.id.guess_user_name, bean.getUserNickName());
                    holder2.getView(R.id.guess_ico).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Passes the full section list with the tapped index, so the player
                            // receives the whole strip and starts at that card.
                            playStory(holder2.getLayoutPosition(), page.getData());
                        }
                    });
                    holder2.getView(R.id.guess_user_detail).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            openUserDetails(bean, holder2.getLayoutPosition());
                        }
                    });
                }
            };
            final GuessHolder guessTemp = guessHolder;
            guessHolder.recyclerView.setAdapter(guessTemp.adapter);

        } else if (holder instanceof ChildListHolder) {
            ChildListHolder childListHolder = (ChildListHolder) holder;
            // Holds the data for orders 3 and 8; it is final so the click listeners below index
            // the same list the adapter shows.
            final List<StoryDetailsBean> carefullyItems = new ArrayList<>();
            if (page.getOrders() == 3 || page.getOrders() == 8) {
                boolean hideUser;
                boolean titleMore;
                // Orders 3 moves the first story into the header, which also shows that story's
                // cover and author. Orders 8 keeps every story in the grid, hides the header's
                // story block and shows the more link.
                if (page.getOrders() == 3) {
                    carefullyItems.addAll(itemList);
                    hideUser = false;
                    titleMore = false;
                } else {
                    carefullyItems.addAll(page.getData());
                    hideUser = true;
                    titleMore = true;
                }

                childListHolder.adapter = new BaseQuickAdapter<StoryDetailsBean, BaseViewHolder>(R.layout.v2_discover_carefully_chose_item, carefullyItems) {
                    @Override
                    protected void convert(final BaseViewHolder holder2, final StoryDetailsBean bean) {
                        ImageLoader.loadImage(mContext, bean.getSquareImage(), (ImageView) holder2.getView(R.id.carefully_ico));
                        ImageLoader.loadImage(mContext, bean.getUserHead(), (ImageView) holder2.getView(R.id.carefully_user_head));
                        holder2.setText(R.id.carefully_story_name, bean.getStoryName());
                        holder2.setText(R.id.carefully_user_name, bean.getUserNickName());
                        holder2.setText(R.id.carefully_user_see, CountFormatter.format(bean.getReadCount()));
                        holder2.getView(R.id.carefully_ico).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                //故事详情
                                playStory(holder2.getLayoutPosition() - 1, carefullyItems);
                            }
                        });
                        holder2.getView(R.id.carefully_user_details).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                //用户详情
                                openUserDetails(bean, holder2.getLayoutPosition() - 1);
                            }
                        });
                    }
                };

                // A new adapter is built on every bind, so the header is added once per adapter
                // even when the holder is recycled. Position 0 makes a tap on the header's cover
                // start playback at data[0] of the full list.
                childListHolder.adapter.addHeaderView(createTitleView(page, childListHolder.recyclerView, 0, hideUser, titleMore));
                childListHolder.recyclerView.setAdapter(childListHolder.adapter);
            } else if (page.getOrders() == 5) {
                // Uses the same card fields as orders 3 with a different layout. The header keeps
                // the author visible, and createTitleView turns the more link on when the title is
                // "最新创作".
                childListHolder.adapter = new BaseQuickAdapter<StoryDetailsBean, BaseViewHolder>(R.layout.v2_discover_new_produce_item, itemList) {
                    @Override
                    protected void convert(final BaseViewHolder holder2, final StoryDetailsBean bean) {
                        ImageLoader.loadImage(mContext, bean.getSquareImage(), (ImageView) holder2.getView(R.id.carefully_ico));
                        ImageLoader.loadImage(mContext, bean.getUserHead(), (ImageView) holder2.getView(R.id.carefully_user_head));
                        holder2.setText(R.id.carefully_story_name, bean.getStoryName());
                        holder2.setText(R.id.carefully_user_name, bean.getUserNickName());
                        holder2.setText(R.id.carefully_user_see, CountFormatter.format(bean.getReadCount()));
                        holder2.getView(R.id.carefully_ico).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                //故事详情
                                playStory(holder2.getLayoutPosition() - 1, itemList);
                            }
                        });
                        holder2.getView(R.id.carefully_user_details).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                //用户详情
                                openUserDetails(bean, holder2.getLayoutPosition() - 1);
                            }
                        });
                    }
                };
                childListHolder.adapter.addHeaderView(createTitleView(page, childListHolder.recyclerView, 0, false, false));
                childListHolder.recyclerView.setAdapter(childListHolder.adapter);
            } else if (page.getOrders() == 7) {
                // Series cards use the full data list. The header still reads data[0] for its
                // hidden story block, so data must not be empty.
                childListHolder.adapter = new BaseQuickAdapter<StoryDetailsBean, BaseViewHolder>(R.layout.v2_discover_series_of_stories_item, page.getData()) {

                    @Override
                    protected void convert(BaseViewHolder holder2, final StoryDetailsBean bean) {
                        LinearLayout seriesLayout = (LinearLayout) holder2.getView(R.id.series_main_lay);
                        // Wrapping before use keeps the index inside the array: with three
                        // backgrounds, successive cards get 0, 1, 2, 0, 1 and so on, continuing
                        // across binds and across sections.
                        if (seriesColorIndex >= seriesBackgroundIds.length)
                            seriesColorIndex = 0;
                        seriesLayout.setBackgroundResource(seriesBackgroundIds[seriesColorIndex]);
                        seriesColorIndex++;
                        ImageLoader.loadImage(mContext, bean.getImage(), (ImageView) holder2.getView(R.id.series_ico));
                        holder2.setText(R.id.series_name, bean.getName());
                        holder2.setText(R.id.series_num, bean.getResourceCount() + "个");
                        holder2.setText(R.id.series_introduce, bean.getRemark());
                        holder2.setText(R.id.series_illustrator, "插画师：" + bean.getIllustrator());
                        holder2.getView(R.id.series_main_lay).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                //系列故事
                                Intent intent = new Intent(mContext, DiscoverSeriesStoryMoreUIA.class);
                                // The whole bean goes into the Intent, so StoryDetailsBean is one
                                // of the types putExtra accepts, such as Serializable or
                                // Parcelable.
                                intent.putExtra("bean", bean);
                                mContext.startActivity(intent);
                            }
                        });
                    }
                };
                childListHolder.adapter.addHeaderView(createTitleView(page, childListHolder.recyclerView, 0, true, false));
                // Replaces the two-column grid set in ChildListHolder's constructor with a single
                // vertical column. Type 7 holders are only rebound to type 7, so this change stays
                // within series sections.
                childListHolder.recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                childListHolder.recyclerView.setHasFixedSize(true);
                childListHolder.recyclerView.setAdapter(childListHolder.adapter);
            }
        }
    }

    /**
     * Shared by the four menu buttons of every BannersHolder and dispatched on the tapped view's
     * id; only menu_one passes an extra, type 0, to its screen.
     */
    private View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.menu_one:
                    Intent intent1 = new Intent(context, DiscoverDetailedTypeUIA.class);
                    intent1.putExtra("type", 0);
                    context.startActivity(intent1);
                    break;
                case R.id.menu_tow:
                    Intent intent2 = new Intent(context, V2DiscoverStoryRankingUIA.class);
                    context.startActivity(intent2);
                    break;
                case R.id.menu_three:
                    Intent intent3 = new Intent(context, DiscoverSeriesStoryUIA.class);
                    context.startActivity(intent3);
                    break;
                case R.id.menu_four:
                    Intent intent4 = new Intent(context, DiscoverMyConcernsUIA.class);
                    context.startActivity(intent4);
                    break;
            }
        }
    };

    /**
     * Carousel section with the four menu shortcuts; its views are looked up once here and sized
     * for the current screen.
     */
    public class BannersHolder extends RecyclerView.ViewHolder {

        private Banner banner;
        private LinearLayout menuOne;
        private LinearLayout menuTwo;
        private LinearLayout menuThree;
        private LinearLayout menuFour;

        public BannersHolder(View itemView) {
            super(itemView);
            initViews(itemView);
        }

        private void initViews(View itemView) {
            banner = (Banner) itemView.findViewById(R.id.banner);
            menuOne = (LinearLayout) itemView.findViewById(R.id.menu_one);
            menuTwo = (LinearLayout) itemView.findViewById(R.id.menu_tow);
            menuThree = (LinearLayout) itemView.findViewById(R.id.menu_three);
            menuFour = (LinearLayout) itemView.findViewById(R.id.menu_four);

            //设置banner尺寸
            int bannerWidth = ScreenUtils.getScreenWidth(context) - ScreenUtils.dp2px(context, 30.0F);
            int bannerHeight = (bannerWidth * 92) / 216;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(bannerWidth, bannerHeight);
            layoutParams.gravity = Gravity.CENTER;
            banner.setLayoutParams(layoutParams);
            menuOne.setOnClickListener(menuClickListener);
            menuTwo.setOnClickListener(menuClickListener);
            menuThree.setOnClickListener(menuClickListener);
            menuFour.setOnClickListener(menuClickListener);
        }
    }

    /**
     * Holds only the image for orders 2 and 6; its click listener is set on each bind.
     */
    public class BannerHolder extends RecyclerView.ViewHolder {

        private ImageView bannerImage;

        public BannerHolder(View itemView) {
            super(itemView);
            bannerImage = (ImageView) itemView.findViewById(R.id.banner_single);
        }
    }

    /**
     * Horizontal strip for orders 4; its layout manager is set once here, so a rebind only swaps
     * in a new adapter.
     */
    public class GuessHolder extends RecyclerView.ViewHolder {

        private ImageView titleIcon;
        private TextView titleText;
        private TextView moreText;
        private RecyclerView recyclerView;
        private BaseQuickAdapter<StoryDetailsBean, BaseViewHolder> adapter;

        public GuessHolder(View itemView) {
            super(itemView);
            titleIcon = (ImageView) itemView.findViewById(R.id.v2_guess_title_ico);
            titleText = (TextView) itemView.findViewById(R.id.v2_guess_title_text);
            moreText = (TextView) itemView.findViewById(R.id.v2_guess_title_more_text);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.recycler);
            moreText.setVisibility(View.GONE);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(layoutManager);
        }
    }

    /**
     * Nested-list holder for every orders value not claimed by the other holders; it starts as a
     * two-column grid, which orders 7 replaces.
     */
    public class ChildListHolder extends RecyclerView.ViewHolder {

        private RecyclerView recyclerView;
        private BaseQuickAdapter<StoryDetailsBean, BaseViewHolder> adapter;
        private int itemType;

        public ChildListHolder(View itemView, int type) {
            super(itemView);
            this.itemType = type;
            recyclerView = (RecyclerView) itemView.findViewById(R.id.recycler);
            recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        }
    }

    /**
     * Builds the header for the nested sections from the section title and its first story, so
     * data[0] must exist. position is the index used by taps on the header's cover and author, and
     * every caller passes 0.
     */
    private View createTitleView(final V2DiscoverPageBean page, RecyclerView recyclerView, final int position, boolean hideUser, boolean titleMore) {
        StoryDetailsBean itemBean = page.getData().get(0);
        // Inflating against the inner RecyclerView's parent gives the header layout params from
        // that ViewGroup; attachToRoot is false so that addHeaderView does the attaching.
        View view = LayoutInflater.from(context).inflate(R.layout.v2_discover_type_title_item, (ViewGroup) recyclerView.getParent(), false);
        ImageView titleIco = (ImageView) view.findViewById(R.id.v2_title_ico);
        TextView titleText = (TextView) view.findViewById(R.id.v2_title_text);
        TextView titleMoreText = (TextView) view.findViewById(R.id.v2_title_more_text);
        TextView userName = (TextView) view.findViewById(R.id.detail_user_name);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.type_title_lay);
        AspectRatioImageView storyIco = (AspectRatioImageView) view.findViewById(R.id.detail_story_cover);
        CircleImageView userHead = (CircleImageView) view.findViewById(R.id.detail_user_head_ico);
        LinearLayout userLayout = (LinearLayout) view.findViewById(R.id.title_user_details);
        ImageLoader.loadImage(context, page.getTitleIco(), titleIco);
        titleText.setText(page.getTitleName());
        ImageLoader.loadImage(context, itemBean.getHorizontalImage(), storyIco);
        ImageLoader.loadImage(context, itemBean.getUserHead(), userHead);
        userName.setText(itemBean.getUserNickName());
        // hideUser hides the cover, avatar, name and type_title_lay block together; their images
        // and text are still loaded above.
        if (hideUser) {
            storyIco.setVisibility(View.GONE);
            userHead.setVisibility(View.GONE);
            userName.setVisibility(View.GONE);
            layout.setVisibility(View.GONE);
        } else {
            storyIco.setVisibility(View.VISIBLE);
            userHead.setVisibility(View.VISIBLE);
            userName.setVisibility(View.VISIBLE);
            layout.setVisibility(View.VISIBLE);
        }
        if (titleMore)
            titleMoreText.setVisibility(View.VISIBLE);
        else
            titleMoreText.setVisibility(View.GONE);
        // A title of exactly "最新创作" forces the more link visible whatever titleMore said; equals
        // throws if the title name is null.
        if (page.getTitleName().equals("最新创作"))
            titleMoreText.setVisibility(View.VISIBLE);
        titleMoreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The destination is chosen by title text: "最新创作" and "更多故事" each open their own
                // screen, and a tap under any other title does nothing.
                if (page.getTitleName().equals("最新创作")) {
                    Intent intent = new Intent(context, V2DiscoverMoreProduceStoryUIA.class);
                    context.startActivity(intent);
                } else if (page.getTitleName().equals("更多故事")) {
                    Intent intent = new Intent(context, DiscoverMoreTypeAct.class);
                    context.startActivity(intent);
                }
            }
        });
        storyIco.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //故事详情
                playStory(position, page.getData());
            }
        });
        userLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //用户详情
                openUserDetails(page.getData().get(position), position);
            }
        });

        return view;
    }

    /**
     * Starts the player with list and a starting index. The index goes through the static
     * AudioPlaySerivce.listPosition rather than the Intent, so it is shared state that is set just
     * before launch and overwritten by the next call.
     */
    private void playStory(int position, List<StoryDetailsBean> list) {
        Intent intent = new Intent(context, PlayDetailUIA.class);
        AudioPlaySerivce.listPosition = position;
        // The cast requires the list's runtime class to be Serializable, which holds for the
        // ArrayLists built in this adapter.
        intent.putExtra("storyDetailsBean", (Serializable) list);
        context.startActivity(intent);
    }

    /**
     * Opens the author's profile by user id, converted to a String by concatenation.
     */
    private void openUserDetails(StoryDetailsBean bean, int position) {
        UserProfileNavigator.openUserMain(context, "" + bean.getUserId());
    }
}
