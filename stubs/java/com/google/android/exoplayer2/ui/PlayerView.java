/*
 * Stand-in for ExoPlayer 2.11's ui.PlayerView, written for this project: only ExoPlayer 2.14.2 and
 * 2.19.1 are served, and they lack the 2.11 API this code is written against. Only the members the
 * project uses are here. The stand-in player does not decode or render, so this view shows no
 * video: it holds only the controller's play button (id exo_play, declared in
 * stubs/res/values/exo_ids.xml).
 */
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.google.android.exoplayer2.Player;

public class PlayerView extends FrameLayout {

    private final ImageButton playButton;

    public PlayerView(Context context) {
        this(context, null);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        playButton = new ImageButton(context);
        playButton.setId(R.id.exo_play);
        playButton.setImageResource(android.R.drawable.ic_media_play);
        addView(playButton, new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /** Shows or hides the controller (its play button). */
    public void setUseController(boolean useController) {
        playButton.setVisibility(useController ? VISIBLE : GONE);
    }

    /** The player whose video this view would show; nothing is shown, so it is not kept. */
    public void setPlayer(Player player) {
    }
}
