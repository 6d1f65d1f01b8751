/*
 * Reads article text aloud through Android TextToSpeech and exposes isPlaying and speed as Compose
 * state so the UI recomposes when they change. The engine initialises asynchronously, so
 * togglePlayPause parks a request in pendingText until the init callback reports success and then
 * plays it. release shuts the engine down and nulls it, after which every engine call is skipped.
 */
package com.drarito.flexlanka360.ui.components

import android.content.Context
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.drarito.flexlanka360.domain.model.AppLanguage
import java.util.Locale

class ArticleTtsPlayer(context: Context) {

    var isPlaying by mutableStateOf(false)
        private set

    /**
     * Speech rate multiplier where 1f is the normal rate; speakInternal reapplies it before each
     * utterance.
     */
    var speed by mutableFloatStateOf(1f)
        private set

    private var tts: TextToSpeech? = null
    private var isReady by mutableStateOf(false)
    /**
     * Only one request is kept, so a second play before initialisation replaces the first.
     */
    private var pendingText: String? = null
    private var pendingLang: AppLanguage = AppLanguage.EN

    init {
        tts = TextToSpeech(context.applicationContext) { status ->
            isReady = status == TextToSpeech.SUCCESS
            if (isReady) {
                tts?.setOnUtteranceProgressListener(object : UtteranceProgressListener() {
                    override fun onStart(utteranceId: String?) {
                        isPlaying = true
                    }
                    override fun onDone(utteranceId: String?) {
                        // Resets the play state when the utterance finishes, so the control
                        // returns to play without user action.
                        isPlaying = false
                    }
                    @Deprecated("Deprecated in Java")
                    override fun onError(utteranceId: String?) {
                        isPlaying = false
                    }
                })
                // Speak text that was requested before the engine finished initialising.
                pendingText?.let { text ->
                    speakInternal(text, pendingLang)
                    pendingText = null
                }
            }
        }
    }

    fun togglePlayPause(text: String, lang: AppLanguage) {
        // While playing, this stops playback whatever text is passed.
        if (isPlaying) {
            stop()
        } else {
            if (isReady) {
                speakInternal(text, lang)
            } else {
                pendingText = text
                pendingLang = lang
            }
        }
    }

    fun setPlaybackSpeed(newSpeed: Float, activeText: String?, lang: AppLanguage) {
        speed = newSpeed
        tts?.setSpeechRate(newSpeed)
        // Restart the current utterance so the new rate takes effect immediately.
        if (isPlaying && !activeText.isNullOrBlank()) {
            speakInternal(activeText, lang)
        }
    }

    private fun speakInternal(text: String, lang: AppLanguage) {
        val engine = tts ?: return
        val locale = when (lang) {
            AppLanguage.EN -> Locale("en", "US")
            AppLanguage.SI -> Locale("si", "LK")
            AppLanguage.TA -> Locale("ta", "LK")
        }
        val result = engine.isLanguageAvailable(locale)
        // LANG_AVAILABLE is 0 and the country and variant levels are higher, so any non-negative
        // result means the locale is usable. Negative results, such as missing data or an
        // unsupported language, fall back to US English.
        if (result >= TextToSpeech.LANG_AVAILABLE) {
            engine.language = locale
        } else {
            engine.language = Locale.US
        }

        engine.setSpeechRate(speed)
        // Set before speak so the UI switches at once instead of waiting for onStart.
        isPlaying = true
        // QUEUE_FLUSH drops whatever is queued, so a speed-change restart replaces the current
        // utterance rather than appending. Only the first 3800 characters are spoken.
        engine.speak(
            text.take(3800),
            TextToSpeech.QUEUE_FLUSH,
            null,
            "fl360_article_tts",
        )
    }

    fun stop() {
        tts?.stop()
        isPlaying = false
    }

    fun release() {
        tts?.stop()
        tts?.shutdown()
        // Nulling the engine makes speakInternal return early and the safe calls in stop and
        // setPlaybackSpeed do nothing.
        tts = null
        isPlaying = false
    }
}
