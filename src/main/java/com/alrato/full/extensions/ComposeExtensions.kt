/*
 * Collects small Compose and Android helpers: posting work to the main thread, chaining a modifier
 * only when a condition holds, system-bar padding, a CSS-like box shadow and a remembered keyboard
 * controller. boxShadow checks its arguments when the modifier is built. Inside drawWithCache it
 * builds a paint, blurred when the radius is non-zero, and an outline grown by the spread, then
 * draws the shadow under the content or, when inset, over it. Last, it clips the node to the shape
 * when clip is true. clipToOutline serves the inset path by turning any Outline into a canvas
 * clip.
 */
package com.alrato.full.extensions

import android.graphics.BlurMaskFilter
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.os.Handler
import android.os.Looper
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.ClipOp
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.drawOutline
import androidx.compose.ui.graphics.isSpecified
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.isSpecified

/**
 * Posts through a new Handler on the main Looper, so the block runs later on the UI thread, even
 * when called from that thread.
 */
fun runOnUiThread(block: () -> Unit) {
  Handler(Looper.getMainLooper()).post(block)
}

/**
 * The lambda receives the empty Modifier, not this, and its result is appended with then. So
 * thenIf(true) { it.padding(8.dp) } adds only the padding to the existing chain.
 */
fun Modifier.thenIf(condition: Boolean, modifier: (Modifier) -> Modifier): Modifier {
  return if (condition) then(modifier(Modifier)) else this
}

fun Modifier.systemPaddings() = composed {
  this
    .systemBarsPadding()
    .windowInsetsPadding(WindowInsets.systemBars.only(WindowInsetsSides.Horizontal + WindowInsetsSides.Top))
}
/**
 * Pads the status bar first, then the horizontal system-bar insets, so the bottom edge is never
 * padded here.
 */
fun Modifier.dialogPaddings() = composed {
  this
    .statusBarsPadding()
    .windowInsetsPadding(WindowInsets.systemBars.only(WindowInsetsSides.Horizontal + WindowInsetsSides.Top))
}

/**
 * Draws the shape's outline as a shadow, grown by spreadRadius on every side and moved by offset.
 * When inset is true the spread is negated and the shadow is drawn inside the shape, over the
 * content.
 */
fun Modifier.boxShadow(
 /** shadowColor */
 color: Color,
 /** rozmycie obwódki */
 blurRadius: Dp,
 /** rozmiar obwódki */
 spreadRadius: Dp = 0.dp,
 /** przesunięcie cienia */
 offset: DpOffset = DpOffset.Zero,
 /** kształt elementu - domyślnie RectangleShape */
 shape: Shape = RectangleShape,
 /** definiuje czy zostawić obszar na zewnątrz figury */
 clip: Boolean = true,
 /** draw shadow inside the shape instead of outside */
 inset: Boolean = false
): Modifier {
  // These checks run when the modifier is built, not at draw time, so an unspecified color, a NaN
  // radius or a negative blur throws IllegalArgumentException at the call site.
  require(color.isSpecified) { "color must be specified." }
  require(!blurRadius.value.isNaN()) { "blurRadius must be specified." }
  require(!spreadRadius.value.isNaN()) { "spreadRadius must be specified." }
  require(blurRadius.value >= 0) { "blurRadius can't be negative." }
  require(offset.isSpecified) { "offset must be specified." }

  return this.drawWithCache {
    onDrawWithContent {
      if (inset) drawContent()

      val canvas = drawContext.canvas
      val colorInt = color.toArgb()
      // Blur is applied only for a finite, non-zero radius, so an infinite radius passes the
      // checks above but draws a hard-edged shadow.
      val blurEnabled = !(!blurRadius.value.isFinite()) && blurRadius.value != 0f

      val paint = Paint()
      val frameworkPaint = paint.asFrameworkPaint()
      if (blurEnabled) {
        val blur = blurRadius.toPx()
        frameworkPaint.maskFilter = BlurMaskFilter(blur, BlurMaskFilter.Blur.NORMAL)
      }

      frameworkPaint.color = colorInt
      // With inset the spread is negated: an 8.dp spread at density 2 becomes -16 px, and the
      // outline shrinks instead of growing.
      val spreadPx = spreadRadius.toPx()
        .let { if (inset) -it else it }
      val noSpread = spreadPx == 0f

      val size = size
      val layoutDirection = layoutDirection
      val outline = run {
        val spreadSize = if (noSpread) size
        else Size(size.width + 2 * spreadPx, size.height + 2 * spreadPx)
        shape.createOutline(spreadSize, layoutDirection, Density(density, fontScale))
      }

      val frameworkCanvas = canvas.nativeCanvas

      // restoreToCount with this count undoes the clip, the layer and the translate in one step,
      // so drawContent afterwards draws untransformed.
      val saveCount = frameworkCanvas.save()
      if (inset) {
        val innerOutline = if (noSpread) outline
        else shape.createOutline(size, layoutDirection, Density(density, fontScale))
        // Clipping to the unspread shape keeps an inset shadow inside the element's own bounds.
        clipToOutline(canvas, innerOutline)

        val outlineBounds = innerOutline.bounds
        val left = outlineBounds.left
        val top = outlineBounds.top
        val right = outlineBounds.right
        val bottom = outlineBounds.bottom

        val foregroundPaint = Paint().apply {
          //we'll get a black hole here, can't see the actual view content
          val alphaScale = floatArrayOf(
            1f, 0f, 0f, 0f, 0f,
            0f, 1f, 0f, 0f, 0f,
            0f, 0f, 1f, 0f, 0f,
            0f, 0f, 0f, -1f, color.alpha * 255f,
          )
          // The matrix keeps RGB and sets output alpha to color.alpha*255 minus the source alpha.
          // Pixels covered by the shrunken outline therefore end up transparent, while the
          // uncovered rim inside the clip gets the shadow alpha.
          val filter = ColorMatrix(alphaScale)
          asFrameworkPaint().colorFilter = ColorMatrixColorFilter(filter)
        }

        // Drawing until restoreToCount goes into this offscreen layer, bounded by the inner
        // outline, and passes through the alpha-inverting filter when the layer is composited.
        frameworkCanvas.saveLayer(left, top, right, bottom, foregroundPaint.asFrameworkPaint())
        //remaining code with normal "inset" shadow
      }

      // Subtracting spreadPx moves the grown outline back so it surrounds the element evenly. For
      // inset, spreadPx is negative, so this shift moves the shrunken outline inward.
      canvas.translate(offset.x.toPx() - spreadPx, offset.y.toPx() - spreadPx)

      canvas.drawOutline(outline, paint)
      frameworkCanvas.restoreToCount(saveCount)

      // Outer shadows are drawn before the content so the content paints over them.
      if (!inset) drawContent()
    }
  }
    .then(if (clip) Modifier.clip(shape) else Modifier)
}

/**
 * Maps each of the three Outline kinds to a canvas clip; a rounded rectangle needs a Path built
 * from its RoundRect. It is called before the translate, so bounds match the untranslated shape.
 */
private fun clipToOutline(
  canvas: Canvas,
  outline: Outline,
  clipOp: ClipOp = ClipOp.Intersect,
) {
  // clipRect/Path are w.r.t. the translation of the canvas, do account for translation
  when (outline) {
    is Outline.Generic -> {
      canvas.clipPath(outline.path, clipOp)
    }

    is Outline.Rectangle -> {
      canvas.clipRect(outline.rect, clipOp)
    }

    is Outline.Rounded -> {
      val path = Path().apply { addRoundRect(outline.roundRect) }
      canvas.clipPath(path, clipOp)
    }
  }
}
@Composable
fun rememberKeyboardController(): KeyboardController {
  val context = LocalContext.current
  // remember has no keys, so the controller keeps the context from first composition even if
  // LocalContext later changes.
  return remember{ KeyboardController(context) }
}
