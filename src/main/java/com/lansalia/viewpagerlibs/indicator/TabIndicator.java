/*
 * Draws a horizontal tab strip that follows a ViewPager. It also moves an indicator shape along
 * the bottom and recolors the tab text. Page-scroll callbacks go through updateTabsOnScroll, which
 * computes indicatorOffset for dispatchDraw and scrolls the strip once the current page passes the
 * last visible slot. Touch drags scroll the strip directly and set colorDirty, so the next
 * page-scroll callback resets every tab's color. The indicator path is built in onSizeChanged from
 * the screen width read in onFinishInflate.
 */
package com.lansalia.viewpagerlibs.indicator;

import resources.view.pager.library.R;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.lansalia.viewpagerlibs.view.ColorTextView;

/**
 * Children are expected to be TextViews, or ColorTextViews when textType is 1.
 */
public class TabIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

	private Paint paint;
	private Path path;
	private int defaultTextColor = Color.BLACK;
	private int selectedTextColor = Color.RED;

	private int indicatorOffset = 0;
	private int height;

	private Scroller scroller;

	private int screenWidth;
	private boolean colorDirty;

	private float downX;
	private float currentX;
	private float previousX;
	private float touchSlop;
	private int maxScrollX;

	private int tapType = 0;
	private int textType = 0;
	private int tabHeight ;
	private int tabWidth;
	private boolean showIndicator = false;
	private boolean canScroll = true;
	private int visibleSize;
	private int tabColor;
	private int tabTextSize;

	public TabIndicator(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TabIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.TabIndicator);
		// A tab slot is the width divided by this count, so a value of 0 would cause a division by
		// zero when sizing.
		visibleSize = ta.getInt(R.styleable.TabIndicator_visiabel_size, 4);
		tabWidth = ta.getDimensionPixelSize(R.styleable.TabIndicator_tab_width,
				30);
		tabHeight = ta.getDimensionPixelSize(R.styleable.TabIndicator_tab_height,
				10);
		// This stores a color resource id rather than a color, and initView resolves it into the
		// paint color.
		tabColor = ta.getResourceId(R.styleable.TabIndicator_tab_color,
				R.color.page_white);
		defaultTextColor = ta.getColor(
				R.styleable.TabIndicator_tab_text_default_color, defaultTextColor);
		selectedTextColor = ta.getColor(
				R.styleable.TabIndicator_tab_text_change_color,
				selectedTextColor);
		tabTextSize = ta.getDimensionPixelSize(R.styleable.TabIndicator_tab_textsize,
				getResources().getDimensionPixelSize(R.dimen.tabsize));
		// If the attribute is absent this defaults to 1, the rectangle shape, even though the
		// field starts at 0.
		tapType = ta.getInteger(R.styleable.TabIndicator_tap_type, 1);
		textType = ta.getInteger(R.styleable.TabIndicator_tab_text_type, 1);
		showIndicator = ta.getBoolean(R.styleable.TabIndicator_tab_show, showIndicator);
		canScroll = ta.getBoolean(R.styleable.TabIndicator_tab_iscanscroll, true);

		ta.recycle();
		initView();
	}

	private void initView() {
		setClickable(true);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(getResources().getColor(tabColor));
		scroller = new Scroller(getContext());

		// 获取滑动距离的最小值
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The path is translated by indicatorOffset before drawing, so it is only built once for
		// the first slot. It is drawn before the children, so it sits behind them.
		if(showIndicator){
			canvas.save();
			canvas.translate(indicatorOffset, 0);
			canvas.drawPath(path, paint);
			canvas.restore();
		}
		super.dispatchDraw(canvas);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// 获取滚动的最大距离
		maxScrollX = getChildAt(getChildCount() - 1).getRight();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if(canScroll){
			switch (ev.getAction()) {
				case MotionEvent.ACTION_DOWN:
					downX = ev.getRawX();
					// Seeding previousX here means the first move in onTouchEvent measures from
					// the press point.
					previousX = downX;
					break;
				case MotionEvent.ACTION_MOVE:
					currentX = ev.getRawX();
					float diffX = Math.abs(currentX - downX);
					previousX = currentX;

					// 是否拦截自己处理
					if (diffX > touchSlop) {
						return true;
					}
					
				default:
					break;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(canScroll){
			switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:
					currentX = event.getRawX();
					// Positive when the finger moves left, which scrolls the content right. For
					// example, previousX 300 and currentX 280 gives 20.
					int diffX = (int) (previousX - currentX);
					// 滚动到最左端
					if (getScrollX() + diffX < 0) {
						scrollTo(0, 0);
						return true;
						// 滚动到最右端
					} else if (getScrollX() + getWidth() + diffX > maxScrollX) {
						scrollTo(maxScrollX - getWidth(), 0);
						return true;
					}
					scrollBy(diffX, 0);
					colorDirty = true;
					previousX = currentX;
					break;
				case MotionEvent.ACTION_UP:
					invalidate();
					break;
				default:
					break;
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void computeScroll() {
		// This only steps while the Scroller reports an active animation.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), 0);
			invalidate();
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// 获取屏幕的宽度
		screenWidth = ((WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		height = h;
		path = new Path();

		// 按屏幕宽度和可见数量计算每个tab的宽度,构建指示器路径
		int tabSlot = screenWidth / visibleSize;
		if(tapType == 0){
			paint.setPathEffect(new CornerPathEffect(2));
			// tapType 0 gives a triangle whose apex sits at the slot centre (135 in that example),
			// with softened corners.
			path.moveTo((tabSlot - tabWidth) / 2, height);
			path.lineTo((tabSlot + tabWidth) / 2, height);
			path.lineTo(tabSlot / 2, height - tabHeight);
		}else{
			path.close();
			// Any other tapType gives a rectangle tabWidth wide and tabHeight tall, centred in the
			// first slot.
			path.moveTo((tabSlot - tabWidth) / 2, height);
			path.lineTo((tabSlot + tabWidth) / 2, height);
			path.lineTo((tabSlot + tabWidth) / 2, height - tabHeight);
			path.lineTo((tabSlot - tabWidth) / 2, height - tabHeight);
			path.close();
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		updateTabsOnScroll(position, positionOffset);
	}

	@Override
	public void onPageSelected(int i) {
		/**
		 * 实现点击改变字体的颜色,不使用滚动动画
		 */
		if (textType == 0) {
			// Only active when textType is 0. The selected tab gets selectedTextColor and every
			// other tab gets defaultTextColor.
			for (int x = 0; x < getChildCount(); x++) {
				if (x == i) {
					TextView v = ((TextView) getChildAt(i));
					if (v != null) {
						v.setTextColor(selectedTextColor);
						ObjectAnimator animator = ObjectAnimator.ofFloat(v,
								"alpha", 0.2f, 1).setDuration(1000);
						animator.setInterpolator(new AccelerateDecelerateInterpolator());
					}
					continue;
				}
				((TextView) getChildAt(x)).setTextColor(defaultTextColor);
			}
		}
	}

	/**
	 * @param position
	 * @param positionOffset
	 *            在0到1之间
	 */
	private void updateTabsOnScroll(int position, float positionOffset) {
		// This uses the view's own width, whereas the path uses the screen width.
		int tabSlot = getWidth() / visibleSize;
		float offset = tabSlot * positionOffset;
		indicatorOffset = (int) (tabSlot * position + offset);
		// For example, with visibleSize 4, tabSlot 270, position 5 and offset 0.5, indicatorOffset
		// is 1485. The strip scrolls to (5-3)*270+135 = 675.
		if (position >= visibleSize - 1 && positionOffset > 0) {
			scrollTo(
					(position - (visibleSize - 1)) * tabSlot + (int) offset, 0);
		}

		/**
		 * 
		 * 对字体的颜色进行内容标示
		 * 
		 */
		if (textType == 1 && positionOffset >= 0) {
			try {
				// After a manual drag, all colors are reset once, and only the current tab is
				// marked selected.
				if (colorDirty) {
					for (int x = 0; x < getChildCount(); x++) {
						((ColorTextView) getChildAt(x))
								.setTextColor(defaultTextColor);
					}
					((ColorTextView) getChildAt(position))
							.setTextColor(selectedTextColor);
					colorDirty = false;
				}
				ColorTextView v1 = ((ColorTextView) getChildAt(position));
				ColorTextView v2 = ((ColorTextView) getChildAt(position + 1));
				// The current tab's progress fades as the next tab's grows. Any exception, such as
				// a cast failure or a missing child past the last tab, is caught and printed.
				v1.setprogress(1 - positionOffset, 2);
				v2.setprogress(positionOffset, 1);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		invalidate();
	}
}
