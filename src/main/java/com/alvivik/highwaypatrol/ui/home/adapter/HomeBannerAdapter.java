/*
 * Supplies an endless carousel of banner cards to a FancyCoverFlow. The reported count is
 * effectively unbounded, and every position is folded back onto the banner list with a modulo, so
 * scrolling wraps around. Each card view is inflated once at a fixed 300×165 dp size, then filled
 * with a banner's time, title and image. Tapping the image opens WebviewActivity with the banner's
 * destination URL.
 */
package com.alvivik.highwaypatrol.ui.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.model.HomeBannerInfo;
import com.alvivik.highwaypatrol.ui.center.activity.WebviewActivity;
import com.alvivik.highwaypatrol.ui.view.fancycoverflow.FancyCoverFlow;
import com.alvivik.highwaypatrol.ui.view.fancycoverflow.FancyCoverFlowAdapter;
import com.alvivik.highwaypatrol.util.MyUtil;

import java.util.List;

/**
 * 文件描述 首页轮播图适配器
 */
public class HomeBannerAdapter extends FancyCoverFlowAdapter {

    /**
     * Positions map onto this list modulo its size; for example, with 3 banners, position 7 shows
     * banner 1 (7 % 3).
     */
    private List<HomeBannerInfo> infos;
    private Context context;

    /**
     * These are overwritten on every getCoverFlowItem call, so they hold the views of the card
     * bound most recently, not of any particular card.
     */
    private TextView tvBannerTime;
    private TextView tvBannerTitle;
    private SimpleDraweeView simpleDraweeView;

    public HomeBannerAdapter(Context context, List<HomeBannerInfo> infos) {
        this.infos = infos;
        this.context = context;
    }

    @Override
    public int getCount() {
        // Integer.MAX_VALUE keeps the flow from running out of positions; the content repeats
        // through the modulo in getItem and getCoverFlowItem.
        return Integer.MAX_VALUE;
    }

    @Override
    public Object getItem(int position) {
        return infos.get(position % infos.size());
    }

    @Override
    public long getItemId(int i) {
        // Every item reports id 0, so items are never told apart by id.
        return 0;
    }

    @Override
    public View getCoverFlowItem(int position, View reusableView, ViewGroup viewGroup) {
        if (reusableView == null) {
            // The view is inflated without a parent, so its size is set explicitly on the next
            // line in FancyCoverFlow layout params; recycled views keep these params.
            reusableView = LayoutInflater.from(context).inflate(R.layout.layout_home_header_fancycoverflow_item, null);
            reusableView.setLayoutParams(new FancyCoverFlow.LayoutParams(MyUtil.dip2px(context,300), MyUtil.dip2px(context,165)));
        }
        try {

            // Views are looked up again on every bind, recycled views included, because no holder
            // is cached on the view.
            tvBannerTime = (TextView) reusableView.findViewById(R.id.tv_banner_time);
            tvBannerTitle = (TextView) reusableView.findViewById(R.id.tv_banner_title);
            simpleDraweeView = (SimpleDraweeView) reusableView.findViewById(R.id.home_header_banner_sdv);

            final HomeBannerInfo homeBannerInfo = infos.get(position % infos.size());
            // A banner with an empty image URL leaves the card untouched, so a recycled view keeps
            // the previous banner's text, image and click listener.
            if (!TextUtils.isEmpty(homeBannerInfo.getBannerURL())) {
                tvBannerTime.setText(homeBannerInfo.getBannerTime());
                tvBannerTitle.setText(homeBannerInfo.getBannerTitle());
                simpleDraweeView.setImageURI(Uri.parse(homeBannerInfo.getBannerURL()));
                // The listener captures this banner, so each rebind replaces it with one that
                // sends the current banner's destination URL under the "webview" extra.
                simpleDraweeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, WebviewActivity.class);
                        intent.putExtra("webview", homeBannerInfo.getdesurl());
                        context.startActivity(intent);
                    }
                });
            }
        } catch (Exception e) {
            // Any failure while binding is logged and the view is still returned, possibly only
            // partly filled.
            e.printStackTrace();
        }

        return reusableView;
    }
}
