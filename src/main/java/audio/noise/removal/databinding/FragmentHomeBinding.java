/*
 * Binds the fragment_home layout, exposing the RelativeLayout root and eight required children:
 * the play/pause and noise-removal buttons, music and video pickers, two containers, a seek bar
 * and a text view. Each inflate overload inflates without attaching, optionally adds the root to
 * the parent, then calls bind. The constructor is private and only bind calls it, so every
 * instance has passed bind's checks. bind either returns a complete binding or throws; it never
 * yields one with a null field.
 */
package audio.noise.removal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import audio.noise.removal.R;

import br.com.simplepass.loadingbutton.customViews.CircularProgressButton;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class FragmentHomeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FloatingActionButton btnPlayPause;

  @NonNull
  public final CircularProgressButton btnRemoveNoise;

  @NonNull
  public final Button btnSelectMusic;

  @NonNull
  public final Button btnSelectVideo;

  @NonNull
  public final LinearLayout ly1;

  @NonNull
  public final CardView lyControls;

  @NonNull
  public final SeekBar playerSeekbar;

  @NonNull
  public final TextView textview;

  private FragmentHomeBinding(@NonNull RelativeLayout rootView,
      @NonNull FloatingActionButton btnPlayPause,
      @NonNull CircularProgressButton btnRemoveNoise, @NonNull Button btnSelectMusic,
      @NonNull Button btnSelectVideo, @NonNull LinearLayout ly1, @NonNull CardView lyControls,
      @NonNull SeekBar playerSeekbar, @NonNull TextView textview) {
    this.rootView = rootView;
    this.btnPlayPause = btnPlayPause;
    this.btnRemoveNoise = btnRemoveNoise;
    this.btnSelectMusic = btnSelectMusic;
    this.btnSelectVideo = btnSelectVideo;
    this.ly1 = ly1;
    this.lyControls = lyControls;
    this.playerSeekbar = playerSeekbar;
    this.textview = textview;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container until someone adds
   * it.
   */
  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. Attaching is done by addView below, so bind still
    // receives the inflated root rather than the parent.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // The eight lookups run in field order. At the first null one the block breaks with id naming
    // that view, and getResourceName turns it into the entry name used in the exception message.
    int id;
    missingId: {
      id = R.id.btnPlayPause;
      FloatingActionButton btnPlayPause = rootView.findViewById(id);
      if (btnPlayPause == null) {
        break missingId;
      }

      id = R.id.btnRemoveNoise;
      CircularProgressButton btnRemoveNoise = rootView.findViewById(id);
      if (btnRemoveNoise == null) {
        break missingId;
      }

      id = R.id.btnSelectMusic;
      Button btnSelectMusic = rootView.findViewById(id);
      if (btnSelectMusic == null) {
        break missingId;
      }

      id = R.id.btnSelectVideo;
      Button btnSelectVideo = rootView.findViewById(id);
      if (btnSelectVideo == null) {
        break missingId;
      }

      id = R.id.ly1;
      LinearLayout ly1 = rootView.findViewById(id);
      if (ly1 == null) {
        break missingId;
      }

      id = R.id.lyControls;
      CardView lyControls = rootView.findViewById(id);
      if (lyControls == null) {
        break missingId;
      }

      id = R.id.playerSeekbar;
      SeekBar playerSeekbar = rootView.findViewById(id);
      if (playerSeekbar == null) {
        break missingId;
      }

      id = R.id.textview;
      TextView textview = rootView.findViewById(id);
      if (textview == null) {
        break missingId;
      }

      // Casts the root to RelativeLayout; a layout with a different top-level type throws
      // ClassCastException here.
      return new FragmentHomeBinding((RelativeLayout) rootView, btnPlayPause, btnRemoveNoise,
          btnSelectMusic, btnSelectVideo, ly1, lyControls, playerSeekbar, textview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
