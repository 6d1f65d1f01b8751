/*
 * Builds a 1080x1350 PNG card for an article and hands it to the system share sheet.
 * shareArticleAsQuoteCard runs on the caller's coroutine. It loads the thumbnail through Coil and
 * renders the card on the IO dispatcher, writes the PNG under a shared_cards folder in the cache
 * directory, then exposes it through a FileProvider URI. renderQuoteCardBitmap paints layers top
 * to bottom on one Canvas at fixed pixel coordinates, and hands the banner crop to centerCropRect
 * and the footer badge to drawQrBadge. No state survives between calls, because each call
 * allocates its own bitmap and file.
 */
package com.drarito.flexlanka360.ui.components

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.text.StaticLayout
import android.text.TextPaint

import androidx.core.content.FileProvider

import coil.Coil
import coil.request.ImageRequest
import coil.request.SuccessResult

import com.drarito.flexlanka360.domain.model.ArticleSummary

import java.io.File
import java.io.FileOutputStream

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Renders a shareable "quote card" PNG: gradient backdrop, brand wordmark, image banner,
 * headline, ≤60-word summary, and a QR-style badge next to the article URL. The card
 * is then dumped to the app cache and shared via the system share sheet.
 */
object QuoteCardGenerator {

    suspend fun shareArticleAsQuoteCard(
        context: Context,
        article: ArticleSummary,
        shareUrl: String = "https://news.example"
    ) {
        // Both loading and drawing run off the main thread. A null photo, from a blank URL or a
        // failed load, still produces a card with an empty banner.
        val bitmap = withContext(Dispatchers.IO) {
            val photo = loadBitmap(context, article.thumbnailUrl)
            renderQuoteCardBitmap(article, photo, shareUrl)
        }

        val cacheDir = File(context.cacheDir, "shared_cards").apply { mkdirs() }
        // The millisecond timestamp gives each share its own file name, so an earlier card still
        // being read by a receiving app is not overwritten. Files are not deleted here.
        val file = File(cacheDir, "fl360_card_${System.currentTimeMillis()}.png")
        withContext(Dispatchers.IO) {
            // PNG is lossless, so the quality argument 95 does not change the output.
            FileOutputStream(file).use { out ->
                bitmap.compress(Bitmap.CompressFormat.PNG, 95, out)
            }
        }

        // The authority must match a FileProvider declared in the manifest whose paths cover the
        // shared_cards cache folder, or getUriForFile throws IllegalArgumentException.
        val authority = "${context.packageName}.fileprovider"
        val uri = FileProvider.getUriForFile(context, authority, file)

        val shareIntent = Intent(Intent.ACTION_SEND).apply {
            type = "image/png"
            putExtra(Intent.EXTRA_STREAM, uri)
            putExtra(
                Intent.EXTRA_TEXT,
                "${article.title}\n\nRead on FLEX LANKA 360: $shareUrl"
            )
            // Without this grant the receiving app cannot open the content URI.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        context.startActivity(Intent.createChooser(shareIntent, "Share Quote Card"))
    }

    private suspend fun loadBitmap(context: Context, url: String): Bitmap? {
        // A blank URL skips the request entirely and falls through to the banner fallback.
        if (url.isBlank()) return null
        // Any exception while building or executing the request becomes null, and so does an
        // ErrorResult or a drawable that is not a BitmapDrawable.
        return runCatching {
            // Hardware bitmaps are turned off because they cannot be drawn onto the
            // software-backed Canvas used in renderQuoteCardBitmap.
            val request = ImageRequest.Builder(context)
                .data(url)
                .allowHardware(false)
                .build()
            val loader = Coil.imageLoader(context)
            val result = loader.execute(request)
            (result as? SuccessResult)?.drawable?.let { drawable ->
                (drawable as? BitmapDrawable)?.bitmap
            }
        }.getOrNull()
    }

    private fun renderQuoteCardBitmap(
        article: ArticleSummary,
        photo: Bitmap?,
        shareUrl: String
    ): Bitmap {
        // This is a fixed 4:5 portrait size. Every coordinate below is an absolute pixel value
        // tied to these dimensions, so resizing means re-laying out every section.
        val width = 1080
        val height = 1350
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)

        // Gradient backdrop
        val backdrop = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            shader = LinearGradient(
                0f, 0f, 0f, height.toFloat(),
                intArrayOf(0xFF0A0F1E.toInt(), 0xFF102849.toInt(), 0xFF070B14.toInt()),
                floatArrayOf(0f, 0.55f, 1f),
                Shader.TileMode.CLAMP
            )
        }
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), backdrop)

        // Accent stripe
        val accentStripe = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = 0xFF00D2FF.toInt()
        }
        canvas.drawRect(0f, 0f, width.toFloat(), 14f, accentStripe)

        // Brand wordmark
        val brandPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            color = 0xFFFFFFFF.toInt()
            textSize = 44f
            typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
            letterSpacing = 0.08f
        }
        canvas.drawText("FLEX LANKA 360", 64f, 96f, brandPaint)

        val tagPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            color = 0xFF00D2FF.toInt()
            textSize = 26f
            typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        }
        canvas.drawText(
            "${article.category.uppercase()}  •  ${article.province.uppercase()}",
            64f, 140f, tagPaint
        )

        // Image banner (centered crop, rounded)
        val bannerRect = RectF(64f, 176f, width - 64f, 700f)
        val bannerFallback = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = 0xFF1E293B.toInt()
        }
        // The rounded fallback fill is always drawn first, so it shows alone when photo is null
        // and sits beneath the photo otherwise. The banner is 952x524 px.
        canvas.drawRoundRect(bannerRect, 32f, 32f, bannerFallback)
        if (photo != null) {
            // save and restore keep the rounded clip limited to the photo, so later text is not
            // clipped.
            canvas.save()
            val clip = Path().apply {
                addRoundRect(bannerRect, 32f, 32f, Path.Direction.CW)
            }
            canvas.clipPath(clip)
            // The source rectangle is cropped to the banner's aspect ratio and then scaled into
            // bannerRect, so the photo fills the banner without distortion.
            val srcRect = centerCropRect(photo.width, photo.height, bannerRect.width(), bannerRect.height())
            canvas.drawBitmap(photo, srcRect, bannerRect, Paint(Paint.FILTER_BITMAP_FLAG))
            canvas.restore()
        }

        // Headline
        val headlineTP = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            color = 0xFFFFFFFF.toInt()
            textSize = 48f
            typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        }
        // Both text blocks wrap at 952 px, which is the card width minus a 64 px margin on each
        // side.
        val headlineWidth = width - 128
        val headlineLayout = StaticLayout.Builder.obtain(
            article.title, 0, article.title.length, headlineTP, headlineWidth
        )
            .setMaxLines(4)
            .setLineSpacing(6f, 1.12f)
            .build()
        canvas.save()
        // StaticLayout draws from its own origin, so the canvas is shifted to the block's top-left
        // corner and restored afterwards.
        canvas.translate(64f, 748f)
        headlineLayout.draw(canvas)
        canvas.restore()

        // ≤60-word summary
        val summaryText = article.shortSummary60Words.ifBlank { article.summaryShort }
        val summaryTP = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            color = 0xFFCBD5E1.toInt()
            textSize = 29f
        }
        val summaryLayout = StaticLayout.Builder.obtain(
            summaryText, 0, summaryText.length, summaryTP, headlineWidth
        )
            .setMaxLines(3)
            .setLineSpacing(4f, 1.15f)
            .build()
        canvas.save()
        canvas.translate(64f, 1020f)
        summaryLayout.draw(canvas)
        canvas.restore()

        // Footer panel + QR-style badge + caption
        val badgeRect = RectF(64f, 1170f, width - 64f, 1296f)
        val badgeFill = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFF111827.toInt() }
        canvas.drawRoundRect(badgeRect, 24f, 24f, badgeFill)

        val tagText = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            color = 0xFF00D2FF.toInt()
            textSize = 28f
            typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        }
        canvas.drawText("SCAN OR READ FULL REPORT", 96f, 1222f, tagText)

        val urlPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            color = 0xFFE2E8F0.toInt()
            textSize = 24f
        }
        canvas.drawText(shareUrl.removePrefix("https://").take(42), 96f, 1262f, urlPaint)

        // QR-style placeholder badge at the right end of the footer.
        drawQrBadge(canvas, shareUrl, width - 190f, 1185f, 96f)

        return bitmap
    }

    private fun centerCropRect(srcW: Int, srcH: Int, dstW: Float, dstH: Float): Rect {
        // coerceAtLeast(1) stops a zero source height from dividing by zero. For a 1600x900 photo
        // into 952x524 (ratio about 1.817), 1.78 is not larger, so the else branch runs: newH =
        // 880, top = 10, giving Rect(0, 10, 1600, 890).
        val srcRatio = srcW.toFloat() / srcH.coerceAtLeast(1)
        val dstRatio = dstW / dstH
        return if (srcRatio > dstRatio) {
            // For a wider source such as 2000x800 (ratio 2.5), newW = 1453 and left = 273, which
            // trims equal strips from the left and right sides.
            val newW = (srcH * dstRatio).toInt()
            val left = (srcW - newW) / 2
            Rect(left, 0, left + newW, srcH)
        } else {
            val newH = (srcW / dstRatio).toInt()
            val top = (srcH - newH) / 2
            Rect(0, top, srcW, top + newH)
        }
    }

    /**
     * Draws a 9x9 QR-style badge filled with corner squares + a deterministic pseudo-glyph
     * field so every article maps to a distinct-looking code. It is a placeholder, not a
     * decodable QR — but the URL is printed alongside on the card for accuracy.
     */
    private fun drawQrBadge(canvas: Canvas, seed: String, left: Float, top: Float, size: Float) {
        // The rounded white tile is the badge background. The glyph grid is inset 8 px from each
        // edge.
        val tile = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFFFFFFFF.toInt() }
        canvas.drawRoundRect(RectF(left, top, left + size, top + size), 12f, 12f, tile)

        val glyph = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFF0A0F1E.toInt() }
        val gridSize = 9
        // With size 96, each cell is (96 - 16) / 9, about 8.89 px. Each square is drawn 1 px short
        // of its cell to leave a gap.
        val cell = (size - 16f) / gridSize
        // String.hashCode gives the same value for the same text, so a given shareUrl always
        // produces the same pattern.
        val seedHash = seed.hashCode()
        for (r in 0 until gridSize) {
            for (c in 0 until gridSize) {
                // Three 3x3 blocks, at the top-left, top-right and bottom-left corners, are always
                // filled.
                val isCornerSquare = (r < 3 && c < 3) ||
                    (r < 3 && c >= gridSize - 3) ||
                    (r >= gridSize - 3 && c < 3)
                // r*31 + c*17 has the same parity as r + c, and abs keeps parity, so a non-corner
                // cell is filled exactly when r + c has the same parity as seedHash. For example,
                // with an even hash, cell (0,4) is filled and cell (0,3) is empty, which yields a
                // checkerboard.
                val pseudo = ((r * 31 + c * 17) xor seedHash).let { Math.abs(it) % 2 == 0 }
                if (isCornerSquare || pseudo) {
                    canvas.drawRect(
                        left + 8f + c * cell,
                        top + 8f + r * cell,
                        left + 8f + c * cell + cell - 1f,
                        top + 8f + r * cell + cell - 1f,
                        glyph
                    )
                }
            }
        }
    }
}
