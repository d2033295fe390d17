/*
 * Binds the fragment_video_result layout used by VideoResultFragment: three buttons, the container
 * ly1, the ExoPlayer PlayerView and cardView, all under a RelativeLayout root. bind looks up five
 * children by id and throws a NullPointerException naming the first missing one, so a returned
 * binding has no null fields.
 */
package audio.noise.removal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import audio.noise.removal.R;

import com.google.android.exoplayer2.ui.PlayerView;

public final class FragmentVideoResultBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnPlayOriginal;

  @NonNull
  public final Button btnPlayResult;

  @NonNull
  public final Button btnSaveResult;

  /**
   * Unlike the other fields this is not a child view; bind fills it with the root view itself.
   */
  @NonNull
  public final RelativeLayout cardView;

  @NonNull
  public final LinearLayout ly1;

  @NonNull
  public final PlayerView videoPlayerView;

  private FragmentVideoResultBinding(@NonNull RelativeLayout rootView,
      @NonNull Button btnPlayOriginal, @NonNull Button btnPlayResult,
      @NonNull Button btnSaveResult, @NonNull RelativeLayout cardView,
      @NonNull LinearLayout ly1, @NonNull PlayerView videoPlayerView) {
    this.rootView = rootView;
    this.btnPlayOriginal = btnPlayOriginal;
    this.btnPlayResult = btnPlayResult;
    this.btnSaveResult = btnSaveResult;
    this.cardView = cardView;
    this.ly1 = ly1;
    this.videoPlayerView = videoPlayerView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVideoResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVideoResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so bind receives the inflated root and also uses it for cardView.
    // With attachToParent true, the root is added to a parent that must not be null.
    View root = inflater.inflate(R.layout.fragment_video_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVideoResultBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btnPlayOriginal;
      Button btnPlayOriginal = rootView.findViewById(id);
      if (btnPlayOriginal == null) {
        break missingId;
      }

      id = R.id.btnPlayResult;
      Button btnPlayResult = rootView.findViewById(id);
      if (btnPlayResult == null) {
        break missingId;
      }

      id = R.id.btnSaveResult;
      Button btnSaveResult = rootView.findViewById(id);
      if (btnSaveResult == null) {
        break missingId;
      }

      // No lookup and no null check here: cardView is the root cast to RelativeLayout, so it can
      // never be the missing view reported below.
      RelativeLayout cardView = (RelativeLayout) rootView;

      id = R.id.ly1;
      LinearLayout ly1 = rootView.findViewById(id);
      if (ly1 == null) {
        break missingId;
      }

      // The id is video_player_view while the field is videoPlayerView; the error message shows
      // the id's resource name, not the field name.
      id = R.id.video_player_view;
      PlayerView videoPlayerView = rootView.findViewById(id);
      if (videoPlayerView == null) {
        break missingId;
      }

      return new FragmentVideoResultBinding((RelativeLayout) rootView, btnPlayOriginal,
          btnPlayResult, btnSaveResult, cardView, ly1, videoPlayerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
