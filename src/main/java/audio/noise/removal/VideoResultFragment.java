/*
 * Runs a three-stage background pipeline on the video passed in the "video_path" argument, then
 * lets the user switch playback between the original and the result. runFFMpeg extracts the audio
 * track with ffmpeg. Its success callback passes the .aac file to removeNoiseFromMusic, which
 * saves a denoised .mp3 and posts replaceVideoSound to the UI thread to put that audio back under
 * the original video stream. Each stage starts its own Thread, and paths move between stages
 * through shared fields. The progress dialog is hidden when the final merge succeeds or when one
 * of the failure paths runs.
 */
package audio.noise.removal;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import audio.noise.removal.databinding.FragmentVideoResultBinding;
import audio.noise.removal.utils.CustomProgress;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import linc.com.library.AudioTool;
import linc.com.library.callback.OnFFmpegComplete;
import linc.com.library.callback.OnFileComplete;

public class VideoResultFragment extends Fragment {
    private static final String TAG = "VideoResultFragment";
    FragmentVideoResultBinding binding;
    /**
     * The single live ExoPlayer. initializePlayer stops and releases it before replacing it, and
     * onDestroyView releases it.
     */
    SimpleExoPlayer player;
    MediaSource mediaSource;
    CustomProgress customProgress;
    /**
     * originalVideoPath comes from the arguments and outputDir is set by runFFMpeg before its
     * worker starts. outputAudioPath is assigned as a side effect of getVideoSplitFFMPEGString.
     * outputVideoPath is written on the last worker, is null before that, and is set back to null
     * if the final ffmpeg run fails.
     */
    String originalVideoPath, outputDir, outputAudioPath, outputVideoPath;
    Runnable mRunnable;
    /**
     * 0 means the original video and 1 the processed result, the same codes changeButtonStatus
     * uses; -1 until either plays.
     */
    private int currentPlaying = -1;
    private Handler mHandler = new Handler();
    /**
     * Loaded once in initAds. It is offered only after the save dialog is dismissed, and shown
     * only if that single load has finished; no reload is ever requested.
     */
    private InterstitialAd mInterstitialAd;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentVideoResultBinding.inflate(inflater, container, false);
        View view = binding.getRoot();
        initAds();
        // The arguments must carry a "video_path" string, since every stage and the original-video
        // button read it.
        originalVideoPath = getArguments().getString("video_path");
        customProgress = CustomProgress.getInstance();
        // Both branches make the card's background transparent: below API 21 by zeroing the
        // background drawable's alpha, from 21 on by setting a transparent color.
        if (Build.VERSION.SDK_INT < 21) {
            binding.cardView.getBackground().setAlpha(0);
        } else {
            binding.cardView.setBackgroundColor(ContextCompat.getColor(getActivity(), android.R.color.transparent));
        }
        initListeners();
        runFFMpeg();

        return view;

    }

    private void initAds() {
        mInterstitialAd = new InterstitialAd(getActivity());
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Buttons pass 0 for the original and 1 for the result to playVideo. The save button writes
     * nothing; it only reports the path in a dialog, and does nothing while outputVideoPath is
     * null.
     */
    private void initListeners() {
        binding.btnPlayOriginal.setOnClickListener(view -> {
            playVideo(originalVideoPath, 0);
        });
        binding.btnPlayResult.setOnClickListener(view -> {
            playVideo(outputVideoPath, 1);
        });
        binding.btnSaveResult.setOnClickListener(view -> {
            if (outputVideoPath != null)
                showDialog(getActivity(), "Saved to \n" + outputVideoPath);
        });

    }

    /**
     * Pressing the button of the video already playing is ignored, so playback doesn't restart.
     */
    private void playVideo(String path, int type) {
        if (currentPlaying == type) {
            Log.e(TAG, "playVideo: current Playing = " + currentPlaying + " type = " + type);
            return;
        }
        // A null path means there is no result yet, so the original plays as type 0. Example:
        // currentPlaying is 0 and result is pressed while outputVideoPath is null. 1 differs from
        // 0, so the guard passes, the path falls back to the original, and the player is rebuilt
        // on it with currentPlaying staying 0.
        if (path==null){
            path=originalVideoPath;
            type=0;
        }
        initializePlayer(path);
        changeButtonStatus(type);
        currentPlaying = type;
    }

    /**
     * Builds a fresh SimpleExoPlayer on every switch. The previous one is stopped and released
     * first, so two players never hold resources at once.
     */
    private void initializePlayer(String path) {
        if (player!=null) {
            player.stop();
            player.release();
        }
            player = new SimpleExoPlayer.Builder(getActivity()).build();
            binding.videoPlayerView.setPlayer(player);
            player.setPlayWhenReady(true);
            mediaSource = buildMediaSource(Uri.parse(path));
            player.prepare(mediaSource);

    }

    /**
     * Wraps the local file Uri in an ExtractorMediaSource over a DefaultDataSourceFactory with the
     * user agent "Exoplayer-local". The result is also stored in the mediaSource field.
     */
    private MediaSource buildMediaSource(Uri uri) {
        DataSource.Factory dataSourceFactory =
                new DefaultDataSourceFactory(getActivity(), "Exoplayer-local");
        mediaSource =
                new ExtractorMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(uri);

        return mediaSource;
    }

    /**
     * Disables the button of the video now playing and enables the other. Any type other than 0 or
     * 1 leaves both buttons untouched.
     */
    private void changeButtonStatus(int type) {
        if (type == 0) {
            binding.btnPlayOriginal.setEnabled(false);
            binding.btnPlayResult.setEnabled(true);
        } else if (type == 1) {
            binding.btnPlayOriginal.setEnabled(true);
            binding.btnPlayResult.setEnabled(false);
        }
    }

    /**
     * This follows the usual ExoPlayer split at API 23. From API 24 an activity can stay visible
     * in multi-window while paused, so pausing waits for onStop; older versions pause here.
     */
    @Override
    public void onPause() {
        super.onPause();
       if (player!=null)
        if (Util.SDK_INT <= 23) {
            pausePlayer();
        }

    }

    /**
     * Pauses without releasing, so the position is kept. Only a button press rebuilds the player
     * and starts playback again.
     */
    private void pausePlayer() {
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
       if (player!=null)
        if (Util.SDK_INT > 23) {
            pausePlayer();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (player != null) {
            player.release();
        }
    }

    /**
     * Stage one: shows the progress dialog, creates NoiseRemoval at the top of shared external
     * storage if missing, then extracts the audio on a worker thread.
     */
    private void runFFMpeg() {
        showProgressBar();
        File f = new File(Environment.getExternalStoragePublicDirectory("") + "/NoiseRemoval/");
        if (!f.exists()) {
            f.mkdirs();
        }
        outputDir = f.getAbsolutePath();
        Thread thread = new Thread(
                new Runnable() {
                    public void run() {
                        // extract the audio track from the video
                        String cmd;
                        // This call also sets outputAudioPath, which onSuccess passes on. If a
                        // path can't be quoted, the pipeline stops here and only the progress
                        // dialog is hidden.
                        try {
                            cmd = getVideoSplitFFMPEGString(originalVideoPath, outputDir);
                        } catch (IllegalArgumentException e) {
                            Log.e(TAG, "runFFMpeg: " + e.getMessage());
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideProgressBar();
                                }
                            });
                            return;
                        }
                        AudioTool.getInstance(getActivity())
                                .executeFFmpeg(cmd,
                                        new OnFFmpegComplete() {
                                            @Override
                                            public void onSuccess() {
                                                Log.e(TAG, "onSuccess: Sucess");
                                                // Each stage ends here once the screen has been left.
                                                if (getView() == null)
                                                    return;
                                                removeNoiseFromMusic(outputAudioPath);
                                            }

                                            @Override
                                            public void onFailure(String message) {
                                                Log.e(TAG, "onFailure: Failed, message = " + message);
                                                if (getView() == null)
                                                    return;
                                                getActivity().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        hideProgressBar();
                                                    }
                                                });
                                            }
                                        })
                                .release();
                    }
                });
        thread.start();
    }

    /**
     * Names the audio file file_ plus a yyyyMM_dd-HHmmss stamp plus .aac in outputDir and stores
     * it before building the command. -vn drops the video stream, and -acodec copy writes the
     * audio without re-encoding.
     */
    private String getVideoSplitFFMPEGString(String originalVideoPath, String outputDir) {
        outputAudioPath = outputDir + "/file" + "_" + new SimpleDateFormat("yyyyMM_dd-HHmmss").format(new Date()) + ".aac";
        return String.format("-i  %s -vn -acodec copy %s", quoteArgument(originalVideoPath), quoteArgument(outputAudioPath));

    }

    /**
     * Quotes a path for the ffmpeg command string: single quotes normally, double quotes if the
     * path holds a single quote, and IllegalArgumentException if it holds both. Example: /x/my
     * clip.mp4 becomes '/x/my clip.mp4', and /x/it's.mp4 becomes "/x/it's.mp4".
     */
    private static String quoteArgument(String value) {
        if (value.indexOf('\'') < 0) {
            return "'" + value + "'";
        }
        if (value.indexOf('"') < 0) {
            return "\"" + value + "\"";
        }
        throw new IllegalArgumentException("Unsupported characters in path: " + value);
    }

    private void showProgressBar() {
        customProgress.showProgress(getActivity(), "Please Wait!", false);
    }

    private void hideProgressBar() {
        customProgress.hideProgress();
    }


    /**
     * Stage two: a new worker denoises selectedAudioFile through AudioTool and saves it to a
     * timestamped .mp3 in outputDir. The name is fixed before the thread starts, so stage three
     * receives the same path.
     */
    private void removeNoiseFromMusic(String selectedAudioFile) {

        String denoisedAudioFilePath = outputDir + "/" + new SimpleDateFormat("yyyyMM_dd-HHmmss").format(new Date()) + ".mp3";
        Thread thread = new Thread(
                new Runnable() {
                    public void run() {
                        // The OnFileComplete callback only logs. The hand-off below runs after the
                        // chained calls return; an IOException from them hides the dialog instead.
                        try {
                            AudioTool.getInstance(getActivity())
                                    .withAudio(new File(selectedAudioFile))
                                    .removeAudioNoise(
                                            new OnFileComplete() {
                                                @Override
                                                public void onComplete(File file) {
                                                    Log.e(TAG, "onComplete: Saved Successfully to " + file.getAbsolutePath());
                                                }
                                            })
                                    .saveCurrentTo(denoisedAudioFilePath)
                                    .release();
                            if (getView() == null)
                                return;
                            // replaceVideoSound is started from the UI thread, once the denoised
                            // audio is saved, and spawns its own worker for the final ffmpeg run.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    replaceVideoSound(denoisedAudioFilePath);


                                }
                            });
                        } catch (IOException e) {
                            e.printStackTrace();
                            Log.e(TAG, "removeNoiseFromMusic: " + e.getMessage());
                            if (getView() == null)
                                return;
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideProgressBar();
                                }
                            });

                        }
                    }
                });
        thread.start();
    }


    /**
     * Stage three: another worker merges the original video stream with the denoised audio into
     * video_ plus a timestamp plus .mp4 in outputDir, then auto-plays it as type 1.
     */
    private void replaceVideoSound(String denoisedAudioFilePath) {
        Thread thread = new Thread(
                new Runnable() {
                    public void run() {
                        // put the denoised audio back into the original video
                        outputVideoPath = outputDir + "/video_" + new SimpleDateFormat("yyyyMM_dd-HHmmss").format(new Date()) + ".mp4";
                        String cmd = getAudioReplaceFFmpegString(originalVideoPath, denoisedAudioFilePath, outputVideoPath);
                        AudioTool.getInstance(getActivity())
                                .executeFFmpeg(cmd,
                                        new OnFFmpegComplete() {
                                            @Override
                                            public void onSuccess() {
                                                Log.e(TAG, "onSuccess: SUccess Output video = " + outputVideoPath);
                                                if (getView() == null)
                                                    return;
                                                getActivity().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        hideProgressBar();
                                                        playVideo(outputVideoPath, 1);
                                                    }
                                                });
                                            }

                                            @Override
                                            public void onFailure(String message) {
                                                Log.e(TAG, "onFailure: Failed, message = " + message);
                                                // Clearing the path makes the save button do nothing
                                                // and sends the result button to the original video.
                                                outputVideoPath = null;
                                                if (getView() == null)
                                                    return;
                                                getActivity().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        hideProgressBar();
                                                    }
                                                });
                                            }
                                        })
                                .release();
                    }
                });
        thread.start();
    }

    /**
     * -c:v copy keeps the video as is, and -shortest ends the output with the shorter mapped
     * stream. No audio codec is given, so ffmpeg uses its default for the .mp4 output.
     */
    private String getAudioReplaceFFmpegString(String originalVideoFilePath, String denoisedAudioFilePath, String outputVideoPath) {
        // video stream of the first input, audio stream of the second input
        return String.format("-i  %s -i  %s -map 0:0 -map 1:0 -c:v copy -shortest %s", quoteArgument(originalVideoFilePath), quoteArgument(denoisedAudioFilePath), quoteArgument(outputVideoPath));
    }
    private void showInterstitialAds() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            Log.d("TAG", "The interstitial wasn't loaded yet.");
        }
    }

    /**
     * Uses the dialog_message layout without a title bar and with setCancelable(false), so its
     * button is the only way to close it. Closing it is when the interstitial is offered.
     */
    public void showDialog(Activity activity, String msg){
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_message);

        TextView text = dialog.findViewById(R.id.text_dialog);
        text.setText(msg);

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
