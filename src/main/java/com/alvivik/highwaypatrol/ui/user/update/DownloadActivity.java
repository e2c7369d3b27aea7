/*
 * Shows an update's description, downloads the APK it points to and hands the file to the system
 * package installer. After storage-write permission is granted, init posts a StartDownloadEvent.
 * onEvent receives it on a background thread and starts DownloadUtil. Its callbacks post
 * UpdateProgressEvents, which onUpdateProgress handles on the main thread to move the progress
 * bar, close on failure or install. The activity posts and receives its own events, so it stays
 * registered with EventBus from onCreate to onDestroy. appFilePath carries the finished file
 * across the trip to the unknown-sources settings screen.
 */
package com.alvivik.highwaypatrol.ui.user.update;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.content.FileProvider;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.baseline.framework.logic.net.DownloadUtil;
import com.android.baseline.framework.ui.activity.BasicActivity;
import com.android.baseline.framework.ui.activity.annotations.ViewInject;
import com.android.baseline.framework.ui.view.ToastCommom;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.api.even.download.StartDownloadEvent;
import com.alvivik.highwaypatrol.api.even.download.UpdateProgressEvent;
import com.alvivik.highwaypatrol.model.VersionInfo;
import com.alvivik.highwaypatrol.ui.view.AlertView;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DownloadActivity extends BasicActivity {

  /**
   * Request code that links the unknown-sources settings screen to onActivityResult.
   */
  private static final int INSTALL_PERMISSION_CODE = 88;

  @ViewInject(R.id.tv_update)
  private TextView tvUpdate;

  @ViewInject(R.id.tv_tip)
  private TextView tvTip;

  @ViewInject(R.id.progress_bar)
  private ProgressBar progressBar;

  private Context mContext;

  /**
   * Assigned when status 0 arrives, before the permission dialog can appear, so onActivityResult
   * can read it after the settings screen returns.
   */
  private String appFilePath; // apk文件路径

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mContext = this;
    // Registered before the layout is set, so both subscriber methods are live before this
    // activity posts any event.
    EventBus.getDefault().register(this);
    setContentView(R.layout.activity_download);

    setTitleBar(false, "下载", false);
  }

  @Override
  protected void afterSetContentView() {
    super.afterSetContentView();

    init();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }

  private void init() {
    // Without this extra nothing else happens: no permission request, no download, and the screen
    // stays idle.
    VersionInfo versionInfo = (VersionInfo) getIntent().getSerializableExtra("versionInfo");
    if (versionInfo != null) {
      // The description holds a literal backslash-n sequence, which is turned into real line
      // breaks.
      tvUpdate.setText(versionInfo.getDescription().replace("\\n", "\n"));

      Acp.getInstance(mContext).request(new AcpOptions.Builder()
              .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE).build(),
          new AcpListener() {
            @Override
            public void onGranted() {
              // Posting instead of calling download directly lets the BACKGROUND subscriber run
              // the network work off the main thread.
              EventBus.getDefault().post(new StartDownloadEvent(versionInfo.getUrl()));
            }

            @Override
            public void onDenied(List<String> permissions) {
              ToastCommom.createToastConfig().ToastShow(mContext,
                  "请到系统设置中打开定位权限，否则部分功能不可用");
              finish();
            }
          });
    }
  }

  @Subscribe(threadMode = ThreadMode.BACKGROUND)
  public void onEvent(StartDownloadEvent event) {
    if (event != null) {
      download(event.getUrl());
    }
  }

  /**
   * 处理进度
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onUpdateProgress(UpdateProgressEvent event) {
    // Status 0 means finished, 1 means progress and 2 means failed, matching what download posts;
    // any other status is ignored. Runs on the main thread because it touches views and starts
    // activities.
    if (event != null) {
      switch (event.getStatus()) {
        case 0: { // 下载完成，安装apk
          ToastCommom.createToastConfig().ToastShow(mContext, "文件下载到：" + event.getFilePath());
          appFilePath = event.getFilePath();
          // From API 26 the app needs an explicit unknown-sources grant. Without it, the dialog
          // leads to settings and installing resumes in onActivityResult.
          if (Build.VERSION.SDK_INT >= 26) {
            boolean b = getPackageManager().canRequestPackageInstalls();
            if (!b) {
              noInstallPermission();
            } else {
              installAPPOverN(appFilePath);
            }
          } else if (Build.VERSION.SDK_INT >= 24) {
            installAPPOverN(appFilePath);
          } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.parse("file://" + event.getFilePath()), "application/vnd.android.package-archive");
            mContext.startActivity(intent);
            finish();
          }
        }
        break;
        case 1: { // 下载进度
          // Progress is 0 to 100, so 42 shows as "42%".
          tvTip.setText(event.getProgress() + "%");
          progressBar.setProgress(event.getProgress());
        }
        break;
        case 2: { // 下载失败
          ToastCommom.createToastConfig().ToastShow(mContext, "下载失败，请重新下载");
          finish();
        }
        break;
      }
    }
  }

  private void noInstallPermission() {
    // Not cancelable, so the only way out of the dialog is the settings button.
    new AlertView.Builder(this).setTitle("安装权限").setMessage("需要打开允许来自此来源，请去设置中开启此权限").setCancelable(false)
        .setPositiveButton("设置", new DialogInterface.OnClickListener() {
          @RequiresApi(api = Build.VERSION_CODES.O)
          @Override
          public void onClick(DialogInterface dialog, int which) {
            toInstallPermissionSettingIntent();
          }
        }).create().show();
  }

  /**
   * The authority must match the provider declared in the manifest, or getUriForFile throws.
   * finish closes this screen once the installer is launched.
   */
  private void installAPPOverN(String appFilePath) {

    // 兼容Android 7.0
    // 参数1 上下文, 参数2 Provider主机地址 和配置文件中保持一致,参数3 共享的文件
    Uri apkUri =
        FileProvider.getUriForFile(mContext, "com.alvivik.highwaypatrol.app.fileprovider", new File(appFilePath));

    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    // 添加这一句表示对目标应用临时授权该Uri所代表的文件
    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
    mContext.startActivity(intent);
    finish();
  }

  //开启安装未知来源权限
  @RequiresApi(api = Build.VERSION_CODES.O)
  private void toInstallPermissionSettingIntent() {
    // The package: URI opens the unknown-sources toggle for this app alone.
    Uri packageURI = Uri.parse("package:" + getPackageName());
    Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
    startActivityForResult(intent, INSTALL_PERMISSION_CODE);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // The grant is checked again on return. If it is still missing, the dialog reappears, so the
    // loop ends only once access is granted.
    if (requestCode == INSTALL_PERMISSION_CODE && Build.VERSION.SDK_INT >= 26
        && getPackageManager().canRequestPackageInstalls()) {
      installAPPOverN(appFilePath);
    } else {
      noInstallPermission();
    }

  }

  private void download(String url) {
    // Callbacks are re-posted as events so the MAIN subscriber does the UI work. Success always
    // reports 100 with the absolute path, and failure reports 0.
    DownloadUtil.get().download(url, "/high", new DownloadUtil.OnDownloadListener() {
      @Override
      public void onDownloadSuccess(File file) {
        EventBus.getDefault().post(new UpdateProgressEvent(0, 100, file.getAbsolutePath()));
      }

      @Override
      public void onDownloading(int progress) {
        EventBus.getDefault().post(new UpdateProgressEvent(1, progress));
      }

      @Override
      public void onDownloadFailed() {
        EventBus.getDefault().post(new UpdateProgressEvent(2, 0));
      }
    });
  }


  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  private void showDialog() {
    new android.app.AlertDialog.Builder(this).setTitle("我是弹出框").setMessage("中路的小伙伴们，大家下午好").setCancelable(true).create().show();
  }
}
