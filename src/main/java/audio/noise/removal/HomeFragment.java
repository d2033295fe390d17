/*
 * Lets the user pick an MP3 or a video, previews the audio and runs noise removal on it. A chosen
 * audio file's URI is resolved to a file path in onActivityResult, stored in selectedAudioFile and
 * loaded into a MediaPlayer that starts itself once prepared and drives a seek bar through a
 * repeating Handler task. The remove button runs AudioTool on a worker thread, writes a
 * timestamped MP3 under the public Music directory and then navigates to the result screen with
 * both paths. A chosen video's path goes straight to the video result screen. Each action first
 * checks storage permission.
 */
package audio.noise.removal;

import static android.app.Activity.RESULT_OK;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import audio.noise.removal.databinding.FragmentHomeBinding;
import audio.noise.removal.utils.PathUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import linc.com.library.AudioTool;
import linc.com.library.callback.OnFileComplete;

public class HomeFragment extends Fragment {

    private static final String TAG = "HomeFragment";
    private static final String RETURNING_STATUS = "returning_status";

    FragmentHomeBinding binding;
    MediaPlayer mMediaPlayer;
    /**
     * Holds a filesystem path, not a URI; it is set only in onActivityResult and read by the
     * noise-removal worker.
     */
    String selectedAudioFile = "";
    Uri selectedFileUri;


    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {

        binding = FragmentHomeBinding.inflate(inflater, container, false);
        View view = binding.getRoot();

        initListeners();

        return view;
    }

    private void initListeners() {

        binding.btnSelectMusic.setOnClickListener(v -> selectMusic());
        binding.btnRemoveNoise.setOnClickListener(v -> removeNoiseFromMusic());
        binding.btnPlayPause.setOnClickListener(v -> togglePlayPause());
        binding.btnSelectVideo.setOnClickListener(v -> selectVideo());
    }


    private void removeNoiseFromMusic() {

        // When permission is missing it has just been requested, so this tap does nothing and has
        // to be repeated after granting.
        if (!isPermissionAccepted())
            return;

        binding.btnRemoveNoise.startAnimation();

        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC)
                .getAbsolutePath();
        // Output goes to a NoiseRemoval folder in the public Music directory, created on first
        // use.
        File fileDirectory  = new File(path+"/"+"NoiseRemoval");
        if(!fileDirectory.exists())
            fileDirectory.mkdirs();

        // The name is year and month, an underscore, the day, a dash, then hours, minutes and
        // seconds, so two runs within the same second get the same output path.
        String format = new SimpleDateFormat("yyyyMM_dd-HHmmss").format(new Date());
        String outputFilePath = fileDirectory+"/"+ format+".mp3";

        Log.e(TAG, "removeNoiseFromMusic: Time1 = "+outputFilePath);

        // The AudioTool chain runs off the main thread; the UI work after it is posted back
        // through runOnUiThread because views may only be touched on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Noise is removed from selectedAudioFile and the result saved to
                    // outputFilePath; the onComplete callback only logs, and navigation waits
                    // until the whole chain has returned.
                    AudioTool.getInstance(getActivity())
                            .withAudio(new File(selectedAudioFile))
                            .removeAudioNoise(new OnFileComplete() {
                                @Override
                                public void onComplete(File file) {
                                    Log.e(TAG, "onComplete: Save Successfully to " + file.getAbsolutePath());
                                }
                            })
                            .saveCurrentTo(outputFilePath)
                            .release();
                    // The result screen opens only once the file is saved, and not once this
                    // screen has been left.
                    if (getView() == null)
                        return;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            binding.btnRemoveNoise.revertAnimation();
                            // These keys must match the ones AudioResultFragment reads from its
                            // arguments.
                            Bundle bundle = new Bundle();
                            bundle.putString("original_path",selectedAudioFile);
                            bundle.putString("result_path",outputFilePath);
                            Log.e(TAG, "run: Output saved to "+outputFilePath);
                            Navigation.findNavController(getView()).navigate(R.id.action_FirstFragment_to_SecondFragment,bundle);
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
                            // On failure only the button animation is reverted, so the user can
                            // try again and no navigation happens.
                            binding.btnRemoveNoise.revertAnimation();
                        }
                    });
                }
            }
        }).start();


    }


    private void initMediaPlayer(String path) {

        // Releasing the previous player before replacing it stops the old preview and frees its
        // resources when a new file is picked.
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
        }

        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        try {
            mMediaPlayer.setDataSource(path);
            mMediaPlayer.prepareAsync();

            Log.e(TAG, "initMediaPlayer: Preparing Instrumental");

        } catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG, "initMediaPlayer: " + e.getMessage());
        }

        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                Log.e(TAG, "onPrepared: Mediaplayer has finished preparing Instrumental");
                // The new player is not playing yet, so this toggle starts it and switches the
                // icon to pause.
                togglePlayPause();
                initializeSeekBar();
            }
        });
    }


    /**
     * Expects mMediaPlayer to exist, which is only the case after a file has been chosen; the icon
     * shows the action the next tap will perform.
     */
    private void togglePlayPause() {
        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            binding.btnPlayPause.setImageResource(android.R.drawable.ic_media_play);
        } else {
            mMediaPlayer.start();
            binding.btnPlayPause.setImageResource(android.R.drawable.ic_media_pause);
        }
    }

    protected void initializeSeekBar() {
        // Max and progress are both whole seconds from millisecond values by integer division: a
        // 185400 ms track gives a max of 185, and a position of 61999 ms gives progress 61.
        binding.playerSeekbar.setMax(mMediaPlayer.getDuration() / 1000);

        // Reposts itself every 1000 ms, so once started it keeps running for as long as the
        // handler has it queued; the one of the previous file is removed first.
        mHandler.removeCallbacks(mRunnable);
        mRunnable = new Runnable() {
            @Override
            public void run() {
                if (mMediaPlayer != null) {
                    int mCurrentPosition = mMediaPlayer.getCurrentPosition() / 1000;
                    binding.playerSeekbar.setProgress(mCurrentPosition);
                }
                mHandler.postDelayed(mRunnable, 1000);
            }
        };
        mHandler.postDelayed(mRunnable, 1000);

    }

    /**
     * Built with the no-argument constructor, so its tasks run on the looper of the thread that
     * creates the fragment.
     */
    private Handler mHandler = new Handler();
    Runnable mRunnable;

    private void pauseMediaPlayer() {
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
            }
        }
    }

    public void onStop() {
        super.onStop();
        pauseMediaPlayer();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the repeating seek-bar task so it no longer touches the binding once the view is
        // gone.
        mHandler.removeCallbacks(mRunnable);
    }

    private void selectMusic() {
        if (isPermissionAccepted()) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.setType("audio/mpeg");
            // Request code 1 marks an audio pick in onActivityResult.
            startActivityForResult(Intent.createChooser(intent, "Select Audio File"), 1);
        }
    }

    private void selectVideo() {
        if (isPermissionAccepted()) {

            // setAction replaces ACTION_PICK, so the chooser receives a GET_CONTENT intent for any
            // video type; request code 2 marks a video pick.
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("video/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent, "Select Video"), 2);
        }
    }


    public boolean isPermissionAccepted() {

        // Only WRITE_EXTERNAL_STORAGE decides the result; when it is missing, record, read and
        // write permissions are requested together with code 101 and false is returned so the
        // caller stops.
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.READ_EXTERNAL_STORAGE)) {
                requestPermissions(
                        new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        101);
            } else {
                requestPermissions(
                        new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        101);
            }
            return false;
        }

        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1 && resultCode == RESULT_OK) {

            if (data != null && data.getData() != null) {
                // Content URIs are resolved to a file path through PathUtils, while other schemes
                // keep the URI string unchanged; a leading "raw:" is then stripped, so
                // "raw:/sdcard/a.mp3" becomes "/sdcard/a.mp3".
                String Fpath = data.getData().toString();
                if (data.getData().getScheme().equals("content")) {
                    Fpath = PathUtils.getPath(getActivity(), data.getData());
                }
                String path = Fpath.startsWith("raw:") ?
                        Fpath.replace("raw:", "") : Fpath;

                selectedFileUri = data.getData();
                selectedAudioFile = path;
                // The playback controls are shown only once a file has been chosen and handed to
                // the player.
                binding.lyControls.setVisibility(View.VISIBLE);
                initMediaPlayer(selectedAudioFile);

            }

        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            if (data.getData() != null) {
                // Unlike the audio branch, the URI always goes through PathUtils and no "raw:"
                // prefix is stripped.
                String videoPath = PathUtils.getPath(getActivity(), data.getData());
                navigateToVideoResultFragment(videoPath);
            } else {
                Toast.makeText(getActivity(), "Failed to select video", Toast.LENGTH_LONG).show();
            }

        }
    }

    private void navigateToVideoResultFragment(String videoPath) {

        Bundle bundle = new Bundle();
        bundle.putString("video_path", videoPath);
        // The video result screen receives the path under the key "video_path".
        Navigation.findNavController(getView()).navigate(R.id.action_FirstFragment_to_videoResultFragment, bundle);
    }
}
