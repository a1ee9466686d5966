/*
 * Extension helpers that load images into ImageViews through Glide, each with optional center crop
 * and a drawable placeholder. The path variants wrap a file path with Uri.fromFile, and the Uri
 * variants pass the Uri to Glide as given. The ringtone helper instead builds a network URL with
 * an extra request header.
 */
package dalvoto.videotomp3.ringtonemaker.Activity

import android.net.Uri
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.gms.internal.ads.m5_2
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import dalvoto.videotomp3.ringtonemaker.R
import java.io.File
import java.net.URL

/**
 * Only this helper catches failures: a null path makes File throw before Glide starts, and that
 * error goes to m5_2.j.
 */
fun ImageView.loadUri(path: String?) {
    try {
        // thumbnail(0.04f) first shows a preview at 4% of the target size, so a 500-pixel view
        // gets a 20-pixel preview.
        Glide.with(this.context)
            .asDrawable()
            .optionalCenterCrop()
            .load(Uri.fromFile(File(path)))
            .thumbnail(0.04f)
            .apply(RequestOptions().placeholder(R.drawable.trending_bg))
            .into(this)
    } catch (e: Throwable) {
        m5_2.j(e)
    }
}

fun ImageView.loadUriForAudio(uri: Uri?) {
    Glide.with(this.context)
        .asDrawable()
        .optionalCenterCrop()
        .load(uri)
        .thumbnail(0.04f)
        .apply(RequestOptions().placeholder(R.drawable.music_new_notes))
        .into(this)
}
/**
 * This does the same load as loadUri but without the catch, so a null path throws to the caller.
 */
fun ImageView.loadUriscreenrecord(path: String?) {
    Glide.with(this.context)
        .asDrawable()
        .optionalCenterCrop()
        .load(Uri.fromFile(File(path)))
        .thumbnail(0.04f)
        .apply(RequestOptions().placeholder(R.drawable.music_new_notes))
        .into(this)
}

fun ImageView.loadUriForFolders(uri: Uri?) {
    Glide.with(this.context)
        .asDrawable()
        .optionalCenterCrop()
        .load(uri)
        .thumbnail(0.04f)
        .apply(RequestOptions().placeholder(R.drawable.folder_requestoptions))
        .into(this)
}

fun loadUriForRingtone(imageView: ImageView, uri: Uri?) {
    // A null uri becomes the text "null", and URL rejects that with MalformedURLException.
    val url = GlideUrl(URL(uri.toString()), LazyHeaders.Builder()
        .addHeader("Authorization", "YOUR_AUTHORIZATION_TOKEN")
        .build()
    )

    Glide.with(imageView).asDrawable()
        .load(url)
        .apply(
            RequestOptions()
                .optionalCenterCrop()
                .placeholder(R.drawable.trending_bg)
        )
        .into(imageView)
}
