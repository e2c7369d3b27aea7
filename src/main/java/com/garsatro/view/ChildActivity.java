package com.garsatro.view;

import android.app.Activity;
import android.os.AsyncTask;

import com.garsatro.utils.U;
import com.garsatro.utils.base.BaseTask;
import com.garsatro.utils.base.BaseTaskListener;

import java.util.concurrent.Executor;

/**
 * A page hosted by ParentActivity. Dialogs and toasts go through the parent, whose window they
 * need; tasks run on the parent's pool.
 */
public abstract class ChildActivity extends Activity {

    private ParentActivity mParentActivity;
    private Executor mThreadPool;

    public void setParentActivity(ParentActivity parent) {
        mParentActivity = parent;
    }

    public void setThreadPool(Executor pool) {
        mThreadPool = pool;
    }

    public ParentActivity getParentActivity() {
        return mParentActivity;
    }

    /**
     * The activity that owns the window: the parent when hosted.
     */
    public Activity getActivity() {
        return U.notNull(mParentActivity) ? mParentActivity : this;
    }

    public void async(BaseTaskListener listener, Object... args) {
        BaseTask.execute(U.notNull(mThreadPool) ? mThreadPool : AsyncTask.THREAD_POOL_EXECUTOR,
                listener, args);
    }

    public void show(ToastBuilder.ToastAdapter toast, Object... args) {
        if (U.notNull(mParentActivity))
            mParentActivity.show(toast, args);
        else if (U.notNull(toast))
            U.showToast(this, toast.getContent(this, args));
    }

    /**
     * Called each time this child becomes the visible one; token is the class name of the one
     * shown before, type the index of this child in its stack.
     */
    protected void onDisplay(String token, int type, Activity activity, Object... params) {
    }

    /**
     * Called once when the parent quits.
     */
    public void onQuit() {
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
