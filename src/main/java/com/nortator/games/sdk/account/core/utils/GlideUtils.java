/*
 * Static helpers around Glide. One loads a URL into an ImageView as a centre-cropped circle, with
 * the logo mipmap shown while loading, on error and for a null URL. The other two clear Glide's
 * disk cache or its memory cache.
 */
package com.nortator.games.sdk.account.core.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

public class GlideUtils {

    /**
     * 加载图片(圆形)
     *
     * @param url
     * @param view
     */
    public static void loadImageView(final Context context, String url, ImageView view) {

        //设置占位图
        RequestOptions options = new RequestOptions()
                .placeholder(ResourcesUtil.getMipmap("dl_sdk_acc_logo"))
                .error(ResourcesUtil.getMipmap("dl_sdk_acc_logo"))
                .fallback(ResourcesUtil.getMipmap("dl_sdk_acc_logo"))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .circleCrop();//圆形裁剪

        // The options are set as defaults on the RequestManager for this context before the URL is
        // loaded into the view.
        Glide.with(context).setDefaultRequestOptions(options).load(url).into(view);
    }

    /**
     * 清除磁盘缓存
     * @param context
     */
    public static void clearDiskCache(Context context) {
        // Glide requires this call off the main thread, whereas clearMemory below must run on the
        // main thread.
        Glide.get(context).clearDiskCache();
    }

    /**
     * 清除内存缓存
     * @param context
     */
    public static void clearMemory(Context context) {
        Glide.get(context).clearMemory();
    }

}
