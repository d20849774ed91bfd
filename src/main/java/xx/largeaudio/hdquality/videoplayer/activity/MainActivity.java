package xx.largeaudio.hdquality.videoplayer.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import xx.largeaudio.hdquality.videoplayer.R;
import xx.largeaudio.hdquality.videoplayer.adaptery.TabMenuPagerAdapter;
import xx.largeaudio.hdquality.videoplayer.fragmentyhotove.VideosFragment;
import xx.largeaudio.hdquality.videoplayer.interfacy.OnBackPressedListener;

/**
 * The launcher: a toolbar, the four tabs (artists, albums, songs, playlists) in a pager, and the
 * container R.id.main_container_view that the detail screens replace into.
 */
public class MainActivity extends AppCompatActivity {

    private static final int READ_STORAGE_REQUEST = 1;

    /**
     * Shared by every list screen, which shows it when loaded and loads the next one when it
     * closes.
     */
    public static InterstitialAd mInterstitialAd;

    public static void loadInterstitialAd(Context context) {
        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(context.getString(R.string.interstitial));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        ViewPager viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(new TabMenuPagerAdapter(getSupportFragmentManager(), 4, this));
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);

        loadInterstitialAd(this);

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, READ_STORAGE_REQUEST);
        }
    }

    /**
     * The lists were loaded without access to the media; once it is granted they are built again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == READ_STORAGE_REQUEST && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            recreate();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_videos:
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.main_container_view, new VideosFragment())
                        .addToBackStack(null).commit();
                return true;
            case R.id.action_settings:
                startActivity(new Intent(this, SettingsActivity.class));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A screen in the container that handles back itself gets the press; otherwise the default
     * pops the back stack or leaves.
     */
    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_container_view);
        if (fragment instanceof OnBackPressedListener) {
            ((OnBackPressedListener) fragment).onBackPressed();
        } else {
            super.onBackPressed();
        }
    }
}
