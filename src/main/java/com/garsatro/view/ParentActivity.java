/*
 * Hosts a stack-based navigation of child activities inside one activity group. Each root is
 * registered under a ViewFlipper's id, with its own stack of ChildActivity and a flipper holding
 * their decor views. Children are started through the LocalActivityManager under tags built from
 * the current root key and stack index. showRoot switches roots, addDecorView pushes, goBack pops,
 * redirect replaces the top, and goStatckRoot unwinds to the bottom. Navigation state is static
 * and so shared by every instance. init must run before setRoot and the popup config methods,
 * because those read views or mMainFrame that init sets up.
 */
package com.garsatro.view;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ViewFlipper;

import com.alvivik.highwaypatrol.R;
import com.garsatro.utils.U;
import com.garsatro.utils.base.BaseActivityGroup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Stack;

/**
 * Base activity group whose subclasses call init, setRoot and the popup config methods, then
 * navigate with the public push, pop and root methods.
 */
public abstract class ParentActivity extends BaseActivityGroup {

	public static final int ROOT_KEY = 0;
	/**
	 * Captured in onCreate; the static getters return 0 until then.
	 */
	private static int mScreenWidth;
	private static int mScreenHeight;
	private static float mDensity;

	public static final String LABEL = "child";

	/**
	 * Index of the displayed child in the current root's stack, which is also its position in that
	 * root's flipper; ROOT_KEY means the bottom entry.
	 */
	private static int mCurrentyKey = ROOT_KEY;

	private LocalActivityManager mActivityManager;

	/**
	 * Id of the flipper whose stack is currently being navigated.
	 */
	private static int mRootKey;

	private static int mGlobalRootKey;

	/**
	 * Set only when showRoot runs with hasNotRoot; addDecorView, goBack, redirect and goStatckRoot
	 * call onDisplay on the new top only while it is non-null.
	 */
	private static IRootChild mRootActivity;

	private FrameLayout mMainFrame;

	private static LinkedHashMap<Integer, Stack<ChildActivity>> mActivityStack;

	private static LinkedHashMap<Integer, ViewFlipper> mViewFlipper;
	private static LinkedHashMap<Integer, Class<? extends ChildActivity>> mRootClassList;

	private Animation mAnimatAddIn;
	private Animation mAnimatAddOut;
	private Animation mAnimatDelIn;
	private Animation mAnimatDelOut;

	/**
	 * Flat list of all live children across every root, used by quitAllActivity to send onQuit to
	 * each.
	 */
	private static List<ChildActivity> mActivityList;
	private DialogBuilder mDialog;
	private TipsBuilder mTips;
	private ToastBuilder mToast;
	private MenuBuilder mMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Display display = getWindowManager().getDefaultDisplay();
		mScreenWidth = display.getWidth();
		mScreenHeight = display.getHeight();
		mDensity = getResources().getDisplayMetrics().density;
		mActivityManager = getLocalActivityManager();

		// The static maps are recreated here, so a new instance drops any roots registered by an
		// earlier one.
		mActivityStack = new LinkedHashMap<Integer, Stack<ChildActivity>>();
		mViewFlipper = new LinkedHashMap<Integer, ViewFlipper>();
		mRootClassList = new LinkedHashMap<Integer, Class<? extends ChildActivity>>();
		mActivityList = new ArrayList<ChildActivity>();

	}

	/**
	 * Must run before the tips, menu and dialog config methods, which hand mMainFrame to their
	 * builders.
	 */
	protected void init(int layout) {
		setContentView(layout);
		mMainFrame = (FrameLayout) findViewById(R.id.zhd_main_frame);
	}

	/**
	 * Registers a root under the flipper's view id; the flipper starts hidden and is filled lazily
	 * by showRoot. isGlobalRoot picks the root that onResume opens.
	 */
	public void setRoot(Class<? extends ChildActivity> root, int res,
			boolean isGlobalRoot) {
		Stack<ChildActivity> activityStack = new Stack<ChildActivity>();
		ViewFlipper viewFlipper = (ViewFlipper) findViewById(res);

		mRootClassList.put(res, root);
		mActivityStack.put(res, activityStack);
		mViewFlipper.put(res, viewFlipper);

		viewFlipper.setVisibility(View.GONE);
		if (isGlobalRoot)
			mGlobalRootKey = res;
	}

	public void showRoot(int key) {
		showRoot(key, false);
	}

	/**
	 * Only acts when the target flipper is hidden, so calling it for the root already on screen
	 * does nothing.
	 */
	private void showRoot(int key, boolean hasNotRoot, Object... args) {

		if (mActivityStack.containsKey(key) && mViewFlipper.containsKey(key)) {
			Stack<ChildActivity> stack = mActivityStack.get(key);
			ViewFlipper flipper = mViewFlipper.get(key);

			if (flipper.getVisibility() == View.GONE) {
				Iterator<ViewFlipper> iterator = mViewFlipper.values()
						.iterator();
				while (iterator.hasNext()) {
					ViewFlipper f = iterator.next();
					if (f.getVisibility() == View.VISIBLE)
						f.setVisibility(View.GONE);
				}
				flipper.setVisibility(View.VISIBLE);

				int index = flipper.getChildCount();
				// An empty flipper means this root has never been shown, so its root class is
				// started at index 0 with tag LABEL plus key plus "0".
				if (index == 0) {
					mRootKey = key;
					mCurrentyKey = ROOT_KEY;

					@SuppressWarnings("rawtypes")
					Class clss = mRootClassList.get(key);
					Intent intent = new Intent(this, clss);
					String actvityTag = getActvityTag();
					Window window = mActivityManager.startActivity(actvityTag,
							intent);
					View dv = window.getDecorView();
					ChildActivity activity = (ChildActivity) mActivityManager
							.getActivity(actvityTag);
					activity.setParentActivity(this);
					activity.setThreadPool(getThreadPool());
					flipper.addView(dv);

					stack.push(activity);
					mActivityList.add(activity);

					// Only the onResume path passes true, which records the first root as
					// mRootActivity.
					if (hasNotRoot)
						mRootActivity = (IRootChild) activity;
					onDisplayChild(activity, mRootKey, mCurrentyKey);
					activity.onDisplay(
							getLocalClassName(),
							mCurrentyKey,
							this, args);

					if (mAnimatAddIn != null && mAnimatAddOut != null) {
						flipper.setInAnimation(mAnimatAddIn);
						flipper.setOutAnimation(mAnimatAddOut);
					}
					flipper.setDisplayedChild(mCurrentyKey);
					((IRootChild) activity).onChangeRoot(mCurrentyKey);
				} else {
					// Read before mRootKey changes, so this is the top child of the previously
					// shown root, and it is passed on as the screen being left.
					ChildActivity activity = getCurrentChild();

					if (U.notNull(activity)) {
						mRootKey = key;
						// Reopening a root resumes at its existing top; for example, three views
						// give an index of 2.
						mCurrentyKey = index - 1;

						ChildActivity top = stack.lastElement();
						onDisplayChild(top, mRootKey, mCurrentyKey);
						top.onDisplay(activity.getLocalClassName(),
								mCurrentyKey,
								activity, args);

						((IRootChild) stack.firstElement())
								.onChangeRoot(mCurrentyKey);
					}
				}

			}
		}
	}

	/**
	 * Pops every child above the bottom of this root's stack and then shows that root; an empty
	 * root is shown for the first time instead.
	 */
	public void goStatckRoot(int key) {
		if (mActivityStack.containsKey(key) && mViewFlipper.containsKey(key)) {
			Stack<ChildActivity> stack = mActivityStack.get(key);
			ViewFlipper flipper = mViewFlipper.get(key);

			if (flipper.getChildCount() == 0) {
				showRoot(key);
				return;
			}

			mRootKey = key;
			mCurrentyKey = flipper.getChildCount() - 1;

			// Works from the top index down, so each tag and view index matches the entry being
			// removed. With three views, indices 2 and then 1 go, and the loop ends at 0.
			while (mCurrentyKey != ROOT_KEY) {
				String actvityTag = getActvityTag();
				mActivityManager.destroyActivity(actvityTag, true);
				mActivityList.remove(stack.pop());
				flipper.removeViewAt(mCurrentyKey);
				mCurrentyKey--;
			}

			ChildActivity top = stack.firstElement();
			if (U.notNull(mRootActivity)) {
				onDisplayChild(top, mRootKey, mCurrentyKey);
				top.onDisplay(getLocalClassName(),
						mCurrentyKey, this);
			}

			// Unlike showRoot, the flipper is made visible even if it already was.
			Iterator<ViewFlipper> iterator = mViewFlipper.values().iterator();
			while (iterator.hasNext()) {
				ViewFlipper f = iterator.next();
				if (f.getVisibility() == View.VISIBLE)
					f.setVisibility(View.GONE);
			}
			flipper.setVisibility(View.VISIBLE);
			((IRootChild) top).onChangeRoot(mCurrentyKey);
		}
	}

	/**
	 * Pushes a new child onto the current root's stack and shows it. The intent needs an explicit
	 * component, because its class name is compared with the current child's class.
	 */
	public void addDecorView(Intent intent, Object... args) {
		if (intent != null) {

			if (U.notNull(mActivityStack) && U.notNull(mActivityManager)
					&& U.notNull(mViewFlipper)) {
				ChildActivity currentChild = getCurrentChild();
				// Starting the class that is already on top is skipped, so repeated taps don't
				// stack duplicates.
				if (intent.getComponent().getClassName()
						.equals(currentChild.getClass().getName()))
					return;

				Stack<ChildActivity> stack = mActivityStack.get(mRootKey);
				ViewFlipper flipper = mViewFlipper.get(mRootKey);

				// Incremented before building the tag, so the new child gets the next index, for
				// example "child" plus key plus "3" over an index of 2.
				mCurrentyKey++;
				String actvityTag = getActvityTag();

				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				Window window = mActivityManager.startActivity(actvityTag,
						intent);
				View dv = window.getDecorView();
				ChildActivity activity = (ChildActivity) mActivityManager
						.getActivity(actvityTag);
				activity.setParentActivity(this);
				activity.setThreadPool(getThreadPool());
				flipper.addView(dv);

				stack.push(activity);
				mActivityList.add(activity);

				if (U.notNull(mRootActivity)) {
					onDisplayChild(activity, mRootKey, mCurrentyKey);
					activity.onDisplay(
							currentChild.getLocalClassName(),
							mCurrentyKey,
							currentChild, args);
				}

				if (mAnimatAddIn != null && mAnimatAddOut != null) {
					flipper.setInAnimation(mAnimatAddIn);
					flipper.setOutAnimation(mAnimatAddOut);
				}

				flipper.setDisplayedChild(mCurrentyKey);

			}
		}
	}

	public void goBack() {
		goBack((Object[]) null);
	}

	/**
	 * At the bottom of the stack there is nothing to pop, so the root-level hook runs instead.
	 */
	public void goBack(Object... args) {
		if (mCurrentyKey != ROOT_KEY) {
			Stack<ChildActivity> stack = mActivityStack.get(mRootKey);
			ViewFlipper flipper = mViewFlipper.get(mRootKey);

			ChildActivity oldActivity = stack.pop();
			mActivityList.remove(oldActivity);
			ChildActivity top = stack.lastElement();

			// The tag is built before the decrement, so it names the child being destroyed.
			String actvityTag = getActvityTag();
			mActivityManager.destroyActivity(actvityTag, true);
			mCurrentyKey--;

			if (U.notNull(mRootActivity)) {
				onDisplayChild(top, mRootKey, mCurrentyKey);
				top.onDisplay(oldActivity.getLocalClassName(),
						mCurrentyKey, oldActivity, args);
			}

			if (mAnimatDelIn != null && mAnimatDelOut != null) {
				flipper.setInAnimation(mAnimatDelIn);
				flipper.setOutAnimation(mAnimatDelOut);
			}

			// The lower child is displayed before the popped view is removed, so the delete
			// animations run between the two views.
			flipper.setDisplayedChild(mCurrentyKey);
			flipper.removeViewAt(mCurrentyKey + 1);
		} else {
			onKeyBackHome();
		}
	}

	/**
	 * Replaces the top child with the intent's activity, keeping the same index and tag; it does
	 * nothing at the bottom of the stack.
	 */
	public void redirect(Intent intent, Object... args) {
		if (intent != null && mCurrentyKey != ROOT_KEY) {
			Stack<ChildActivity> stack = mActivityStack.get(mRootKey);
			ViewFlipper flipper = mViewFlipper.get(mRootKey);

			String actvityTag = getActvityTag();
			ChildActivity oldActivity = stack.pop();
			mActivityList.remove(oldActivity);
			mActivityManager.destroyActivity(actvityTag, true);

			// Reuses the destroyed child's tag, which is still free because mCurrentyKey has not
			// changed.
			Window window = mActivityManager.startActivity(actvityTag, intent);
			View dv = window.getDecorView();
			ChildActivity activity = (ChildActivity) mActivityManager
					.getActivity(actvityTag);
			activity.setParentActivity(this);
			activity.setThreadPool(getThreadPool());
			flipper.addView(dv);

			stack.push(activity);
			mActivityList.add(activity);

			if (U.notNull(mRootActivity)) {
				onDisplayChild(activity, mRootKey, mCurrentyKey);
				activity.onDisplay(oldActivity.getLocalClassName(),
						mCurrentyKey, oldActivity, args);
			}

			if (mAnimatAddIn != null && mAnimatAddOut != null) {
				flipper.setInAnimation(mAnimatAddIn);
				flipper.setOutAnimation(mAnimatAddOut);
			}

			// The new view was appended at mCurrentyKey + 1; once it is shown, the old view at
			// mCurrentyKey is removed and the new one drops to mCurrentyKey.
			flipper.setDisplayedChild(mCurrentyKey + 1);

			flipper.removeViewAt(mCurrentyKey);
		}
	}

	// Tag of the child activity at the current position of the current root
	private String getActvityTag() {
		// String concatenation, so root key 5 and index 2 give "child52".
		return LABEL + mRootKey + mCurrentyKey;
	}

	/**
	 * The add pair is used by showRoot, addDecorView and redirect, and the delete pair by goBack;
	 * both animations of a pair must be set for either to apply.
	 */
	protected void setFlipperAnimation(int addIn, int addOut, int delIn,
			int delOut) {
		mAnimatAddIn = AnimationUtils.loadAnimation(this, addIn);
		mAnimatAddOut = AnimationUtils.loadAnimation(this, addOut);
		mAnimatDelIn = AnimationUtils.loadAnimation(this, delIn);
		mAnimatDelOut = AnimationUtils.loadAnimation(this, delOut);
	}

	protected void setToastConfig(int layout, int gravity) {
		mToast = new ToastBuilder(this, gravity, layout);
	}

	protected void setTipsConfig(int layout) {
		mTips = new TipsBuilder(this, mMainFrame, layout);
	}

	protected void setMenuConfig(int layout, int id) {
		mMenu = new MenuBuilder(this, mMainFrame, layout, id);
	}

	protected void setDialogConfig(int layout, int animation, int gravity,
			int duration, int backgroundColor) {
		mDialog = new DialogBuilder(this, mMainFrame, layout, animation,
				gravity, duration, backgroundColor);
	}

	/**
	 * Without a configured builder, this falls back to a plain toast of the adapter's content.
	 */
	public void show(ToastBuilder.ToastAdapter toast, Object... args) {
		if (U.notNull(mToast))
			mToast.show(toast, args);
		else if (U.notNull(toast)) {
			U.showToast(getActivity(), toast.getContent(getActivity(), args));
		}
	}

	public void show(MenuBuilder.MenuAdapter adapter, Object... args) {
		if (U.notNull(mMenu))
			mMenu.show(adapter, args);
	}

	public void hideMenu() {
		if (mMenu != null) {
			mMenu.dismiss();
		}
	}

	public void show(DialogBuilder.DialogAdapter adapter, Object... args) {
		if (U.notNull(mDialog))
			mDialog.show(adapter, args);
	}

	public void hideDialog() {
		if (U.notNull(mDialog))
			mDialog.dismiss();
	}

	public void show(TipsBuilder.TipsAdapter adapter) {
		if (U.notNull(mTips))
			mTips.addTips(adapter);
	}

	public void showTips() {
		if (U.notNull(mTips))
			mTips.show();
	}

	public void hideTips() {
		if (U.notNull(mTips))
			mTips.clear();
	}

	/**
	 * Menu and back are consumed here; back walks the stack through goBack, and other keys are
	 * left unhandled.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			onKeyMenu();
			return true;
		case KeyEvent.KEYCODE_BACK:
			goBack();
			return true;
		default:
			return false;
		}
	}

	public int getCurrentKey() {
		return mCurrentyKey;
	}

	public static int getScreenWidth() {
		return mScreenWidth;
	}

	public static int getScreenHeight() {
		return mScreenHeight;
	}

	public static float getDensity() {
		return mDensity;
	}

	protected void onKeyMenu() {
	}

	protected void onKeyBackHome() {
		finish();
	}

	/**
	 * The default closes menu, dialog and tips before any child is shown; an override loses this
	 * unless it calls super.
	 */
	protected void onDisplayChild(ChildActivity activity, int rootKey, int index) {
		clearAllWindows();
	}

	@Override
	public void onResume() {
		super.onResume();
		// On the first resume no root child exists yet, so the global root is opened and recorded
		// as mRootActivity.
		if (U.isNull(mRootActivity))
			showRoot(mGlobalRootKey, true);
	}

	/**
	 * Returns null when the maps are gone or the current root isn't registered; otherwise it
	 * indexes the stack by mCurrentyKey.
	 */
	public ChildActivity getCurrentChild() {
		return U.notNull(mActivityStack)
				&& mActivityStack.containsKey(mRootKey) ? mActivityStack
				.get(mRootKey).get(mCurrentyKey) : null;
	}

	@Override
	public void onPause() {
		clearAllWindows();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		getCurrentChild()
				.onPause();
		super.onDestroy();
		// Children are sent onQuit before onQuit clears the static list they live in.
		clearAllWindows();
		quitAllActivity();
		onQuit();
	}

	/**
	 * Clears the shared static references so a later instance starts with no root child, and
	 * releases the popup builders.
	 */
	protected void onQuit() {
		mRootActivity = null;
		mActivityManager = null;
		mActivityList = null;
		mViewFlipper = null;
		mRootClassList = null;
		if (U.notNull(mMenu))
			mMenu.clear();
		mMenu = null;
		if (U.notNull(mDialog))
			mDialog.clear();
		mDialog = null;
		if (U.notNull(mTips))
			mTips.clear();
		mTips = null;
		if (U.notNull(mToast))
			mToast.clear();
		mToast = null;
	}

	private void quitAllActivity() {
		if (U.notNull(mActivityList) && !mActivityList.isEmpty()) {
			Iterator<ChildActivity> iterator = mActivityList.listIterator();
			while (iterator.hasNext()) {
				ChildActivity next = iterator.next();
				if (U.notNull(next)) {
					next.onQuit();
				}
			}
			mActivityList.clear();
		}
	}

	public void clearAllWindows() {
		hideMenu();
		hideDialog();
		hideTips();
	}

	protected FrameLayout getMainFrame() {
		return mMainFrame;
	}
}
