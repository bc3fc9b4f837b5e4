/*
 * Shows public video entries in a staggered layout, where each cover's size comes from its own
 * aspect ratio. For an entry with a long image link, the bitmap loads at original size. Once it is
 * ready, the view's width is set to half the screen and its height is scaled to keep the image's
 * proportions. Entries without a link show img_empty. Avatars load with memory and disk caching
 * turned off, and fall back to img_empty on error or when absent.
 */
package com.lordera.season.ui.adapter

import android.content.Context
import android.graphics.Bitmap
import android.util.DisplayMetrics
import android.view.WindowManager
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lordera.season.R
import com.lordera.season.bean.PublicVideoResponse
import com.lordera.season.utils.isNotNull

/**
 * 瀑布流
 */
class MaterialStaggeredAdapter :
    BaseQuickAdapter<PublicVideoResponse.DataBean, BaseViewHolder>(R.layout.item_home_2_staggered),
    LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: PublicVideoResponse.DataBean) {

        if (item.image_long_link.isNotNull()) {

            val imageView = holder.getView<ImageView>(R.id.imageView)
            // SIZE_ORIGINAL asks for the source dimensions, so the ratio computed below matches
            // the real image and not the view size.
            val requestOptions = RequestOptions().override(Target.SIZE_ORIGINAL)
            // A target bound to imageView receives the full-size bitmap, so the size can be set
            // before the image is shown, and binding the recycled view again cancels this load.
            Glide.with(context).asBitmap().load(item.image_long_link).apply(requestOptions)
                .into(object : BitmapImageViewTarget(imageView) {
                    override fun onResourceReady(bitmap: Bitmap, transition: Transition<in Bitmap>?) {
                        val params =
                            imageView.layoutParams
                        // 这里实现图片等比拉伸
                        val ratio: Double = (bitmap.height * 1.0 / bitmap.width)
                        val screenWidth = getScreenWidth(context)
                        // For an 800 by 1200 bitmap on a 1080-pixel screen, ratio is 1.5, height
                        // is 1.5 * 1080 / 2 = 810 and width is 540. toInt drops any fraction.
                        val height = ratio * screenWidth / 2
                        params.height = height.toInt()//根据宽度等比拉伸修改图片高度
                        params.width = screenWidth / 2
                        imageView.layoutParams = params
                        imageView.setImageBitmap(bitmap)
                    }
                })
        } else {
            // This path leaves layoutParams untouched, so a recycled view keeps whatever size an
            // earlier bind gave it.
            Glide.with(context).load(R.drawable.img_empty).into(holder.getView(R.id.imageView))
        }
        if (item.avatar.isNotNull()) {
            Glide.with(context).load(item.avatar).skipMemoryCache(true).diskCacheStrategy(
                DiskCacheStrategy.NONE).error(R.drawable.img_empty).into(holder.getView(R.id.ivIcon))
        }else{
            Glide.with(context).load(R.drawable.img_empty).into(holder.getView(R.id.ivIcon))
        }
    }

    /**
     * Reads the full display width in pixels from the default display's metrics. It is called each
     * time a cover bitmap arrives.
     */
    fun getScreenWidth(context: Context): Int {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val outMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(outMetrics)
        return outMetrics.widthPixels
    }
}
