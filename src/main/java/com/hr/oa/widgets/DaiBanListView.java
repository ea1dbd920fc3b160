/*
 * Makes each list row swipeable sideways. A touch down records the row under the finger and looks
 * up its inner views and its DaiBanModel from listdata, so setListdata must be called before the
 * list is touched. Once a move counts as horizontal, onTouchEvent scrolls that row's rl_daiban
 * with the finger. On release the row slides off to the left, springs back to be finished, or
 * snaps back. When a Scroller-driven slide ends, computeScroll reports it through FinishListener
 * or RemoveListener, and the finish path also plays a progress animation reported through
 * AnimListener.
 */
package com.hr.oa.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.hr.oa.R;
import com.hr.oa.model.DaiBanModel;
import com.threeti.teamlibrary.ApplicationEx;

import java.util.List;

public class DaiBanListView extends ListView {

	/**
	 * Compared in pixels per second; a fast fling counts as a slide even before the finger leaves
	 * the slop.
	 */
	private static final int SNAP_VELOCITY = 600;// 速度

	private RelativeLayout rl_daiban;// 代办项容器
	private ImageView im_check;// 完成选中
	private LinearLayout ll_daiban_anim;
	private ImageView im_run;// 代办项进度容器
	private ImageView im_icon;// 代办项完成

	/**
	 * Set when a right drag reveals im_check and cleared when it hides again or when computeScroll
	 * acts on it; it chooses finishing over removal.
	 */
	private boolean isFinish = false;// 当前代办项是不是处理完成

	private boolean isSlide = false;// 是否开始滑动
	private int mTouchSlop;// 判定为滑动的最小距离

	/**
	 * Read once when the view is created; it sets both the delete threshold (one third) and how
	 * far scrollDelete slides.
	 */
	private int screenWidth = ApplicationEx.getInstance().getDeviceWidth();// 屏幕宽度
	/**
	 * Adapter position of the row under the last touch down; INVALID_POSITION when the touch
	 * missed every row, which makes onTouchEvent fall back to ListView.
	 */
	private int slidePosition;// 滑动的位置 position

	private int downY;// DOWN Y的坐标点
	private int downX;// DOWN X的坐标点

	private View itemView;// Item的view

	private Scroller scroller;// 控制滑动

	private VelocityTracker velocityTracker;// 滑动速度

	private RemoveListener mRemoveListener;// 删除回调

	private FinishListener mFinishListener;// 完成回调

	private AnimListener mAnimListener;// 动画回调

	private SlideListener mSlideListener;// 滑动监听回调

	private List<DaiBanModel> listdata;

	private DaiBanModel selectModel;// 选中的Model

	/**
	 * 控制代办是否删除
	 */
	public interface RemoveListener {
		public void removeItem(int position);
	}

	/**
	 * 控制代办是否完成
	 */
	public interface FinishListener {
		public void finishItem(int position);
	}

	public interface AnimListener {
		public void animFinish(int position);
	}

	public interface SlideListener {
		public void slide(boolean isSlide);
	}

	public DaiBanListView(Context context) {
		this(context, null);
	}

	public DaiBanListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DaiBanListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		scroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	public void setRemoveListener(RemoveListener removeListener) {
		this.mRemoveListener = removeListener;
	}

	public void setFinishListener(FinishListener finishListener) {
		this.mFinishListener = finishListener;
	}

	public void setAnimListener(AnimListener animListener) {
		this.mAnimListener = animListener;
	}

	public void setSlideListener(SlideListener slideListener) {
		this.mSlideListener = slideListener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			addVelocityTracker(ev);
			// While a slide is still animating, the new touch keeps the old row and position, so
			// computeScroll still reports the right item.
			if (!scroller.isFinished()) {
				return super.dispatchTouchEvent(ev);
			}

			downX = (int) ev.getX();
			downY = (int) ev.getY();

			slidePosition = pointToPosition(downX, downY);

			if (slidePosition == INVALID_POSITION) {
				return super.dispatchTouchEvent(ev);
			}

			// getChildAt takes an index among visible children; for example, position 12 with 10
			// as the first visible position is child 2.
			itemView = getChildAt(slidePosition - getFirstVisiblePosition());

			rl_daiban = (RelativeLayout) itemView.findViewById(R.id.rl_daiban);
			im_check = (ImageView) itemView.findViewById(R.id.im_check);
			ll_daiban_anim = (LinearLayout) itemView.findViewById(R.id.ll_daiban_anim);
			im_run = (ImageView) itemView.findViewById(R.id.im_run);
			im_icon = (ImageView) itemView.findViewById(R.id.im_icon);
			// listdata is indexed by adapter position, so it must hold the same rows as the
			// adapter.
			selectModel = listdata.get(slidePosition);
			break;
		case MotionEvent.ACTION_MOVE:
			// A slide starts if the X velocity exceeds 600 px/s in either direction, or if the
			// finger moved more than the touch slop sideways while staying within it vertically.
			if (Math.abs(getScrollVelocity()) > SNAP_VELOCITY || (Math.abs(ev.getX() - downX) > mTouchSlop && Math.abs(ev.getY() - downY) < mTouchSlop)) {
				isSlide = true;
				if (mSlideListener != null) {
					mSlideListener.slide(true);
				}
			}
			break;
		case MotionEvent.ACTION_UP:

			// The tracker is released before super passes the UP to onTouchEvent, which obtains a
			// new one and releases it again.
			recycleVelocityTracker();
			if (mSlideListener != null) {
				mSlideListener.slide(false);
			}

			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Animates rl_daiban from its current offset back to 0 at one millisecond per pixel; for
	 * example, scrollX -100 gives delta 100 over 100 ms.
	 */
	private void scrollFinished() {
		int scrollX = rl_daiban.getScrollX();
		int delta = -scrollX;
		int duration = Math.abs(scrollX);
		scroller.startScroll(rl_daiban.getScrollX(), 0, delta, 0, duration);
		postInvalidate();
	}

	private void scrollDelete() {
		// Slides the row until its offset equals the screen width; for example, width 1080 and
		// scrollX 400 give delta 680 over 680 ms.
		int delta = screenWidth - rl_daiban.getScrollX();
		int duration = Math.abs(delta);
		// 设置滚动参数，postInvalidate()会触发computeScroll()完成实际滑动
		scroller.startScroll(rl_daiban.getScrollX(), 0, delta, 0, duration);
		postInvalidate();
	}

	/**
	 * 1.滑动距离达到屏幕宽度的1/3，滑出删除 2.已显示打勾时，滑回并完成 3.否则恢复初始位置
	 */
	private void scrollByDistanceX() {
		// With a width of 1080, the row must be dragged at least 360 px left to be deleted. A
		// right drag leaves scrollX negative, so it can only reach the other two branches.
		if (rl_daiban.getScrollX() >= screenWidth / 3) {
			scrollDelete();
		} else if (im_check != null && im_check.getVisibility() == View.VISIBLE) {
			im_check.setVisibility(View.INVISIBLE);
			scrollFinished();
		} else {
			// Snaps back at once without the Scroller, so computeScroll does nothing and neither
			// listener is called.
			rl_daiban.scrollTo(0, 0);
		}
	}

	/**
	 * 滑动逻辑
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Events are consumed here only during a slide on a valid row; otherwise ListView handles
		// them, including its own vertical scrolling.
		if (isSlide && slidePosition != INVALID_POSITION) {
			addVelocityTracker(event);
			int action = event.getAction();
			int x = (int) event.getX();

			switch (action) {
			case MotionEvent.ACTION_MOVE:
				// 对滑动距离进行计算
				int deltaX = downX - x;
				downX = x;

				if (selectModel.getState() == 3) {
					// 如果当前已经完成过了，直接吞掉消息
				} else {
					if (deltaX < 0) {
						// 向右滚动
						// 判断当前滑动位置，如果大于当前位置，直接滑动的话，可能会出现“出界”情况
						if (rl_daiban.getScrollX() > 0) {
							// 如果在“出界”情况下屏蔽向右滑动
							if (rl_daiban.getScrollX() + deltaX < 0) {
								// Clamps the step so the offset stops at 0; for example, scrollX
								// 20 with deltaX -50 becomes -20.
								deltaX = -rl_daiban.getScrollX();
							}
							rl_daiban.scrollBy(deltaX, 0);
						} else {
							// Only a model in state 1 can be dragged right; in any other state the
							// row stays where it is.
							if (selectModel.getState() == 1) {
								// Past the check's width the check is shown once and further right
								// movement is ignored, so the row stops just beyond that width.
								if (rl_daiban.getScrollX() < -im_check.getWidth()) {
									// 显示打勾
									if (im_check.getVisibility() == View.INVISIBLE) {
										im_check.setVisibility(View.VISIBLE);
										ll_daiban_anim.setBackgroundResource(R.drawable.im_item_daiban_finish_anim);
										isFinish = true;
									}
								} else {
									rl_daiban.scrollBy(deltaX, 0);
								}
							}
						}
					} else {

						// 向左滚动
						if (rl_daiban.getScrollX() < 0) {
							if (rl_daiban.getScrollX() + deltaX > 0) {
								deltaX = -rl_daiban.getScrollX();
							}
							rl_daiban.scrollBy(deltaX, 0);
							// The check hides once the offset is back within three quarters of its
							// width; for example, a width of 80 shows it below -80 and hides it
							// above -60.
							if (rl_daiban.getScrollX() > -im_check.getWidth() * 3 / 4 && im_check.getVisibility() == View.VISIBLE) {
								im_check.setVisibility(View.INVISIBLE);
								ll_daiban_anim.setBackgroundResource(R.drawable.im_daiban_item_back);
								isFinish = false;
							}
						} else {
							// From offset 0 or more, left movement has no bound here; the release
							// decides between deleting and snapping back.
							rl_daiban.scrollBy(deltaX, 0);
						}
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				// 如果当前模式，已经完成了，那么屏蔽滑动的显示效果
				if (selectModel.getState() == 3) {

				} else {
					scrollByDistanceX();
					recycleVelocityTracker();
				}
				// isSlide is cleared only here, for every row.
				isSlide = false;
				break;
			}
		} else {
			return super.onTouchEvent(event);
		}
		return true;
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			// Applies the Scroller's current offset, and postInvalidate keeps computeScroll
			// running on later frames until the scroll ends.
			rl_daiban.scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
			if (scroller.isFinished()) {
			
				// The row goes back to offset 0 even after a delete slide.
				rl_daiban.scrollTo(0, 0);
				// 进度显示
				if (isFinish) {
					isFinish = false;
					// 走进度条
					startAnim();
					// finishItem runs right after the animation starts, 500 ms before
					// onAnimationEnd reads selectModel's state.
					if (mFinishListener != null) {
						mFinishListener.finishItem(slidePosition);
					}
				}

				// 删除
				else if (mRemoveListener != null) {
					mRemoveListener.removeItem(slidePosition);
				}
			}
		}
	}

	/**
	 * 执行完成动画
	 */
	private void startAnim() {
		// Moves im_run in X from where it is to just before im_icon, linearly over 500 ms. The
		// values are offsets from im_run's own position.
		TranslateAnimation anim = new TranslateAnimation(0, im_icon.getLeft() - im_run.getWidth() - im_run.getLeft(), 0, 0);
		anim.setInterpolator(new LinearInterpolator());
		anim.setDuration(500);
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				im_run.setVisibility(View.INVISIBLE);
				// The state is read when the animation ends, so a change made in finishItem
				// decides which background is shown.
				if (selectModel.getState() == 1) {
					ll_daiban_anim.setBackgroundResource(R.drawable.im_daiban_item_back);
				} else {
					ll_daiban_anim.setBackgroundResource(R.drawable.im_daiban_item_finish_item);
				}
				if (mAnimListener != null) {
					mAnimListener.animFinish(slidePosition);
				}
			}
		});
		im_run.setVisibility(VISIBLE);
		im_run.startAnimation(anim);
	}

	private void addVelocityTracker(MotionEvent event) {
		// Created on first use, so one tracker collects a whole gesture until
		// recycleVelocityTracker releases it.
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
	}

	private void recycleVelocityTracker() {
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	/**
	 * 获取X方向的滑动速度,大于0向右滑动,反之向左
	 */
	private int getScrollVelocity() {
		// 1000 gives the velocity in pixels per second, the unit SNAP_VELOCITY uses.
		velocityTracker.computeCurrentVelocity(1000);
		return (int) velocityTracker.getXVelocity();
	}

	public List<DaiBanModel> getListdata() {
		return listdata;
	}

	/**
	 * Must list the same rows in the same order as the adapter, because touch handling indexes it
	 * by adapter position.
	 */
	public void setListdata(List<DaiBanModel> listdata) {
		this.listdata = listdata;
	}

}
