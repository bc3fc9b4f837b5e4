/*
 * Supplies images to a banner. Each Int item is loaded through Glide into a plain ImageView
 * created in code, and that ImageView is also the holder's root view.
 */
package com.lordera.season.ui.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.youth.banner.adapter.BannerAdapter

class ImageAdapter(imageUrls: List<Int>) : BannerAdapter<Int, ImageAdapter.ImageHolder>(imageUrls) {
    class ImageHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The cast holds because onCreateHolder always passes an ImageView as the holder's view.
         */
        var imageView: ImageView = view as ImageView
    }

    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): ImageHolder {
        // 注意，必须设置为match_parent，这个是viewpager2强制要求的
        val imageView = ImageView(parent!!.context)
        imageView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
        // CENTER_CROP fills the whole page, cropping images whose aspect ratio differs from it.
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        return ImageHolder(imageView)
    }

    override fun onBindView(holder: ImageHolder, data: Int, position: Int, size: Int) {
        // Glide.with on the item view ties the load to that view's lifecycle.
        Glide.with(holder.itemView)
            .load(data)
            .into(holder.imageView)
        holder.imageView.setOnClickListener {
        }
    }
}
