/*
 * Shows a live video stream from a StreamClient on a SurfaceView, using the login details and node
 * id of a VideoInfo passed in the launching intent. The SurfaceHolder callbacks drive the session.
 * surfaceCreated logs in on a worker thread and posts a LoginEvent through EventBus, and the
 * main-thread handler then starts the video on the surface. surfaceDestroyed stops the video and
 * logs out on another worker thread. Both workers lock on the client and share the volatile
 * surfaceAlive flag, so a login that has not yet begun when the surface goes away is skipped. The
 * view is sized from the screen on first window focus and again on each orientation change.
 */
package com.alvivik.highwaypatrol.ui.monitor;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;
import android.widget.RelativeLayout;

import com.android.baseline.framework.ui.activity.BasicActivity;
import com.dorlaren.farm.StreamClient;
import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.api.even.video.LoginEvent;
import com.alvivik.highwaypatrol.model.VideoInfo;
import com.alvivik.highwaypatrol.util.MyUtil;

import java.io.Serializable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SurfaceViewVideoActivity extends BasicActivity implements SurfaceHolder.Callback {

    public static final String VIDEO_INFO_STRING = "video_info";
    private VideoInfo videoInfo = new VideoInfo();
    private StreamClient client = null;
    private int screenWidth, screenHeight;
    private double screenScale = 0d;
    private boolean isFirst = true;
    /**
     * Written on the main thread by the surface callbacks and read by the login worker, hence
     * volatile.
     */
    private volatile boolean surfaceAlive;
    /**
     * 在<code>onCreate()</code>方法中一般不能正确获取屏幕尺寸，这里采用<code>onWindowFocusChanged</code>方法来获取
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Runs only once. min and max keep the sizes in portrait order whatever the current
        // orientation, so 1920 and 1080 give screenWidth 1080 and screenHeight 1920.
        if (hasFocus && isFirst) {
            int measuredWidth = MyUtil.getScreenWidth(this);
            int measuredHeight = MyUtil.getScreenHeight(this);
            screenWidth = Math.min(measuredWidth, measuredHeight);
            screenHeight = Math.max(measuredWidth, measuredHeight);
            // The 1.0 factor forces floating division, so 1080 by 1920 gives 0.5625 where integer
            // division would give 0.
            screenScale = 1.0 * screenWidth / screenHeight;
            setSurfaceViewLayoutParams(getResources().getConfiguration().orientation);
            isFirst = false;
        }
    }

    @Override
    protected boolean isToolBarVisible() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_surface_video);
        EventBus.getDefault().register(this);
        // A missing or non-VideoInfo extra leaves the empty VideoInfo created with the field.
        Serializable object = getIntent().getSerializableExtra(VIDEO_INFO_STRING);
        if (object instanceof VideoInfo)
            videoInfo = (VideoInfo) object;
    }

    @Override
    protected void afterSetContentView() {
        super.afterSetContentView();
        init();
    }

    SurfaceView surfaceView;
    SurfaceHolder surfaceHolder;

    // 视频登录状态
    boolean m_serverLogined;

    // 播放视频/停止视频
    boolean m_videoPlaying;
    boolean m_videoPaused;
    boolean m_realDataSaving;

    // 对讲
    boolean m_talking;

    // 登录句柄
    int m_loginHandle;

    // 实况句柄
    int m_streamHandle;

    // 语音句柄
    int m_voiceHandle;

    // 选中的节点
    int m_nodeId;


    private void init() {
        // Needs the inflated layout, since the surface is looked up by id.
        surfaceView = (SurfaceView) findViewById(R.id.surface_view);
        //给SurfaceView添加一个SurfaceHolder的Callback回调接口
        surfaceHolder = surfaceView.getHolder();

        //此步骤在surface新建的时候调用surfaceCreated()方法
        surfaceHolder.addCallback(this);

        m_serverLogined = false;

        // 播放视频/停止视频
        m_videoPlaying = false;
        m_videoPaused = true;
        m_realDataSaving = false;

        // 对讲
        m_talking = false;

        // 登录句柄
        m_loginHandle = 0;

        // 实况句柄
        m_streamHandle = 0;

        // 语音句柄
        m_voiceHandle = 0;

        // 选中的节点
        m_nodeId = 0;

        //创建StreamClient对象
        client = new StreamClient();
    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceAlive = true;
        showProgress(getString(R.string.loading_text));
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    // The login waits three seconds after the surface appears, and an interrupt
                    // only ends the wait early.
                    Thread.sleep(3 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Sharing this lock with the teardown thread keeps login and logout from
                // overlapping. The alive check inside it skips the login if the surface was
                // destroyed first.
                synchronized (client) {
                    if (!surfaceAlive) return;
                    boolean loginSuccess = client.login(videoInfo.getUsername(), videoInfo.getPassword());
                    // The result goes through EventBus so that onLoginEvent, marked for the main
                    // thread, starts the video there.
                    EventBus.getDefault().post(new LoginEvent(loginSuccess));
                }
            }
        }.start();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent event) {
        hideProgress();
        if (event != null && event.isLoginSuccess()) {
            // On failure the session opened by the login is closed before the error is shown.
            if (!client.startVideo(videoInfo.getNodeid(), surfaceHolder.getSurface()))//传入节点的ID和Surface属性
            {
                //异常处理
                client.logout();
                showToast(StreamClient.getLastError());
            }
        } else showToast(StreamClient.getLastError());
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared before the worker starts so a pending login thread sees it.
        surfaceAlive = false;
        new Thread() {
            @Override
            public void run() {
                super.run();
                synchronized (client) {
                    client.stopVideo();
                    client.logout();
                }
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        client.stopVideo();
        client.logout();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //方法适用于只有一种SurfaceView，全屏或非全屏的情况，若两种情况都有，需要判断当前要设置的是哪一种横竖屏模式
        setSurfaceViewLayoutParams(newConfig.orientation);
    }

    private void setSurfaceViewLayoutParams(int orientation) {
        // The cast requires the surface's parent in the layout to be a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
        // In portrait a width of 1080 gives a height of (int) (1080 × 0.5625) = 607. Other
        // orientation values leave the sizes unchanged but still reapply them.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {//竖屏
            layoutParams.width = screenWidth;
            layoutParams.height = (int) (screenWidth * screenScale);
        }
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
            // The sizes are kept in portrait order, so swapping them fills the landscape screen.
            layoutParams.width = screenHeight;
            layoutParams.height = screenWidth;
        }
        surfaceView.setLayoutParams(layoutParams);
    }
}
