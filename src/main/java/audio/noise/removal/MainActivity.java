package audio.noise.removal;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import audio.noise.removal.databinding.ActivityMainBinding;

import com.google.android.gms.ads.AdRequest;

/**
 * Hosts the navigation graph below the toolbar, which serves as the action bar, and above the
 * banner ad.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityMainBinding binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setSupportActionBar(binding.toolbar);
        binding.adView.loadAd(new AdRequest.Builder().build());
    }
}
