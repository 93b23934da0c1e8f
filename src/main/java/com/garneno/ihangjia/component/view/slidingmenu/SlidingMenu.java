/*
 * A two-child container: a menu view laid out at the left, width × mBehindOffset wide, and a
 * full-width content view whose left edge sits at mOffset. Every movement goes through setOffset,
 * which shifts the content and records mOffset. Programmatic opens and closes use scrollToState,
 * which drives a Scroller one frame at a time through mAnimStep. Drags are detected in
 * onInterceptTouchEvent and onTouchEvent, which track the finger directly and then settle through
 * scrollToState. drawChild and dispatchDraw read mOffset to scale the optional canvas transforms,
 * the fade over the menu and the edge shadow. mOpen always holds the target state, and onLayout
 * re-derives mOffset from it whenever no drag or animation is running.
 */
package com.garneno.ihangjia.component.view.slidingmenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

/**
 * 侧滑菜单：菜单(behind)固定在左侧，内容(above)向右滑开露出菜单。
 * 打开时内容左边缘位于 宽度*behindOffset 处；只支持左侧菜单。
 */
public class SlidingMenu extends ViewGroup {

	public interface BehindViewCanvasTransformer {
		void transformCanvasBehindView(Canvas canvas, float percentOpen);
	}

	public interface AboveViewCanvasTransformer {
		void transformCanvasAboveView(Canvas canvas, float percentOpen);
	}

	public interface OnOpenedListener {
		void onOpened();
	}

	public interface OnClosedListener {
		void onClosed();
	}

	/**
	 * This is the full-travel animation length in milliseconds. Shorter moves are scaled down from
	 * it in scrollToState.
	 */
	private static final int MAX_DURATION = 300;

	private View mMenu;
	private View mContent;
	private final Scroller mScroller;
	/** 内容左边缘的当前位置(px)，0 为关闭 */
	private int mOffset;
	/** 目标状态：showMenu/showContent 调用后立即生效 */
	private boolean mOpen;
	private float mBehindOffset = 0.8f;
	private boolean mSlidingEnabled = true;
	/** 0 只能从内容左边缘拖动，1 内容任意位置，2 不能拖动打开 */
	private int mTouchModeAbove;
	private Drawable mShadow;
	private int mShadowWidth;
	private float mFadeDegree;
	private final Paint mFadePaint = new Paint();
	private int mMenuBackground;
	private BehindViewCanvasTransformer mBehindTransformer;
	private AboveViewCanvasTransformer mAboveTransformer;
	private OnOpenedListener mOpenedListener;
	private OnClosedListener mClosedListener;

	// 拖动
	private final int mTouchSlop;
	/**
	 * The system minimum fling velocity times four, in pixels per second. Slower releases settle
	 * by the half-way rule instead.
	 */
	private final int mMinFlingVelocity;
	/**
	 * This is 48 dp converted to pixels. In touch mode 0, a drag to open must start within this
	 * distance of the view's left edge.
	 */
	private final int mEdgeWidth;
	private VelocityTracker mVelocityTracker;
	private float mDownX, mDownY;
	/**
	 * mOffset at the moment the drag started. Each move adds the finger's travel since mDownX to
	 * it.
	 */
	private int mDragStartOffset;
	private boolean mDownOnContent;
	private boolean mDragging;

	/**
	 * Each run advances the Scroller one step and moves the content. It re-posts itself until the
	 * Scroller finishes, then fires the opened or closed listener exactly once.
	 */
	private final Runnable mAnimStep = new Runnable() {
		@Override
		public void run() {
			if (mScroller.computeScrollOffset()) {
				setOffset(mScroller.getCurrX());
			}
			if (mScroller.isFinished()) {
				completeScroll();
			} else {
				postAnimStep();
			}
		}
	};

	public SlidingMenu(Context context) {
		super(context);
		mScroller = new Scroller(context, new DecelerateInterpolator());
		ViewConfiguration vc = ViewConfiguration.get(context);
		mTouchSlop = vc.getScaledTouchSlop();
		mMinFlingVelocity = vc.getScaledMinimumFlingVelocity() * 4;
		mEdgeWidth = (int) (48 * getResources().getDisplayMetrics().density);
		mFadePaint.setColor(Color.BLACK);
	}

	/**
	 * 设置菜单布局（在内容下面）
	 */
	public void setMenu(View menu) {
		if (mMenu != null) {
			removeView(mMenu);
		}
		mMenu = menu;
		if (mMenuBackground != 0) {
			mMenu.setBackgroundResource(mMenuBackground);
		}
		// Index 0 places the menu before the content in draw order, so the content is painted over
		// it.
		addView(mMenu, 0);
	}

	/**
	 * 设置内容布局（滑动的上层）
	 */
	public void setContent(View content) {
		if (mContent != null) {
			removeView(mContent);
		}
		mContent = content;
		addView(mContent);
	}

	public void setShadowWidthRes(int dimenRes) {
		mShadowWidth = getResources().getDimensionPixelSize(dimenRes);
		invalidate();
	}

	public void setShadowDrawable(int drawableRes) {
		mShadow = getResources().getDrawable(drawableRes);
		invalidate();
	}

	/**
	 * @param fraction 打开时菜单所占宽度的比例，即内容向右移动 fraction*宽度
	 */
	public void setBehindOffset(float fraction) {
		mBehindOffset = fraction;
		requestLayout();
	}

	/**
	 * 菜单未完全打开时盖在菜单上的黑色程度，0 为不渐变
	 */
	public void setFadeDegree(float degree) {
		mFadeDegree = degree;
	}

	/**
	 * 只支持左侧菜单(0)
	 */
	public void setMode(int mode) {
	}

	public void setTouchModeAbove(int mode) {
		mTouchModeAbove = mode;
	}

	public void setBehindCanvasTransformer(BehindViewCanvasTransformer t) {
		mBehindTransformer = t;
	}

	public void setAboveViewCanvasTransformer(AboveViewCanvasTransformer t) {
		mAboveTransformer = t;
	}

	public void setBehindViewBackGround(int drawableRes) {
		mMenuBackground = drawableRes;
		if (mMenu != null) {
			mMenu.setBackgroundResource(drawableRes);
		}
	}

	public void setOnOpenedListener(OnOpenedListener listener) {
		mOpenedListener = listener;
	}

	public void setOnClosedListener(OnClosedListener listener) {
		mClosedListener = listener;
	}

	/**
	 * false 时不能拖动，showMenu/showContent 仍然有效
	 */
	public void setSlidingEnabled(boolean enabled) {
		mSlidingEnabled = enabled;
	}

	public void showMenu() {
		showMenu(true);
	}

	public void showMenu(boolean animate) {
		scrollToState(true, animate);
	}

	public void showContent() {
		showContent(true);
	}

	public void showContent(boolean animate) {
		scrollToState(false, animate);
	}

	public void toggle() {
		scrollToState(!mOpen, true);
	}

	public boolean isMenuOpen() {
		return mOpen;
	}

	/**
	 * An example: a 1000 px wide view with mBehindOffset 0.8 gives 800. Before the first layout
	 * the width is 0, so this is 0.
	 */
	private int getMenuWidth() {
		return (int) (getWidth() * mBehindOffset);
	}

	/**
	 * mOffset 400 of an 800 px menu gives 0.5. With zero width it falls back to the target state,
	 * so drawing still matches mOpen.
	 */
	private float getPercentOpen() {
		int menuWidth = getMenuWidth();
		if (menuWidth == 0) {
			return mOpen ? 1f : 0f;
		}
		return Math.min(1f, Math.max(0f, mOffset / (float) menuWidth));
	}

	/**
	 * The offset is clamped to [0, menu width]. The content is moved by the difference from its
	 * current left, without a relayout; onLayout later places it at the same mOffset.
	 */
	private void setOffset(int offset) {
		offset = Math.max(0, Math.min(getMenuWidth(), offset));
		if (mContent != null) {
			mContent.offsetLeftAndRight(offset - mContent.getLeft());
		}
		mOffset = offset;
		invalidate();
	}

	/**
	 * mOpen is set first, so isMenuOpen and toggle already see the target while the animation
	 * runs. A running animation is cancelled before the new one starts from the current offset.
	 */
	private void scrollToState(boolean open, boolean animate) {
		mOpen = open;
		removeCallbacks(mAnimStep);
		mScroller.abortAnimation();
		int target = open ? getMenuWidth() : 0;
		int dx = target - mOffset;
		// Without animation, with no distance or with no width yet, the view jumps and the
		// listener fires at once. Before layout the clamp leaves mOffset at 0, and onLayout then
		// snaps it to the open position.
		if (!animate || dx == 0 || getMenuWidth() == 0) {
			setOffset(target);
			completeScroll();
			return;
		}
		// The duration is proportional to distance with a 100 ms floor. On an 800 px menu, moving
		// 800 px takes 300 ms, while moving 200 px gives 75 ms, which is raised to 100. The
		// multiplication happens before the integer division so small moves keep their precision.
		int duration = Math.max(100, MAX_DURATION * Math.abs(dx) / getMenuWidth());
		mScroller.startScroll(mOffset, 0, dx, 0, duration);
		postAnimStep();
	}

	private void postAnimStep() {
		// 每帧推进一次 Scroller
		if (Build.VERSION.SDK_INT >= 16) {
			postOnAnimation(mAnimStep);
		} else {
			postDelayed(mAnimStep, 16);
		}
	}

	/**
	 * Called both after an instant jump and when an animation ends, so the listener fires even
	 * when the state did not change.
	 */
	private void completeScroll() {
		if (mOpen) {
			if (mOpenedListener != null) {
				mOpenedListener.onOpened();
			}
		} else if (mClosedListener != null) {
			mClosedListener.onClosed();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Both children are measured at exactly the full height. The menu gets the open width and
		// the content gets the full width, whatever their own layout params say.
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
		int h = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		if (mMenu != null) {
			mMenu.measure(MeasureSpec.makeMeasureSpec((int) (width * mBehindOffset), MeasureSpec.EXACTLY), h);
		}
		if (mContent != null) {
			mContent.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), h);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		int menuWidth = (int) (width * mBehindOffset);
		// A drag or an animation owns mOffset, so it is only recomputed while idle.
		if (!mDragging && mScroller.isFinished()) {
			// 静止时按状态摆放（尺寸变化或布局前调用过showMenu）
			mOffset = mOpen ? menuWidth : 0;
		}
		if (mMenu != null) {
			mMenu.layout(0, 0, menuWidth, height);
		}
		if (mContent != null) {
			mContent.layout(mOffset, 0, mOffset + width, height);
		}
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		float percentOpen = getPercentOpen();
		// A fully closed menu is hidden under the full-width content, so drawing it is skipped.
		if (child == mMenu && percentOpen == 0f) {
			// 关闭时菜单被内容完全盖住
			return false;
		}
		// save and restore keep a transformer's changes limited to the one child it was given.
		canvas.save();
		if (child == mMenu && mBehindTransformer != null) {
			mBehindTransformer.transformCanvasBehindView(canvas, percentOpen);
		} else if (child == mContent && mAboveTransformer != null) {
			mAboveTransformer.transformCanvasAboveView(canvas, percentOpen);
		}
		boolean more = super.drawChild(canvas, child, drawingTime);
		canvas.restore();
		// The fade is drawn after the menu, over the part of it left of the content's edge. With
		// fade degree 0.5 at 25% open, the alpha is 255 × 0.5 × 0.75 = 95.
		if (child == mMenu && mFadeDegree > 0f && percentOpen < 1f) {
			mFadePaint.setAlpha((int) (255 * mFadeDegree * (1f - percentOpen)));
			canvas.drawRect(0, 0, mOffset, getHeight(), mFadePaint);
		}
		return more;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The shadow is drawn after both children, so it sits over the menu just left of the
		// content's edge, mShadowWidth pixels wide.
		super.dispatchDraw(canvas);
		// 内容左边缘的阴影
		if (mShadow != null && mShadowWidth > 0 && mOffset > 0) {
			mShadow.setBounds(mOffset - mShadowWidth, 0, mOffset, getHeight());
			mShadow.draw(canvas);
		}
	}

	/**
	 * 菜单打开时可向左拖回；关闭时向右拖动打开（受touchModeAbove限制）
	 */
	private boolean canStartDrag(float x, float y) {
		// A drag needs sliding enabled, a press that began on the content, and horizontal travel
		// that beats both the touch slop and the vertical travel. With a slop of 8, moving 10 px
		// across and 4 px down passes. When the menu is open, either direction may drag; when it
		// is closed, only a rightward drag opens it, as touch mode allows.
		float dx = x - mDownX;
		if (!mSlidingEnabled || !mDownOnContent || Math.abs(dx) <= mTouchSlop
				|| Math.abs(dx) <= Math.abs(y - mDownY)) {
			return false;
		}
		if (mOpen) {
			return true;
		}
		return dx > 0 && (mTouchModeAbove == 1 || (mTouchModeAbove == 0 && mDownX < mEdgeWidth));
	}

	private void onDown(MotionEvent ev) {
		mDownX = ev.getX();
		mDownY = ev.getY();
		// The press counts as on the content when it is at or right of the content's current left
		// edge, not on the exposed strip of the menu.
		mDownOnContent = mContent != null && mDownX >= mOffset;
		mDragging = false;
	}

	private void startDrag(float x) {
		mDragging = true;
		removeCallbacks(mAnimStep);
		mScroller.abortAnimation();
		// mDownX is reset to the point where the slop was crossed, so the content starts following
		// the finger from there without a jump.
		mDownX = x;
		mDragStartOffset = mOffset;
		if (getParent() != null) {
			// Once dragging starts, this asks ancestors not to take the remaining events.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
	}

	private void endDrag() {
		mDragging = false;
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			onDown(ev);
			// 菜单打开时点在内容上：由自己处理（点击关闭菜单）
			return mOpen && mDownOnContent;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && canStartDrag(ev.getX(), ev.getY())) {
				startDrag(ev.getX());
			}
			// Returning true mid-gesture makes the content's children receive a cancel, and the
			// rest of the gesture comes to onTouchEvent.
			return mDragging;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			endDrag();
			break;
		default:
			break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		float x = ev.getX();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			onDown(ev);
			// 子View没有处理的按下：能拖动或需要点击关闭时才继续接收
			if (!(mDownOnContent && (mSlidingEnabled || mOpen))) {
				endDrag();
				return false;
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && canStartDrag(x, ev.getY())) {
				startDrag(x);
			}
			if (mDragging) {
				setOffset((int) (mDragStartOffset + x - mDownX));
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mDragging) {
				// Velocity is in pixels per second. A fast fling right opens and a fast fling left
				// closes. Otherwise the nearer state wins: on an 800 px menu, an offset of 401
				// opens and 400 closes.
				mVelocityTracker.computeCurrentVelocity(1000);
				float velocity = mVelocityTracker.getXVelocity();
				boolean open;
				if (velocity > mMinFlingVelocity) {
					open = true;
				} else if (velocity < -mMinFlingVelocity) {
					open = false;
				} else {
					open = mOffset > getMenuWidth() / 2;
				}
				endDrag();
				scrollToState(open, true);
			} else {
				endDrag();
				// A tap with no drag that started and ended on the content of an open menu closes
				// it.
				if (mOpen && mDownOnContent && x >= mOffset) {
					// 点击内容区域关闭菜单
					showContent();
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				endDrag();
				// A cancelled drag has no reliable release velocity, so it settles by the half-way
				// rule alone.
				scrollToState(mOffset > getMenuWidth() / 2, true);
			} else {
				endDrag();
			}
			break;
		default:
			break;
		}
		return true;
	}
}
