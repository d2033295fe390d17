/*
 * Plays back the original and the noise-reduced recording whose paths arrive as fragment
 * arguments, starting with the reduced one. Two buttons switch between the tracks: each switch
 * releases the current MediaPlayer and builds a new one, which starts itself and attaches the bar
 * visualizer once asynchronous preparation ends. currentPlaying records which track is loaded and
 * decides which button is disabled. The save button shows a message dialog, and closing that
 * dialog shows an interstitial ad if one has loaded.
 */
package audio.noise.removal;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import audio.noise.removal.databinding.FragmentResultBinding;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.IOException;

public class AudioResultFragment extends Fragment {

    private static final String TAG = "ResultFragment";

    FragmentResultBinding binding;
    MediaPlayer mMediaPlayer;
    /**
     * 0 means the original track is loaded and 1 the result track; playMusic and
     * changeButtonStatus compare against these values.
     */
    private int currentPlaying;
    String originalPath;
    String resultPath;
    private InterstitialAd mInterstitialAd;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {

        binding = FragmentResultBinding.inflate(inflater, container, false);
        View view = binding.getRoot();

        initAds();
        // Arguments must be read before playResultMp3, which loads resultPath, and the binding
        // must already be inflated because changeButtonStatus touches its buttons.
        getExtrasFromArgument();
        initListeners();
        playResultMp3();

        return view;

    }

    private void initAds() {
        // Loading starts as soon as the view is built so the ad has time to arrive before the save
        // dialog is closed; showInterstitialAds only logs if it has not.
        mInterstitialAd = new InterstitialAd(getActivity());
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    private void playResultMp3() {
        currentPlaying = 1;
        initMediaPlayer(resultPath);
        changeButtonStatus(currentPlaying);
    }

    private void getExtrasFromArgument() {
        // These keys match the bundle HomeFragment builds before navigating here.
        originalPath = getArguments().getString("original_path");
        resultPath = getArguments().getString("result_path");

        Log.e(TAG, "getExtrasFromArgument: Output = " + resultPath);
    }

    private void initListeners() {

        binding.btnPlayOriginal.setOnClickListener(v-> playMusic(originalPath,0));
        binding.btnPlayResult.setOnClickListener(v-> playMusic(resultPath,1));
        // The dialog only reports the path; the file was already written by HomeFragment before
        // this screen opened.
        binding.btnDownloadResult.setOnClickListener(v-> showDialog(getActivity(),"Saved to \n"+resultPath));

    }

    /**
     * Switches whenever another track is asked for, also once the current one has ended or was
     * paused; asking for the track in play does nothing.
     */
    private void playMusic(String path, int status){
        if(currentPlaying != status)
        {
            // The old player is released before a new one is assigned, so the fragment holds at
            // most one player at a time.
            if(mMediaPlayer.isPlaying()){
                mMediaPlayer.stop();
            }
            mMediaPlayer.release();

            currentPlaying = status;
            changeButtonStatus(currentPlaying);
            initMediaPlayer(path);
        }

    }

    /**
     * Disables the button of the loaded track so that track can't be reloaded; values other than 0
     * and 1 leave both buttons as they are.
     */
    private void changeButtonStatus(int status){
        if(status == 0){
            binding.btnPlayOriginal.setEnabled(false);
            binding.btnPlayResult.setEnabled(true);
        }
        else if(status == 1){
            binding.btnPlayOriginal.setEnabled(true);
            binding.btnPlayResult.setEnabled(false);
        }
    }

    private void initMediaPlayer(String path) {

        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
            mMediaPlayer.reset();
        }

        try {
            // If the path can't be opened, the IOException is only logged; prepareAsync is then
            // skipped, so the prepared listener never fires and nothing plays.
            mMediaPlayer.setDataSource(path);
            mMediaPlayer.prepareAsync();

            Log.e(TAG, "initMediaPlayer: Preparing Audio");

        } catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG, "initMediaPlayer: " + e.getMessage());
        }

        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                Log.e(TAG, "onPrepared: Mediaplayer has finished preparing Song");
                // A freshly built player is not yet playing, so this toggle starts playback.
                togglePlayPause();
                showAudioVisualizer();
            }
        });
    }

    private void showAudioVisualizer() {

        // Without RECORD_AUDIO the visualizer is not attached for this track and permission is
        // requested with code 101; since this runs only from onPrepared, the visualizer appears on
        // a later track load after the grant.
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.RECORD_AUDIO)) {
                requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}
                        , 101);
            } else {
                requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}
                        , 101);
            }
        } else {
            binding.squareBarVisualizer.setColor(ContextCompat
                    .getColor(getActivity(), R.color.purple_700));
            // The visualizer follows the player by its audio session id, so it has to be set again
            // for every new MediaPlayer.
            binding.squareBarVisualizer.setPlayer(mMediaPlayer.getAudioSessionId());
        }
    }

    private void togglePlayPause() {
        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        } else {
            mMediaPlayer.start();
        }
    }


    private void pauseMediaPlayer() {
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
            }
        }
    }

    public void onStop() {
        super.onStop();
        // Pausing rather than releasing keeps the player usable if the fragment comes back to the
        // foreground; it is released in onDestroyView.
        pauseMediaPlayer();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
        }
    }

    private void showInterstitialAds() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            Log.d("TAG", "The interstitial wasn't loaded yet.");
        }
    }

    public void showDialog(Activity activity, String msg) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so the button is the only way to close it and closing always goes
        // through the ad check.
        dialog.setCancelable(false);

        dialog.setContentView(R.layout.dialog_message);
        TextView text_dialog =  dialog.findViewById(R.id.text_dialog);
        text_dialog.setText(msg);

        Button dialogButton = dialog.findViewById(R.id.btn_dialog);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showInterstitialAds();
            }
        });

        dialog.show();
    }

}
