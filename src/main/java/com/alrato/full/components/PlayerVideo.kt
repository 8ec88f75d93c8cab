/*
 * Plays a video resource in an ExoPlayer shown through an inflated PlayerView inside Compose, and
 * calls onVideoEnded when playback finishes. One player is created per composition and shared by
 * two effects: a lifecycle observer that pauses and resumes it, and a dispose effect that releases
 * it when the composable leaves. The remembered view block wires the player to the view, loads and
 * starts the media, and registers the end listener before AndroidView hands that view to Compose.
 */
package com.alrato.full.components

import android.content.ContentResolver
import android.net.Uri
import android.view.LayoutInflater
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import com.alrato.full.R

@Composable
fun PlayerVideo(modifier: Modifier = Modifier, resourceToPlay: Int, onVideoEnded: () -> Unit) {
    val context = LocalContext.current
    // remember keeps the same ExoPlayer across recompositions; without it, each recomposition
    // would build a new player.
    val player = remember {
        ExoPlayer.Builder(context).build()
    }

    val lifecycle = LocalLifecycleOwner.current.lifecycle
    // Keyed on context and lifecycle, so a new lifecycle owner gets a fresh observer while
    // onDispose removes the old one.
    DisposableEffect(context, lifecycle) {
        val lifecycleObserver = LifecycleEventObserver { _, event ->
            when (event) {
                // Clearing playWhenReady pauses without dropping the loaded media or position, so
                // ON_RESUME can continue from there.
                Lifecycle.Event.ON_STOP -> player.playWhenReady = false
                Lifecycle.Event.ON_RESUME -> player.playWhenReady = true
                Lifecycle.Event.ON_DESTROY -> player.release()
                else -> {}
            }
        }
        lifecycle.addObserver(lifecycleObserver)
        onDispose {
            lifecycle.removeObserver(lifecycleObserver)
        }
    }

    // Leaving composition frees the player even while the hosting activity stays alive.
    DisposableEffect(player) {
        onDispose {
            player.release()
        }
    }

    // The view and playback are set up only once per composition
    val playerView = remember {
        LayoutInflater.from(context).inflate(R.layout.activity_splash_content, null).apply {
            findViewById<PlayerView>(R.id.playerView)!!.player = player

            // The URI has the android.resource scheme and the decimal resource id as its path,
            // with no package authority.
            val mediaURI = Uri.Builder()
                .scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
                .path(resourceToPlay.toString())
                .build()

            player.setMediaItem(MediaItem.fromUri(mediaURI))
            player.prepare()
            player.play()

            // The onVideoEnded captured here is the one from the first composition, because this
            // block runs only once.
            player.addListener(object : Player.Listener {
                override fun onPlaybackStateChanged(playbackState: Int) {
                    super.onPlaybackStateChanged(playbackState)
                    if (playbackState == Player.STATE_ENDED) {
                        onVideoEnded()
                    }
                }
            })
        }
    }

    // The factory returns the already built view, so AndroidView shows the remembered instance
    // rather than inflating again.
    AndroidView(
        factory = { playerView }, modifier = modifier
    )
    
}
