package com.evvidor.handy.activities

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.evvidor.handy.activities.customer.CustomerPictureActivity
import com.evvidor.handy.databinding.ActivityWholeImageBinding
import java.io.File

/**
 * Full screen image. PictureLabel opens it with the "image url" extra and "is local images"
 * (false: the url is remote, not a local file; true: it is the path of a file on the device).
 * A local image is shared as a file, a remote one as its url.
 */
class WholeImageActivity : AppCompatActivity() {

    private lateinit var binding: ActivityWholeImageBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityWholeImageBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val imageUrl = intent.getStringExtra("image url").orEmpty()
        val isLocalImage = intent.getBooleanExtra("is local images", false)

        binding.wholeImageActivityBackButton.setOnClickListener { finish() }
        binding.wholeImageActivityShareButton.setOnClickListener {
            if (isLocalImage) {
                startActivity(CustomerPictureActivity.shareImageIntent(this, imageUrl))
            } else {
                val intent = Intent(Intent.ACTION_SEND)
                intent.type = "text/plain"
                intent.putExtra(Intent.EXTRA_TEXT, imageUrl)
                startActivity(Intent.createChooser(intent, null))
            }
        }

        binding.wholeImageActivityLoadingWheel.visibility = View.VISIBLE
        Glide.with(this)
            .load(if (isLocalImage) File(imageUrl) else imageUrl)
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                    binding.wholeImageActivityLoadingWheel.visibility = View.GONE
                    return false
                }

                override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                    binding.wholeImageActivityLoadingWheel.visibility = View.GONE
                    return false
                }
            })
            .into(binding.wholeImageActivityImage)
    }
}
