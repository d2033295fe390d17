/*
 * Binds the fragment_result layout: a RelativeLayout root with download, play-original and
 * play-result buttons and a SquareBarVisualizer. All construction goes through bind, since the
 * constructor is private and both inflate overloads end there.
 */
package audio.noise.removal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import audio.noise.removal.R;

import com.chibde.visualizer.SquareBarVisualizer;

public final class FragmentResultBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnDownloadResult;

  @NonNull
  public final Button btnPlayOriginal;

  @NonNull
  public final Button btnPlayResult;

  @NonNull
  public final SquareBarVisualizer squareBarVisualizer;

  private FragmentResultBinding(@NonNull RelativeLayout rootView,
      @NonNull Button btnDownloadResult, @NonNull Button btnPlayOriginal,
      @NonNull Button btnPlayResult, @NonNull SquareBarVisualizer squareBarVisualizer) {
    this.rootView = rootView;
    this.btnDownloadResult = btnDownloadResult;
    this.btnPlayOriginal = btnPlayOriginal;
    this.btnPlayResult = btnPlayResult;
    this.squareBarVisualizer = squareBarVisualizer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, so the layout's own root is returned. attachToParent true adds it to
    // parent, which then must not be null.
    View root = inflater.inflate(R.layout.fragment_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentResultBinding bind(@NonNull View rootView) {
    int id;
    // Checks run btnDownloadResult, btnPlayOriginal, btnPlayResult, then squareBarVisualizer.
    // Breaking out leaves id on the first missing one, whose resource name goes into the
    // NullPointerException.
    missingId: {
      id = R.id.btnDownloadResult;
      Button btnDownloadResult = rootView.findViewById(id);
      if (btnDownloadResult == null) {
        break missingId;
      }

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

      id = R.id.squareBarVisualizer;
      SquareBarVisualizer squareBarVisualizer = rootView.findViewById(id);
      if (squareBarVisualizer == null) {
        break missingId;
      }

      // Reached only when all four lookups found a view, so no field of the binding is null.
      return new FragmentResultBinding((RelativeLayout) rootView, btnDownloadResult, btnPlayOriginal,
          btnPlayResult, squareBarVisualizer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
